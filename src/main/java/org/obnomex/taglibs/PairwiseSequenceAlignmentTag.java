package org.obnomex.taglibs;

import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.query.informatic.AlignmentMap;

/**
 * Writes one alignment as three lines (query, midline, sbjct) between two numbered rulers, taking
 * the strings and residue ranges from alignStats. Each range from myAlignMap is wrapped in a CSS
 * span.
 */
public class PairwiseSequenceAlignmentTag extends TagSupport  {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public int doStartTag() throws JspException {
	     try {			 
	    	 JspWriter out = pageContext.getOut();
	    	 StringBuffer outputHtml = new StringBuffer();
	    	 // The same ranges are applied to all three lines, so a column index has to mean the
	    	 // same position in each string. A missing key or a null map fails here.
	    	 String hspQuerySeq = formatSequence(alignStats.get("query").toString(),myAlignMap);
	    	 String hspMidline = formatSequence(alignStats.get("midline").toString(), myAlignMap);
	    	 String hspHitSeq = formatSequence(alignStats.get("sbjct").toString(), myAlignMap);
	    	 // The ruler is built from the raw sequence, not the marked-up one, so each column
	    	 // counts one residue or gap and no markup characters. For the query, the numbers go
	    	 // above the ruler.
	    	 createRuler(outputHtml, Integer.parseInt(alignStats.get("queryStart").toString()), Integer.parseInt(alignStats.get("queryEnd").toString()), true, alignStats.get("query").toString(), false);
	    			
		    outputHtml.append(CRLF);	 
	    	outputHtml.append(openTag);
	    	outputHtml.append(queryHeader);
	    	outputHtml.append(hspQuerySeq);
	    	outputHtml.append(closeTag);
	    	outputHtml.append(CRLF);
	    	outputHtml.append(openTag);
	    	outputHtml.append(midlineHeader);	    	
	    	outputHtml.append(hspMidline);
	    	outputHtml.append(closeTag);
	    	outputHtml.append(CRLF);
	    	outputHtml.append(openTag);
	    	outputHtml.append(hitHeader);
	    	outputHtml.append(hspHitSeq);
	    	outputHtml.append(closeTag);	    	
	    	outputHtml.append(CRLF);	    	
	    	createRuler(outputHtml, Integer.parseInt(alignStats.get("sbjctStart").toString()), Integer.parseInt(alignStats.get("sbjctEnd").toString()), false, alignStats.get("sbjct").toString(), false);
	    	String toOut = outputHtml.toString();
	    	// Spaces become &nbsp; so the browser keeps the columns aligned. "span class" is
	    	// hidden first because its space would otherwise become &nbsp; and break the tag.
	    	toOut = toOut.replaceAll("span class", "spanclass");
	    	toOut = toOut.replaceAll(" ", "&nbsp;");
	    	toOut = toOut.replaceAll("spanclass", "span class");
	 	    out.print(toOut);
	 	   
	 	    return SKIP_BODY;
	    } 
	    catch (Exception e) {
	      // Any failure, such as a missing stats key or a non-numeric start or end, becomes an
	      // Error.
	      throw new Error(e);
	    }
	  }
	
	private String formatSequence(String seq, AlignmentMap map) {	
		StringBuffer result = new StringBuffer(seq);
		ListIterator i = map.alignmentRangeIterator();
		// Ranges are taken from last to first. Markup is then only inserted at or after positions
		// that are still to be used, so the earlier offsets stay valid.
		while(i.hasPrevious()) {
			AlignmentMap.AlignmentRange myAln = (AlignmentMap.AlignmentRange)i.previous();
			String spanClass = (String)ALIGN_TO_CLASS.get(myAln.getAlignmentState());
			// An unknown alignment state aborts the whole tag; the range is not emitted unstyled.
			if (spanClass == null) {
				throw new RuntimeException("Unexpected value when determining alignment state");
			} else {
				// The range end is inclusive. For [3,5] the close tag goes at index 6 and then the
				// open tag at 3. Inserting the close tag first keeps index 3 correct.
				result.insert(myAln.getRange()[1]+1, "</span>");
				result.insert(myAln.getRange()[0], "<span class=\"" + spanClass + "\">");
			}
		}
		return result.toString();		
	}
	
	
	/**
	 * Builds a numbers line and a tick line with one character per sequence column. Gap columns
	 * ('-') get blanks and do not advance the residue number. start and end must be non-negative
	 * with end >= start.
	 */
	private void createRuler(StringBuffer output, int start, int end, boolean numbersAboveRuler, String sequence, boolean isFasta) {		
		if (start<0 || end<0 || end<start || output == null) {
			throw new IllegalArgumentException("You can't create a ruler with start:" + start + ", end:" + end + " and output:" + output);
		}
		StringBuffer numbers = new StringBuffer(openTag);
		StringBuffer ruler = new StringBuffer(openTag);
		numbers.append(rulerHeader);
		ruler.append(rulerHeader);
		int resNum = start;
		int cursor = 0;
		// An empty sequence gives -1, so the loop never runs and only the headers are written.
		int cursorMax = sequence.length() - 1;
		while (resNum <= end && cursor <= cursorMax) {
			while (sequence.charAt(cursor) == '-') {
				ruler.append(" ");
				numbers.append(" ");
				cursor++;
			}
			if (cursor == cursorMax && resNum != end) {
				System.out.println("We got to the end of the string before the end of the alignment");
			}
			if (resNum == end && cursor != cursorMax) {
				// If the sequence holds more residues than end-start+1, end is raised so that
				// numbering runs on to the last column.
				end++; // protect against sequence being longer than the end range!
			}
			// The first residue and the last column are always labelled.
			if (resNum == start || cursor == cursorMax) {
				numbers.append(resNum);
				ruler.append("|");
				cursor++;
				resNum++;
			} else if (resNum%10 == 0 && cursor > 3 && cursor+3 < cursorMax) {
				numbers.append(resNum);
				ruler.append("|");
				cursor++;
				resNum++;
			} else {
				ruler.append((resNum)%5==0 ? "." : " ");
				// A multi-digit label makes the numbers line longer than the ruler. Padding is
				// skipped until the ruler catches up: "120" covers three columns.
				if (numbers.length() < ruler.length()) {
					numbers.append(" ");
				}
				cursor++;
				resNum++;
			}
		}
		numbers.append(closeTag);
		ruler.append(closeTag);
		if (numbersAboveRuler) {
			output.append(numbers);
			output.append(ruler);
		} else {
			output.append(ruler);
			output.append(numbers);
		}
	}
	
