package org.obnomex.taglibs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.elrotor.siteengine.sitesearch.superposition.SiteSequenceAlignment;

/**
 * Writes one alignment as three div rows (query, midline, hit), each sequence wrapped in a span,
 * with spaces turned into non-breaking spaces so columns stay lined up.
 */
public class SiteAlignmentOneLetterRowTag extends TagSupport {
 
	 private static final long serialVersionUID = 1L;
	 private static final String CRLF = System.getProperty("line.separator");
	 /**
	  * The midline may hold spaces and '+', while gapped sequences may hold '-' and '+'; both
	  * patterns require at least one character.
	  */
	 protected static final Pattern MIDLINE_PATTERN = Pattern.compile("^[A-Z \\+]+$");
	 protected static final Pattern GAPPED_SEQUENCE_PATTERN = Pattern.compile("^[A-Z\\-\\+]+$");
	 
	 protected static final String ALIGN_MATCH = "m";            // match or identity in alignment
	 protected static final String ALIGN_SIMILAR = "sm";         // similar mismatch in alignment
	 protected static final String ALIGN_DISSIMILAR = "dm";      // dissimilar mismatch in alignment
	 protected static final String ALIGN_HIT_GAP = "hg";         // gap in the hit sequence
	 protected static final String ALIGN_QUERY_GAP = "qg";       // gap in query sequence
	 protected static final String ALIGN_CAT_SITE = "lc";        // Low Complexity region
	 protected static final String ALIGN_NOT_ALIGNED = "na";     // sequences not aligned
	 /**
	  * Maps a readable alignment state to its short CSS class name; the map cannot be changed
	  * after class loading.
	  */
	 protected static final Map ALIGN_TO_CLASS;
	 static {
	 	Map classByCategory = new HashMap();
	 	classByCategory.put("match", ALIGN_MATCH);
	 	classByCategory.put("similar mismatch", ALIGN_SIMILAR);
	 	classByCategory.put("dissimilar mismatch", ALIGN_DISSIMILAR);
	 	classByCategory.put("gap in hit sequence", ALIGN_HIT_GAP);
	 	classByCategory.put("gap in query sequence", ALIGN_QUERY_GAP);
	 	classByCategory.put("low complexity region", ALIGN_CAT_SITE);
	 	classByCategory.put("sequences not aligned",  ALIGN_NOT_ALIGNED);
		ALIGN_TO_CLASS = Collections.unmodifiableMap(classByCategory);
	 }
	 
	 
	 private SiteSequenceAlignment aln = null;
	 private String tagType = "div";
	 /**
	  * Open and close tags are built from tagType when the object is created, so changing tagType
	  * later does not change them.
	  */
	 private String openTag = "<" + tagType + ">";
	 private String closeTag = "</" + tagType + ">";
	 private String queryHeader = "Query "; 
	 private String midlineHeader = "      ";
	 private String hitHeader = "Sbjct "; 
	 /**
	  * The ruler header reuses the six-space midline header so ruler marks start in the same
	  * column as the residues.
	  */
	 private String rulerHeader = midlineHeader;
			
	 
	 /**
	  * @return Returns the aln.
	  */
	 public SiteSequenceAlignment getSiteSequenceAlignment() {
	 	return aln;
	 }
	 
