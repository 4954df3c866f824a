/*
 * Builds the pairwise_alignment table by running bl2seq between each SWS reference sequence and
 * the entity sequences mapped to it. postDatabaseLoad runs two steps in order:
 * getSpPdbEntityMapping fills the shared spIdStructs map from reference code to structure:entity
 * strings, skipping structures already in pairwise_alignment, and runAndLoadAlignments walks the
 * keys of that map, aligns, and batch-inserts rows through plain JDBC on a stateless session's
 * connection. parseBl2seqOutput turns each bl2seq text into a bit score and a variant flag. The
 * map is cleared afterwards, and unloading deletes nothing.
 */
package org.obnomex.util.load.loaders;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.oro.text.perl.Perl5Util;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.informatic.SequenceSearch;
import org.obnomex.util.db.PdbCachedRowSet;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.TimingMessage;
import org.obnomex.util.logging.PdbLogger;

/**<p> This class loads the pairwise_alignment table by aligning entity sequences to their SWS reference sequences</p>
 * @see org.obnomex.util.load.AbstractLoader
 * @see org.obnomex.util.load.PostLoader
 */
public class LoadPairwiseAlignments
        extends AbstractLoader implements PostLoader {

    public LoadPairwiseAlignments(){}
    
	public void loadMissing(List loadResultList) {
}
	
	
	public static void main(String[] args) {
		TimingMessage tm = new TimingMessage("LoadPairwiseAlignments");
	    SortedSet ids = new TreeSet();
	    ids.add("11BA");
	    
	    LoadPairwiseAlignments me = new LoadPairwiseAlignments();
	    tm.outInterval("Starting");
	    me.runLoad(ids);
	    tm.outDone("Finished");
	}

	protected TreeMap spIdStructs = null;
	
   /**
    * Declares LoadStructGeneRef as a loader that must run before this one.
    */
   public List getRequiredPredecessors() {
	   List answer = new ArrayList();
	   answer.add(LoadStructGeneRef.class);
	   return answer;
   }

    /* (non-Javadoc)
	 * @see org.obnomex.util.load.PostLoader#postDatabaseLoad(java.util.List)
	 */
    synchronized public void postDatabaseLoad(List loadResultList) {
        this.loadResultList = loadResultList;
        getSpPdbEntityMapping();
        runAndLoadAlignments();
        spIdStructs = null;
    }


    protected void getSpPdbEntityMapping() {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");
        PreparedStatement ps = null;
        ResultSet rs = null;
        TreeSet ids = new TreeSet();
        String entityId = null;

        StatelessSession sess = null;
        Connection connection = null;
                
        try {
        	// Created before anything that can throw, so runAndLoadAlignments always gets a map,
        	// possibly partial or empty after a failure here.
        	spIdStructs = new TreeMap();
        
        	sess = HibernateUtils.getStatelessSession();
        	connection = sess.connection();

        	// Joins entity sequences to struct_sws on structure and original chain; like 'SWS'
        	// without wildcards acts as an equality test.
        	String selectSql = "select distinct vs.structure_id, vs.entity_id, ss.db_code from " +
			"v_sequence vs inner join struct_sws ss on vs.structure_id = ss.struct_id and " +
			"vs.orig_chain_id = ss.chain_id where vs.db_code is not null and vs.db_name like 'SWS'";
			ps = connection.prepareStatement(selectSql);
			rs = ps.executeQuery();
        
        	String selectSql1 = "select distinct pa.struct_id from pairwise_alignment pa";
        	// Ids of structures already aligned; when the lookup returns null, nothing is skipped.
        	SortedSet pcs = QueryLookupValues.lookup(selectSql1);
                
            while(rs.next()) {
	        	String pdbId = rs.getString(1);
	        		    
	        	if((pcs != null) && pcs.contains(pdbId))	continue;

	        	entityId = rs.getString(2);
	        	String spId = rs.getString(3);
	        	// Each reference code collects a set of structure:entity strings; for example rows
	        	// (S1, 1, R) and (S1, 2, R) give R -> {S1:1, S1:2}.
	        	if(spIdStructs.containsKey(spId)) {
	        		ids = (TreeSet)spIdStructs.remove(spId);
	        	} else {
	        		ids = new TreeSet();
	        	}
	        	ids.add(pdbId+":"+entityId);
	       		spIdStructs.put(spId, ids);
	        }
            rs.close();
            rs = null;
            ps.close();
            ps = null;
			sess.close();
			
            
        } catch (Exception e) {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
            HibernateUtils.HandleHibernateException(sess, e);
            lrh.failed(e, "Unable to get pdb chains");
        }
    }

    protected void runAndLoadAlignments() {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        ResultSet rs = null;
        String entityId = null;
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        // Starts at 1 and, added to idBase, supplies the primary key, so ids continue after the
        // rows that a previous run left in the table.
        int rowCount = 1;
        // Set from the current maximum id, so new ids follow existing rows; on an empty table max
        // returns SQL NULL, which getInt reads as 0, so ids start at 1.
        int idBase = 0;
        SequenceSearch ss = new SequenceSearch();
        
        StatelessSession sess = null;
        Connection connection = null;
		
		try {
			
			sess = HibernateUtils.getStatelessSession();
			connection = sess.connection();

			PdbCachedRowSet pcs = new PdbCachedRowSet(); 
			// Only the map's keys are used here; the entities for a reference are fetched again
			// with this query, where like with an id holding no wildcards matches it exactly.
			String selectSql = "select distinct vs.structure_id, vs.entity_id, " +
			"vs.sequence, sst.sp_sequence from v_sequence vs inner join sp_sequence sst where sst.sp_id = " +
			"vs.db_code  and sst.sp_id like ?";
			String insertSql = "insert into pairwise_alignment (pairwise_alignment_ref_id, struct_id, " +
					"entity_id, sp_id, pairwise_alignment, variant, bit_score) values (?,?,?,?,?,?,?)";
			ps1 = connection.prepareStatement(insertSql);

			ps = connection.prepareStatement("select max(pairwise_alignment_ref_id) from pairwise_alignment");
			rs = ps.executeQuery();
			if (rs.next()) {
				idBase = rs.getInt(1);
			}
			rs.close();
			ps.close();
			ps = null;

			// Structures aligned by an earlier run are not aligned and inserted again.
			SortedSet aligned = QueryLookupValues.lookup("select distinct pa.struct_id from pairwise_alignment pa");

			Iterator it = spIdStructs.keySet().iterator();		
			String seq = "";
			while(it.hasNext()) {
				String spId = it.next().toString();
				String spSeq = null;
				String myalnmnt = null;
				TreeMap ts = null;
				
				// A fresh statement is prepared for each reference id; the previous one is closed
				// first, and the last one after the loop.
				if (ps != null) {
					ps.close();
				}
				ps = connection.prepareStatement(selectSql);
				ps.setString(1, spId);
				rs = ps.executeQuery();

				pcs = new PdbCachedRowSet();
				// The rows are copied into a cached row set so the result set can be closed before
				// the slow alignments run.
				pcs.populate(rs);
				rs.close();
				
	            while(pcs.next()) {
	            	sb = new StringBuffer();
	            	sb1 = new StringBuffer();
	            	String pdbId = pcs.getString(1);
	            	entityId = pcs.getString(2);
	            	// Checked again here because this query returns every structure for the
	            	// reference, not only the ones kept in the map.
	            	if((aligned != null) && aligned.contains(pdbId)) continue;
	            	// Builds a FASTA record: a header line, then the sequence wrapped at 80
	            	// characters.
	            	sb.append(">"+pdbId+":"+entityId+"\n");
	            	
					seq = pcs.getString(3);
	    			int cl = seq.length();
	    			int cc = 0;
	    			// Example: a 170-residue sequence appends 0-80 and 80-160 in the loop, leaving
	    			// cl=10 and cc=2, so the last line is 160-170; an 80-residue sequence skips
	    			// the loop and is appended whole.
	    			while(cl > 80) {
	    				sb.append(seq.subSequence(cc * 80, (cc + 1) * 80));
	    				sb.append('\n');
	    				cl = cl - 80;
	    				cc++;
	    			}
	    			sb.append(seq.subSequence(cc * 80, (cc * 80) + cl));
	    			sb.append('\n');
	    				        		
					// spSeq is null only for the first kept entity of each reference, so the
					// reference's FASTA text and its self-alignment row are made once per
					// reference, and not at all when every entity was skipped.
					if(spSeq == null) {
						sb1.append(">"+spId+"\n");
	
						seq = pcs.getString(4);
						cl = seq.length();
						cc = 0;
						while(cl > 80) {
							sb1.append(seq.subSequence(cc * 80, (cc + 1) * 80));
							sb1.append('\n');
		    				cl = cl - 80;
		    				cc++;
						}
						sb1.append(seq.subSequence(cc * 80, (cc * 80) + cl));
						sb1.append('\n');
						
						spSeq = sb1.toString();
						
						//alignment of the reference sequence with itself
						myalnmnt = ss.executeBl2seqSearch(spSeq, spSeq);
		    			ts = parseBl2seqOutput(myalnmnt);
	
		    			ps1.setInt(1, idBase + rowCount ++);
		    			// The self-alignment row has the string "null" as struct_id, no entity and
		    			// variant 0.
		    			ps1.setString(2, "null");
		    			ps1.setBigDecimal(3, null);
		    			ps1.setString(4, spId);
		    			ps1.setString(5, myalnmnt);
		    			ps1.setInt(6, 0);
		    			try{
		    				// ts.get returns null when the output had no Score line, and toString
		    				// on it throws, so the bit score is stored as NULL.
		    				ps1.setFloat(7, Float.parseFloat(ts.get("bitScore").toString()));
		    			}
		    			catch(NullPointerException ne){
		    				PdbLogger.info("---------------------------------------------");
		    				PdbLogger.info("Coudnt align: " + spId + ":" + spId);
		    				PdbLogger.info("---------------------------------------------");
		    				ps1.setBigDecimal(7, null);
		    			}
		    			ps1.addBatch();
		    			
		    			// rowCount was already incremented, so the first flush comes after 499
		    			// rows and then every 500 rows; each flush commits on the connection.
		    			if(rowCount % 500 == 0) {
		    				ps1.executeBatch();
		    				connection.commit();
		    				System.err.println("Loaded: " + rowCount + " rows into pairwise_alignment");
		    				ps1.clearBatch();
		    			}
					
					}
					
					//alignment of the entity sequence to the reference sequence
	    			myalnmnt = ss.executeBl2seqSearch(spSeq, sb.toString());
	    			ts = parseBl2seqOutput(myalnmnt);
	    			
	    			ps1.setInt(1, idBase + rowCount ++);
	    			ps1.setString(2, pdbId);
	    			// entity_id is parsed as an integer, so a non-numeric entity id throws and
	    			// sends the whole load to the catch.
	    			ps1.setInt(3, Integer.parseInt(entityId));
	    			ps1.setString(4, spId);
	    			ps1.setString(5, myalnmnt);
	    			// parseBl2seqOutput always puts a variant entry, so this lookup has a value
	    			// even when the bit score is missing.
	    			ps1.setInt(6, Integer.parseInt(ts.get("variant").toString()));
	    			try{
	    				ps1.setFloat(7, Float.parseFloat(ts.get("bitScore").toString()));
	    			}
	    			catch(NullPointerException ne){
	    				PdbLogger.info("---------------------------------------------");
	    				PdbLogger.info("Coudnt align: " + pdbId + "_" + entityId + ":" + spId);
	    				PdbLogger.info("---------------------------------------------");
	    				ps1.setBigDecimal(7, null);
	    			}
	    			ps1.addBatch();
	    			
	    			if(rowCount % 500 == 0) {
	    				ps1.executeBatch();
	    				connection.commit();
	    				System.err.println("Loaded: " + rowCount + " rows into pairwise_alignment");
	    				ps1.clearBatch();
	    			}
	            }

			}
			// Flushes and commits the rows added since the last multiple of 500.
			ps1.executeBatch();
			connection.commit();
			ps1.clearBatch();
			
			ps1.close();
			ps1 = null;
		
            rs = null;
            if (ps != null) {
                ps.close();
            }
            ps = null;

			sess.close();
			lrh.successful("Loaded " + rowCount + " rows in pairwise_alignment)");

		}
		catch (Exception e) {
	            if (rs != null) {
	                try {
	                    rs.close();
	                } catch (Exception e1) {
	                    PdbLogger.ignoringError(e1);
	                }
	            }
	            if (ps != null) {
	                try {
	                    ps.close();
	                } catch (Exception e1) {
	                    PdbLogger.ignoringError(e1);
	                }
	            }
	            // Statements are closed here, and the session is handed with the error to
	            // HandleHibernateException.
	            HibernateUtils.HandleHibernateException(sess, e);
	            lrh.failed(e, "Unable to load pairwise_alignment");
		}
	}

    /**
     * Parses bl2seq text: the first Score line gives the bit score, the query, middle and subject
     * lines of that first hit are joined into three strings, and the joined middle line decides
     * the variant.
     */
    protected TreeMap parseBl2seqOutput( String alignment) {

		TreeMap ts = new TreeMap();
		String line = "";
		int pos = 0;
		int count = 0;
		String[] s = alignment.split("\n");
		boolean gotAlnmnt = false;
		StringBuffer line1 = new StringBuffer();
		StringBuffer line2 = new StringBuffer();
		StringBuffer line3 = new StringBuffer();
		Perl5Util util = new Perl5Util();
		boolean hitNum = false;

		for (int i = 0; i < s.length; i++) {
			if (s[i].length() > 1) {
				if (s[i].startsWith(" Score")) {
					// A second Score line begins the next hit, so parsing stops there.
					if(gotAlnmnt) {
						break;
					}
					else {	
						// Example: " Score =  152 bits (384), Expect = 1e-40" gives "152 bits
						// (384), ..." after '=', then is cut before the first 'b', leaving "152".
						pos = s[i].indexOf('=');
						line = s[i].substring(pos + 1).trim();
						pos = line.indexOf('b');
						line = line.substring(0, pos).trim();
		
						ts.put("bitScore", line);
						gotAlnmnt = true;
					}
				}
	
				else
					if (s[i].startsWith("Query:") || s[i].startsWith("Query  ")) {
						// the residues end before the blank(s) and the end position
						pos = s[i].replaceFirst(" +[0-9]+$", "").length();
						// Columns 8-12 find where the residues start: blanks push count past them,
						// a digit sets hitNum so later Query lines reuse count, and a letter marks
						// the start. For "Query  1    MKTAYIAK  8", columns 8-11 are blank and 12
						// is M, so count is 12 and pos, after stripping "  8", is 20; hitNum stays
						// false, so the next Query line is scanned again.
						if (!hitNum) {
							for (int k = 8; k < 13; k++) {
								if (s[i].charAt(k) != ' ') {
									if (util.match("/[0-9]/", s[i].substring(k, k + 1))) {
										hitNum = true;
										count = k + 1;
									}
									if (util.match("/[a-zA-Z]/", s[i].substring(k, k + 1))) {
										count = k;
										break;
									}
								} else {
									count = k + 1;
								}
							}
						}
						// The three lines are read in step, moving i onto the middle and subject
						// lines, and the loop's own i++ then passes the subject line; each is cut
						// to the same columns count..pos as the Query line.
						line1.append(s[i++].substring(count, pos));
						// blastp leaves off the middle line's closing blanks (mismatches)
						line2.append(String.format("%-" + pos + "s", s[i++]).substring(count, pos));
						line3.append(s[i].substring(count, pos));
					}
			}
		}

		// variant is 1 when the joined middle line holds any '+' or blank, and 0 when every column
		// is a letter, as for two identical sequences; output with no Query lines leaves the line
		// empty and gives 0.
		line = line2.toString();
		boolean plusCount = false;
		boolean blankCount = false;

		pos = 0;
		for (int i = 0; i < line.length(); i++) {
			pos = line.indexOf('+', i);
			if (pos >= 0) {
				plusCount = true;
				break;
			}
		}

		for (int i = 0; i < line.length(); i++) {
			pos = line.indexOf(' ', i);
			if (pos >= 0) {
				blankCount = true;
				break;
			}
		}

		if (!blankCount && !plusCount) {
			ts.put("variant", Integer.toString(0));
		} else {
			ts.put("variant", Integer.toString(1));
		}
		return ts;
	}

    
	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PostLoader#postDatabaseUnload(java.util.List)
	 */
	public void postDatabaseUnload(List loadResultList) {
	}
}
