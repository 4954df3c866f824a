/*
 * Renders the statistics of one sequence alignment as HTML key/value span pairs. The runtime type
 * of the statistics object chooses which fields appear. doStartTag sends BLAST or FASTA statistics
 * to a matching builder and anything else to a default builder. Builders that emit fields do so
 * through appendField, and the whole buffer is written in one call. keyClass and valueClass set
 * the CSS classes on every pair.
 */
package org.obnomex.taglibs;

import java.text.NumberFormat;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.query.informatic.AlignmentStatistics;
import org.obnomex.query.informatic.BlastHSPStatistics;
import org.obnomex.query.informatic.FastaHitStatistics;

public class SequenceAlignmentStatsTag extends TagSupport
{
  private static final long serialVersionUID = 1;  
  
  /**
   * Set by the page before doStartTag; its concrete type decides which fields are shown.
   */
  private AlignmentStatistics alignmentStatistics;
  
  /**
   * CSS class on each key span; if unset, StringBuffer.append writes the text "null" as the class
   * name.
   */
  private String keyClass;
  private String valueClass;
  
  private int nbspsForSpacing;


	public int getNbspsForSpacing() {
		return nbspsForSpacing;
	}

	public void setNbspsForSpacing(int nbspsForSpacing) {
		this.nbspsForSpacing = nbspsForSpacing;
	}

	public AlignmentStatistics getAlignmentStatistics() {
		return alignmentStatistics;
	}

	public void setAlignmentStatistics(AlignmentStatistics alignmentStatistics) {
		this.alignmentStatistics = alignmentStatistics;
	}

	@Override
	public int doStartTag() {
	     try {			 
	    	 JspWriter out = pageContext.getOut();
	    	 StringBuffer outputHtml = new StringBuffer();
	    	 // A null alignmentStatistics fails both instanceof tests and reaches doDefaultStats,
	    	 // which throws.
	    	 if (alignmentStatistics instanceof BlastHSPStatistics) {
	    		 doBlastStats(outputHtml, (BlastHSPStatistics) alignmentStatistics);
	    	 } else if (alignmentStatistics instanceof FastaHitStatistics) {
	    		 doFastaStats(outputHtml, (FastaHitStatistics) alignmentStatistics);
	    	 } else {
	    		 doDefaultStats(outputHtml, alignmentStatistics);
	    	 }
	 	   // Output is built in full before writing, so an exception in a builder writes nothing
	 	   // to the page.
	 	   out.write(outputHtml.toString());
	 	   return SKIP_BODY;
	    } 
	    catch (Exception e) {
	      // Any exception, such as the RuntimeException for a null statistics object or an
	      // IOException from the writer, is rethrown as an Error.
	      throw new Error(e);
	    }
	  }
	
	private void doBlastStats(StringBuffer output, BlastHSPStatistics stats) {
		if(output == null || stats == null) {
			throw new RuntimeException("Don't send me nulls!");
		}
		appendField(output, "Length", stats.getAlignmentLength());
		// Reads like "48.1bits (112)": the bit score directly followed by "bits", then the raw
		// score in parentheses.
		appendField(output, "Score", stats.getBitScore() + "bits (" + stats.getScore() + ")");
		appendField(output, "E-value", stats.getEvalue());
		// Each count is shown against the alignment length; 45 identities over a length of 50
		// gives "45/50 (90%)".
		appendField(output, "Identities", blastCount(stats.getIdentityCount(), stats.getAlignmentLength()));
		appendField(output, "Positives", blastCount(stats.getPositiveCount(), stats.getAlignmentLength()));
		appendField(output, "Gaps", blastCount(stats.getGapCount(), stats.getAlignmentLength()));
	}
	
	private void doFastaStats(StringBuffer output, FastaHitStatistics stats) {
		if(output == null || stats == null) {
			throw new RuntimeException("Don't send me nulls!");
		}
		appendField(output, "initn", stats.getFaInitn());
		appendField(output, "init1", stats.getFaInit1());
		appendField(output, "opt", stats.getFaOpt());
		appendField(output, "Z-score", stats.getZScore());
		appendField(output, "bits", stats.getBitScore());
		appendField(output, "E()", stats.getEvalue());
		// NBSP joins the words of multi-word keys so the browser does not wrap a label across
		// lines.
		appendField(output, "Smith-Waterman"+NBSP+"score", stats.getSwScore());
		appendField(output, "S-W"+NBSP+"identity", stats.getSwIdentity());
		appendField(output, "S-W"+NBSP+"similarity", stats.getSwSim());
		appendField(output, "Overlap"+NBSP+"length", stats.getAlignmentLength());		
	}
	
	/**
	 * Only checks its arguments; statistics of any other type add no fields, so the tag writes an
	 * empty string.
	 */
	private void doDefaultStats(StringBuffer output, AlignmentStatistics stats) {
		if(output == null || stats == null) {
			throw new RuntimeException("Don't send me nulls!");
		}
	}
	
	/**
	 * Each field becomes a key span ending in ":&nbsp;" and a value span ending in two &nbsp; and
	 * a newline, e.g. <span class="k">Length:&nbsp;</span><span class="v">50&nbsp;&nbsp;</span>.
	 */
	private void appendField(StringBuffer output, String key, Object value) {
		output.append("<span class=\"").append(keyClass).append("\">")
		.append(key).append(":"+NBSP+"</span>")
		.append("<span class=\"").append(valueClass).append("\">")
		.append(value == null ? "null" : value.toString()).append(NBSP+NBSP+"</span>\n");
	}
	
	private static final String NBSP = "&nbsp;";
	
	private static final NumberFormat PERCENT = NumberFormat.getPercentInstance();
	
	static {
		// Zero fraction digits make a ratio of 0.9 print as "90%".
		PERCENT.setMinimumFractionDigits(0);
		PERCENT.setMaximumFractionDigits(0);
	}
	
	/**
	 * Divides as doubles, so 45/50 yields 0.9 rather than integer 0. A zero total gives an
	 * infinite or NaN ratio instead of an exception, and a null argument throws when unboxed.
	 */
	private String blastCount(Integer count, Integer total) {
		// The formatter is one static instance shared by all tag instances, and NumberFormat is
		// not safe for concurrent use.
		synchronized (PERCENT) {
			return count + "/" + total + " (" + PERCENT.format(count.doubleValue()/total.doubleValue()) + ")";
		}
	}
	

	public String getKeyClass() {
		return keyClass;
	}


	public void setKeyClass(String keyClass) {
		this.keyClass = keyClass;
	}


	public String getValueClass() {
		return valueClass;
	}


	public void setValueClass(String valueClass) {
		this.valueClass = valueClass;
	}
}
