package org.obnomex.taglibs;

import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.query.informatic.AlignmentMap;
import org.obnomex.query.informatic.FastaHit;
import org.obnomex.query.informatic.SequenceSearchAlignment;

/**	
 * Tag that extracts the query and hit sequences within a sequence search result
 * and displays the alignment of both sequences: the query sequence, midline and
 * subject sequence, with a numbered ruler above and below.
 */
public class SequenceAlignmentOneLineTag extends TagSupport  {
	
	private static final long serialVersionUID = 1L;
	
	 private SequenceSearchAlignment aln = null;
	
	 public SequenceSearchAlignment getSequenceSearchAlignment() {
		return this.aln;
	 }
	 public void setSequenceSearchAlignment(SequenceSearchAlignment seqSearchAln) {
		 this.aln = seqSearchAln;
	 }
	
	/**
	 * Writes the query, midline and hit lines of one search alignment between numbered rulers.
	 * Alignment ranges are wrapped in CSS spans.
	 */
	@Override
	public int doStartTag() throws JspException {
	     try {			 
	    	 JspWriter out = pageContext.getOut();
	    	 StringBuffer outputHtml = new StringBuffer();
	    	 boolean isFasta = false;
	    	 if (aln instanceof FastaHit) {
	    		isFasta = true;
	    	 }
	    	 // generate information about the alignment for display
	    	 AlignmentMap alignmentMap = aln.getAlignmentMap();
	    	 // All three lines share one AlignmentMap, so its indices must address the same
	    	 // columns in each string. A null aln fails here and is rethrown as an Error.
	    	 String hspQuerySeq = formatSequence(aln.getQuerySequence(), alignmentMap);
	    	 String hspMidline = formatSequence(aln.getMidLine(), alignmentMap);
	    	 String hspHitSeq = formatSequence(aln.getHitSequence(), alignmentMap);
	    	 
	    	 // The ruler counts columns of the plain sequence. Using the span-wrapped string would
	    	 // count markup as residues.
	    	 createRuler(outputHtml, aln.getQueryFrom(), aln.getQueryTo(), true, aln.getQuerySequence(), isFasta);
	    			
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
	    	createRuler(outputHtml, aln.getHitFrom(), aln.getHitTo(), false, aln.getHitSequence(), isFasta);
	    	String toOut = outputHtml.toString();
	    	// "span class" is protected before spaces become &nbsp;. The &nbsp; keeps the columns
	    	// aligned, but it would corrupt the span tags.
	    	toOut = toOut.replaceAll("span class", "spanclass");
	    	toOut = toOut.replaceAll(" ", "&nbsp;");
	    	toOut = toOut.replaceAll("spanclass", "span class");
	 	    out.print(toOut);
	 	   
	 	    return SKIP_BODY;
	    } 
	    catch (Exception e) {
	      throw new Error(e);
	    }
	  }
	
	private String formatSequence(String seq, AlignmentMap map) {	
		StringBuffer result = new StringBuffer(seq);
		ListIterator i = map.alignmentRangeIterator();
		// Walking from the last range to the first keeps earlier offsets valid while markup is
		// inserted.
		while(i.hasPrevious()) {
			AlignmentMap.AlignmentRange myAln = (AlignmentMap.AlignmentRange)i.previous();
			String spanClass = (String)ALIGN_TO_CLASS.get(myAln.getAlignmentState());
			if (spanClass == null) {
				throw new RuntimeException("Unexpected value when determining alignment state");
			} else {
				// Range ends are inclusive: [0,9] closes at 10. The close tag is inserted before
				// the open tag, which would otherwise shift it.
				result.insert(myAln.getRange()[1]+1, "</span>");
				result.insert(myAln.getRange()[0], "<span class=\"" + spanClass + "\">");
			}
		}
		return result.toString();		
	}
	
	
	/**
	 * One character per sequence column. A '-' column gets blanks and does not use up a residue
	 * number. start and end must be non-negative, with end >= start.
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
				// If there are more residues than the range allows, end is extended so that the
				// last column is still numbered.
				end++; // protect against sequence being longer than the end range!
			}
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
				// A label wider than one column puts the numbers line ahead. Padding waits until
				// the ruler catches up.
				if (numbers.length() < ruler.length()) {
					numbers.append(" ");
				}
				cursor++;
				resNum++;
			}
		}
		numbers.append(closeTag);
		ruler.append(closeTag);
		// The query gets numbers above its ruler and the hit gets them below, so numbers sit on
		// the outer side of the block.
		if (numbersAboveRuler) {
			output.append(numbers);
			output.append(ruler);
		} else {
			output.append(ruler);
			output.append(numbers);
		}
	}

	
	/**
	 * Sets the tag used to delimit the sequence alignment lines. 
	 */
	private String tagType = "div";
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

}