	 /**
	  * @param seqSearchAln The aln to set.
	  */
	 public void setSiteSequenceAlignment(SiteSequenceAlignment seqSearchAln) {
	 	this.aln = seqSearchAln;
	 }

	 
	 /* (non-Javadoc)
	  * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	  */
	 public int doStartTag() throws JspException {
	 	try {
			JspWriter out  = pageContext.getOut();
			StringBuffer outputHtml = new StringBuffer();
			// Throws if no alignment was set, and that exception is rethrown as an Error.
			String hspQuerySeq = formatSequence(aln.getQuerySequence()); //query
			String hspMidline = formatSequence(aln.getMidLine());
			String hspHitSeq = formatSequence(aln.getTargetSequence());
			outputHtml.append(CRLF + "  " + CRLF + "  ");		
			outputHtml.append(CRLF+ openTag + queryHeader + hspQuerySeq + closeTag);
			outputHtml.append(CRLF+ openTag  + midlineHeader + hspMidline + closeTag);
			outputHtml.append(CRLF+ openTag  + hitHeader + hspHitSeq + closeTag + CRLF);
			String toOut = outputHtml.toString();	
			// Protects the space inside "span class" so the next replace does not turn it into
			// "span&nbsp;class"; the order of these three replaces matters.
			toOut = toOut.replaceAll("span class", "spanclass");
			toOut = toOut.replaceAll(" ", "&nbsp;");
			toOut = toOut.replaceAll("spanclass", "span class");
	 		out.print(toOut); 
    	} catch(Exception e) {
	 		throw new Error(e);
	 	}
	 	return SKIP_BODY;
	 }
	 
	 
	 /**
	  * Wraps the sequence in a span with the match class
	  * @param seq the sequence to be formatted
	  * @return A String with the formatted sequence
	  */
	 private String formatSequence(String seq) {
	 	StringBuffer result = new StringBuffer(seq);
		// Every row gets the match class, whatever the residue states are.
		String spanClass = ALIGN_MATCH;
	 	result.insert(0,"<span class=\"" + spanClass + "\">");
	 	result.append("</span>");		
	 	return result.toString();
	 }
	 
	 
	 /**
	  * Builds a number row and a tick row for a sequence: a number and '|' at the start and at
	  * every multiple of ten away from both ends, '.' at multiples of five, and one blank per gap
	  * column.
	  */
	 private void createRuler(StringBuffer output, int start, int end, boolean numbersAboveRuler, String sequence) {
	 	// A null sequence is not checked here and fails at sequence.length().
	 	if (start < 0 || end < 0 || end < start || output == null) {
		 	String errorMsg = "You can't create a ruler with start:" + start + ", end:" + end + " and output:" + output;
		 	throw new IllegalArgumentException(errorMsg);
	 	}
	 	
	 	StringBuffer numbers = new StringBuffer(openTag);
	 	StringBuffer ruler = new StringBuffer(openTag);
	 	numbers.append(rulerHeader);
	 	ruler.append(rulerHeader);
		
	 	int resNum = start;
	 	int cursor = 0;
	 	int cursorMax = sequence.length()-1;
		
	 	while(resNum <= end && cursor <= cursorMax) {
			//Loop through the query or target. Add spaces
			//until there is no gap in the sequence.
			for (;sequence.charAt(cursor) == '-';) {
				ruler.append(" ");
				numbers.append(" ");
				cursor++;
			}
			
			if (cursor == cursorMax && resNum != end) {
				System.out.println("We got to the end of the string before the end of the alignment");				
			}
			
			// Extends end by one so the residues left after the last numbered one still get marks.
			if (resNum == end && cursor != cursorMax) {
				//In this case, we're actually at the end of the alignment, but there's more sequence
				//So we need to ruler this bit.
				end++;
			}
			
			
			// Example: resNum 20 with cursor 10 and cursorMax 50 takes the else branch and prints
			// "20|"; the same number at cursor 2 gets a plain mark instead.
			if (resNum != start && cursor != cursorMax && !((resNum % 10 == 0) && (cursor > 3) && (cursor + 3 < cursorMax))) {
				//add a dot or space to the ruler every 5
				ruler.append((resNum % 5 == 0) ? "." : " ");

				// Pads the number row only while it is shorter, because multi-digit numbers take
				// more than one column.
				if (numbers.length() < ruler.length()) {
					//Need something on the second line too
					numbers.append(" ");
				}

				//Increment the counters
				cursor++;
				resNum++;	
			} else {
				//Add a number at the start and every ten
				//away from the ends of the sequence
				numbers.append(resNum);

				//Add a separator to the value
				ruler.append("|");

				//Increment the counters
				cursor++;
				resNum++;	
			}			
				
	 	}
		
	 	numbers.append(closeTag);
	 	ruler.append(closeTag);
	 	if (numbersAboveRuler) {
	 		output.append(numbers).append(ruler);
	 	} else {
	 		output.append(ruler).append(numbers);		 	
	 	}
	 }
 }
