/*
 * Turns the pairwise alignment text carried by each StructSequenceVariant into alignment rows,
 * start and end positions, and scores. The constructor walks the given variant list and runs
 * parseBl2seqOutput on each variant's alignment. It files the resulting map in myAlignStats under
 * a "structureId:entityId" key. The query, midline and subject rows from that map are then wrapped
 * in an AlignmentMap and stored under the same key in myAlignMap. parseBl2seqOutput is static and
 * keeps no state, so it can be called on any alignment text by itself.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.TreeMap;

    /**
     * Crudely parses the output of blast2sequences.
     */
    public class Bl2seqHit implements Serializable {
    	
		private static final long serialVersionUID = 1L;
		/**
		 * Holds the caller's list itself, not a copy; every element must be a
		 * StructSequenceVariant or the constructor's cast fails.
		 */
		protected ArrayList varsList = new ArrayList();
        /**
         * Keyed by "structureId:entityId"; a key is present here only if building its AlignmentMap
         * succeeded.
         */
        protected TreeMap myAlignMap = new TreeMap();
        /**
         * Ends up with the same keys as myAlignMap, because entries whose map fails are removed
         * again; a later variant with the same key replaces the earlier one.
         */
        protected TreeMap myAlignStats = new TreeMap();

        public Bl2seqHit(ArrayList varsForPage) {
        	
        	varsList = varsForPage;
        	ListIterator li = varsList.listIterator();
        	while (li.hasNext()) {
        		StructSequenceVariant ssv = (StructSequenceVariant)li.next();
        		TreeMap tm = parseBl2seqOutput(ssv.getPairwiseAlignment());
        	
        		// TBD: add useful summary stats from the parsed alignment?
        		this.myAlignStats.put(ssv.getStructureId()+":"+ssv.getEntityId(),tm);
        	
        		ArrayList alignSeqs = new ArrayList();
        		// The three rows go in this fixed order: query, midline, subject.
        		alignSeqs.add(tm.get("query"));
        		alignSeqs.add(tm.get("midline"));
        		alignSeqs.add(tm.get("sbjct"));
        		try {
        			myAlignMap.put(ssv.getStructureId()+":"+ssv.getEntityId(),new AlignmentMap(alignSeqs));
        		} catch (Exception e1) {
        			// drop the stats of entries whose alignment cannot be mapped
        			myAlignStats.remove(ssv.getStructureId()+":"+ssv.getEntityId());
        		};
        	}
        	
        }

        /**
         * convert blast2sequences output into usable data structures.
         */
        public static TreeMap parseBl2seqOutput(String alignment) {

        	// Keys are only put when their lines appear: bitScore and eValue need a Score line,
        	// identities and positives an Identities line; the seven position and row keys are
        	// always put, as empty strings when no Query: block is seen.
        	TreeMap tm = new TreeMap();
        	String line = "";
        	int pos = 0;
        	
        	String[] s = alignment.split("\n");
        	boolean gotAlnmnt = false;
        	
        	String sbjctRow = null;
        	StringBuffer line1 = new StringBuffer();
        	StringBuffer line2 = new StringBuffer();
        	StringBuffer line3 = new StringBuffer();
        	
        	boolean gotStart = false;
        	StringBuffer queryStart = new StringBuffer();
        	StringBuffer queryEnd = new StringBuffer();
        	StringBuffer sbjctStart = new StringBuffer();
        	StringBuffer sbjctEnd = new StringBuffer();
        	
        	for (int i=0 ; i<s.length ; i++) {
        		if (s[i].length()>1) {
	        		if (s[i].startsWith(" Score")) {
	        			if (gotAlnmnt) break;  // only report first alignment!
	        			// parse as standard blast output for single alignment
	
						pos = s[i].indexOf('=');
						// From " Score = 52.4 bits (125), Expect = 3e-10" the text after the first
						// '=' is cut at the first 'b', giving "52.4"; the last '=' then yields
						// "3e-10".
						line = s[i].substring(pos+1).trim();
						pos = line.indexOf('b');
						line = line.substring(0,pos).trim();
	        			tm.put("bitScore",line);
						pos = s[i].lastIndexOf('=');
						line = s[i].substring(pos+1).trim();
						tm.put("eValue",line);
						
						gotAlnmnt = true;
	        		}else if(s[i].startsWith(" Identities")){
	        			
	        			// For " Identities = 40/50 (80%), Positives = 45/50 (90%)", this keeps
	        			// "40/50 (80%)" and "45/50 (90%)"; a following ", Gaps = ..." is left out.
	        			pos = s[i].indexOf('=');
	        			line = s[i].substring(pos+1).trim();
	        			pos = line.indexOf(',');
	        			line = line.substring(0,pos).trim();
	        			tm.put("identities",line);
	        			pos = s[i].indexOf('=', s[i].indexOf("Positives"));
	        			line = s[i].substring(pos+1).split(",")[0].trim();
	        			tm.put("positives",line);
	        			
	        		} else if (s[i].startsWith("Query:")) {
	        			     			
	        			// grab three lines of content
	        			String queryRow = s[i++].replace("Query: ","").trim();
	        			// Dropping seven leading spaces, the width of "Query: ", lines the midline
	        			// up with the query row once that prefix is removed.
	        			String midRow = s[i++].replaceFirst("       ","");
	        			sbjctRow = s[i].replace("Sbjct: ","").trim();
	        			// pad shortest to matching length with trailing spaces
	        			int maxLen = Math.max(queryRow.length(),sbjctRow.length());
	        			StringBuffer sb = new StringBuffer();
	        			// Trailing spaces make both rows equally long, so their columns can be
	        			// read with the same index k.
	        			if (queryRow.length()<maxLen) {
	        				for (int j=0;j<(maxLen-queryRow.length());j++) {
	        					sb.append(' ');
	        				}
	        				queryRow = queryRow + sb.toString();
	        			} else if (sbjctRow.length()<maxLen) {
	        				for (int j=0;j<(maxLen-sbjctRow.length());j++) {
	        					sb.append(' ');
	        				}
	        				sbjctRow = sbjctRow + sb.toString();
	        			}
	        				
        				// split each column into sequence characters and
        				// start/end position digits
        				queryEnd = new StringBuffer();
        				// The end buffers are reset for every block, so they hold the last block's
        				// end positions; the start buffers and gotStart are never reset, so start
        				// positions come only from the first block.
        				sbjctEnd = new StringBuffer();
        				char[] queryChars = queryRow.toCharArray();
        				char[] midChars = midRow.toCharArray();
        				char[] sbjctChars = sbjctRow.toCharArray();
        				int k = 0;
        				// pos is the later of the two first-space indexes, which is the end of the
        				// longer start number; digits right of it count as end positions.
        				pos = Math.max(queryRow.indexOf(' '),sbjctRow.indexOf(' '));
        				do {
        					// A column with spaces in both rows marks the gap after the start
        					// numbers; any other column with a digit in either row is a position
        					// digit; every remaining column is an alignment column copied into the
        					// three row buffers.
        					if (Character.isSpaceChar(queryChars[k]) && 
        						Character.isSpaceChar(sbjctChars[k])) {
	        						gotStart = true;
        					} else if (Character.isDigit(queryChars[k]) || 
        							Character.isDigit(sbjctChars[k])) {
        						if (!gotStart) {
        							queryStart.append(queryChars[k]);
        							sbjctStart.append(sbjctChars[k]);
        						} else {
        							if (k>pos) {
        								queryEnd.append(queryChars[k]);
        								sbjctEnd.append(sbjctChars[k]);
        							}
        						}
        					} else {
        						line1.append(queryChars[k]);
                				line2.append(midChars[k]);
                				line3.append(sbjctChars[k]);
        					}
	        				k++;
        				} while (k<queryChars.length); 
	        		}
	        					
        		}
        	}
        	
        	// A digit column copies both rows' characters even when one of them is a space, so the
        	// position strings are trimmed here.
        	tm.put("queryStart", queryStart.toString().trim());
        	tm.put("queryEnd", queryEnd.toString().trim());
        	tm.put("sbjctStart", sbjctStart.toString().trim());
        	tm.put("sbjctEnd", sbjctEnd.toString().trim());
        	tm.put("query", line1.toString());
        	tm.put("midline", line2.toString());
        	tm.put("sbjct", line3.toString());
        	return tm;

        }
        public String toString() {
            StringBuffer sb = new StringBuffer();
            toString(sb);
            return sb.toString();
        }

        /**
         * Writes only a fixed heading, none of the parsed data.
         */
        public void toString(StringBuffer sb) {
            sb.append("\n\tbl2seq result\n");
        }
        /**
         * Returns the AlignmentMap entries keyed by "structureId:entityId".
         */
        public TreeMap getMyRangeMap() {
        	//todo add range mapping
        	return myAlignMap;
        }
        /**
         * Returns the variant list given to the constructor, not any statistics.
         */
        public ArrayList getStatsMap() {
        	return varsList;
        }

		public TreeMap getMyAlignStats() {
			return myAlignStats;
		}

    }