	/**
	 * A map containing the stats for this alignment
	 */
	private TreeMap alignStats = null;

	
	/**
	 * The AlignmentMap containing data about the alignment
	 */
	private AlignmentMap myAlignMap = null;

	/**
	 * Sets the tag used to delimit the sequence alignment lines. 
	 */
	private String tagType = "div";
	/**
	 * Built once from tagType when the object is created; changing tagType afterwards does not
	 * change these.
	 */
	private String openTag = "<"+tagType+">";
	private String closeTag = "</"+tagType+">";
		
	/**
	 * The line indentation for the "Query:" heading.
	 */
	private String queryHeader = "Query ";	
	/**
	 * The line indentation for the midline of the BLAST report.
	 */
	private String midlineHeader = "      ";	
	/**
	 * The line indentation for the hit sequence line. 
	 */
	private String hitHeader = "Sbjct ";
	/**
	 * The line indentation for the ruler under the alignment.
	 */
	private String rulerHeader = midlineHeader;
	
	/**
	 * This is the platform line separator, which is not always CR LF.
	 */
	private static final String CRLF = System.getProperty("line.separator");
	
	/**
	 * The constants for the alignment span classes
	 */
	protected static final String ALIGN_MATCH = "m";
	protected static final String ALIGN_SIMILAR = "sm";
	protected static final String ALIGN_DISSIMILAR = "dm";
	protected static final String ALIGN_HIT_GAP = "hg";
	protected static final String ALIGN_QUERY_GAP = "qg";
	protected static final String ALIGN_LOW_COMPLEXITY = "lc";
	protected static final String ALIGN_NOT_ALIGNED = "na";
	
	/**********************************/
	/**** HashMap of align state:css class */	
	/**********************************/	
	protected static final Map ALIGN_TO_CLASS;
	static {
		// Keys have to equal the AlignmentRange state strings exactly, or formatSequence throws.
		Map alignStateClasses = new HashMap();
		alignStateClasses.put("match", ALIGN_MATCH);
		alignStateClasses.put("similar mismatch", ALIGN_SIMILAR);
		alignStateClasses.put("dissimilar mismatch", ALIGN_DISSIMILAR);
		alignStateClasses.put("gap in hit sequence", ALIGN_HIT_GAP);
		alignStateClasses.put("gap in query sequence", ALIGN_QUERY_GAP);
		alignStateClasses.put("low complexity region", ALIGN_LOW_COMPLEXITY);
		alignStateClasses.put("sequences not aligned", ALIGN_NOT_ALIGNED);
		ALIGN_TO_CLASS = Collections.unmodifiableMap(alignStateClasses);
	}

	
	/**
	 * Sequence compiled Pattern used to determine that the midline string is
	 * only 'A-Z', ' ' and '+' characters.
	 */
	protected static final Pattern MIDLINE_PATTERN = Pattern.compile("^[A-Z \\+]+$");

	/**
	 * Sequence compiled Pattern used to determine that the hit and query strings are
	 * only 'A-Z', '-' and '+' characters.
	 */
	protected static final Pattern GAPPED_SEQUENCE_PATTERN = Pattern.compile("^[A-Z\\-\\+]+$");
	
	
	public TreeMap getAlignStats() {
		return alignStats;
	}

	public void setAlignStats(TreeMap alignStats) {
		this.alignStats = alignStats;
	}

	public AlignmentMap getMyAlignMap() {
		return myAlignMap;
	}

	public void setMyAlignMap(AlignmentMap myAlignMap) {
		this.myAlignMap = myAlignMap;
	}
}
