/*
 * Renders superposition statistics as HTML spans in a JSP page. doStartTag builds the markup in a
 * buffer, and doSiteStats adds an RMSD entry through appendField. The buffer is then written to
 * the page output, with the key and value span classes taken from tag attributes.
 */
package org.obnomex.taglibs;

import java.text.NumberFormat;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.elrotor.siteengine.sitesearch.superposition.SiteSuperpositionStatistics;

public class SiteAlignmentStatsTag extends TagSupport {	
 	private static final long serialVersionUID = 1L;
		
	private SiteSuperpositionStatistics superpositionStatistics;
	private String keyClass;
	private String valueClass;
	private int nbspsForSpacing;		
	private static final String NBSP = "&nbsp;";
		
	public SiteSuperpositionStatistics getSuperpostionStatistics() {
		return superpositionStatistics;
	}
		
	public void setSuperpositionStatistics(
			SiteSuperpositionStatistics superpositionStatistics) {
		this.superpositionStatistics = superpositionStatistics;
	}
		
	public int doStartTag() {
		try {
			JspWriter out = pageContext.getOut();
			StringBuffer outputHtml = new StringBuffer();
			// The instanceof test is true only for a non-null statistics object, so the else
			// branch receives null; its RuntimeException, like any exception here, reaches the
			// page wrapped in an Error.
			if (superpositionStatistics instanceof SiteSuperpositionStatistics ) {
				doSiteStats(outputHtml,superpositionStatistics);
			}
			else {
   	    	 	doDefaultStats(outputHtml, superpositionStatistics);
			}
			out.write(outputHtml.toString());
		} catch(Exception e) {
			throw new Error(e);
		}
	return SKIP_BODY;
	}
   
	private void doSiteStats(StringBuffer output, SiteSuperpositionStatistics stats) {
   	    	if(output != null && stats != null) {
   	    		appendField(output,"RMSD",new Double(stats.getReceptorRmsd()));
   	    	} else {
   	    		throw new RuntimeException("Don't send me nulls!");
   	    	}	
	}
   
	private void doDefaultStats(StringBuffer output, SiteSuperpositionStatistics stats) {
		if(output != null && stats != null) {
			return;
		} else {
			throw new RuntimeException("Don't send me nulls!");
		}	
	}
   
	/**
	 * Emits a key span ending in a colon and one non-breaking space, then a value span padded by
	 * two; a null value prints as the text null, e.g. key RMSD and value 1.5 give RMSD:&nbsp;
	 * followed by 1.5&nbsp;&nbsp;.
	 */
	private void appendField(StringBuffer output, String key, Object value ) {				 
		output.append("<span class=\"").append(keyClass).append("\">").append(key).append(":&nbsp;</span>")
    	.append("<span class=\"").append(valueClass).append("\">")
    	.append(value==null?"null":value.toString())
    	.append("&nbsp;&nbsp;</span>\n");
	}
    
	/**
	 * Shared percent formatter with no fraction digits; NumberFormat instances are not
	 * thread-safe, so blastCount locks on it.
	 */
	private static final NumberFormat PERCENT = NumberFormat.getPercentInstance(); 
	static{
		PERCENT.setMinimumFractionDigits(0);
		PERCENT.setMaximumFractionDigits(0);
	}
    
	/**
	 * Formats a count against a total, e.g. 1 and 3 give 1/3 (33%).
	 */
	private String blastCount(Integer count, Integer total) {
		synchronized (PERCENT) {
			return count + "/" + total + " (" + PERCENT.format(count.doubleValue() / total.doubleValue()) + ")";
		}
	}

	public String getKeyClass() {
		return keyClass;
	}

	public void setKeyClass(String keyClass) {
		this.keyClass = keyClass;
	}

	public int getNbspsForSpacing() {
		return nbspsForSpacing;
	}

	public void setNbspsForSpacing(int nbspsForSpacing) {
		this.nbspsForSpacing = nbspsForSpacing;
	}

	public String getValueClass() {
		return valueClass;
	}

	public void setValueClass(String valueClass) {
		this.valueClass = valueClass;
	}
    
}
