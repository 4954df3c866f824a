/*
 * Builds HTML fragments for metadata categories and items: bar histograms with summary statistics,
 * drill-down and search links, and per-structure value tables filled by a Hibernate query.
 * getMetadataHistogram looks up the category and item, picks a histogram data class from the
 * item's declared Java type, then writes a header, a min/max/mean/std-dev row, one row per bar
 * scaled to 600 pixels, and a paging or out-of-range footer. getMetadataHistograms, and
 * getMetadataTable in its "all"/"allnoatom" mode, loop over items or categories and call the
 * single-item or single-category code for each. Descriptions pass through getDescription before
 * going into tooltip attributes, while labels and cell values pass through escapeHtml.
 * IOExceptions from the writer are printed and swallowed, so callers can get partial markup rather
 * than an exception.
 */
package org.obnomex.util.web;

import java.beans.Introspector;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.InvalidArgumentException;

/**
 * Helper class to display text tables and histograms.
 *
 */
public class MetaDataHelper {
	
	
	/**
	 * Construct the URL for the drill down action of a histogram bar.
	 * @param baseUrl
	 * @param minLabel
	 * @param maxLabel
	 * @return
	 */
	protected static String getDrillDownUrl(String baseUrl, String minLabel, String maxLabel) {
		String ans = null;
		try {
			// Both labels are form-encoded, so minLabel "1.5 A" becomes "1.5+A". baseUrl is
			// appended unchanged and must already contain a query string, because the new
			// parameters start with &.
			ans = baseUrl + "&minLabel=" + URLEncoder.encode(minLabel,"UTF-8") + "&maxLabel=" + URLEncoder.encode(maxLabel,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// ans stays null only if encoding throws, and UTF-8 is a charset every JVM must support.
		return ans;
	}
	
	/**
	 * Write end of page junk when things go wrong
	 * 
	 * @param osw
	 */
	public static void bailout(Writer osw) {
       // An IOException partway through leaves only part of this message block on the writer.
       try {
          osw.write("<BR><BR><BR>\n<p>");
          osw.write("No data available for the requested Item!");
          osw.write("</p>\n<BR><BR><BR>");
       } catch (IOException e) {
          e.printStackTrace();
       }
	}
	
	/**
	 * Return the note per category.
	 */
	public static String getNote(String mdcat) {
		// Starts empty so that a category with no match below gets only the generic sentence.
		String note = "";
		if(mdcat.equals("refine")) {
			note = "The following graph shows the distribution of resolutions of released structures in the PDB. " +
					"The number shown includes structures solved by X-ray or electron microscopy methods. " +
					"The histogram can be further drilled down by clicking the histogram icon. ";
		} else if(mdcat.equals("symmetry")) {
			note = "The following graph shows the distribution of Hermann-Mauguin Space Groups of released structures in the PDB. ";
		} else if(mdcat.equals("citation")) {
			note = "The following graph shows the rank of top 100 primary cited journals in the PDB. ";
		} else if(mdcat.equals("citation-author")) {
			note = "The following graph shows the rank of top 100 primary cited authors in the PDB. ";
		}
		
		// Appended for every category, including the ones matched above.
		note = note + "The total count is the sum of the value from each of the bars in the graph, which can be viewed by hovering the mouse over the bar. " +
		 "The structures corresponding the bar can be viewed by clicking the icon besides the bar."
		;
		
		return note;
	}
		
    /**
     * Write the metadata item histogram
     *
     * @param osw
     * @throws org.hibernate.HibernateException
     */
    public static void getMetadataHistogram(Writer osw, String mdcat, String mditem, String mdconstraint, Session sess, int numberOfBars, String minLabel, String maxLabel) throws HibernateException {
		  // Delegates with pageNo 1, so the first numberOfBars bars are shown.
		  getMetadataHistogram(osw, mdcat, mditem, mdconstraint, sess, numberOfBars, 1, minLabel, maxLabel);
    }
    
    /**
     * A null or unknown category or item, or the datablock category, writes nothing at all. An
     * item with no non-null values writes the bailout message instead.
     */
    public static void getMetadataHistogram(Writer osw, String mdcat, String mditem, String mdconstraint, Session sess, int numberOfBars, int pageNo, String minLabel, String maxLabel) throws HibernateException {
        if (mdcat == null) {
           return;
        }
        if (mditem == null) {
           return;
        }
        if (mdcat.equalsIgnoreCase("datablock")) {
           return;
        }
        MetadataCategory mdc = Utils.getMetadataCategory(mdcat);
        if (mdc == null) {
           return;
        }
        MetadataItem mdi = Utils.getMetadataItem(mditem, mdc);
        if (mdi == null) {
           return;
        }
        // Quotes are replaced and line breaks become <BR>, so the text can sit inside the quoted
        // tooltip attribute.
        String mdiDef = getDescription(mdi.getDescription());

        boolean canDrillDown = false;
		boolean noMinMax = false;
		// mdcat and mditem go in unencoded. drillUrl is reused as the base for the drill-down,
		// paging and full-histogram links.
		String drillUrl = "/pdb/statistics/histogram.do?mdcat=" + mdcat + "&mditem=" + mditem;
		
		if(mdconstraint != null) {
			try {
				drillUrl += "&itemcstn=" + URLEncoder.encode(mdconstraint, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// calculating start bar depending on the page no
		int startBar = 0;
		// Example: pageNo 3 with 50 bars gives startBar 100. Each data class is then asked for 150
		// bars, and the bar loop skips the first 100.
		startBar = (pageNo - 1)*numberOfBars;

        try {
			MetaDataHistogramData mdhd = null;
			// The item's declared Java type selects the data class. Float items can always be
			// drilled into, integer and date items only when getBarsize() exceeds 1, and string
			// items never; string items show no min/max but get paging. Any other type leaves mdhd
			// null.
			if(mdi.getDataType().equals("java.lang.Float") || mdi.getDataType().equals("java.lang.Double")) {
				mdhd = new MetaDataHistogramFloatData(mdcat, mditem, sess, startBar + numberOfBars, minLabel, maxLabel);
				canDrillDown = true;
			}else if(mdi.getDataType().equals("java.lang.Long") || mdi.getDataType().equals("java.lang.Integer") || mdi.getDataType().equals("java.lang.Short")) {
				mdhd = new MetaDataHistogramIntData(mdcat, mditem, sess, startBar + numberOfBars, minLabel, maxLabel);
				canDrillDown = ((MetaDataHistogramIntData)mdhd).getBarsize() > 1;
			}else if(mdi.getDataType().equals("java.lang.String") || mdi.getDataType().equals("java.lang.Character")) {
				mdhd = new MetaDataHistogramStringData(mdcat, mditem, mdconstraint, sess, startBar + numberOfBars, minLabel, maxLabel);
				noMinMax = true;
			}else if(mdi.getDataType().equals("java.util.Calendar") || mdi.getDataType().equals("java.util.Date")) {
				mdhd = new MetaDataHistogramCalendarData(mdcat, mditem, sess, startBar + numberOfBars, minLabel, maxLabel);
				canDrillDown = ((MetaDataHistogramCalendarData)mdhd).getBarsize() > 1;
			}
			
			// A missing data class or a zero non-null count both end in bailout. This also keeps
			// the percentage division below from dividing by zero.
			if(mdhd == null || mdhd.getNonNullCount() <= 0) {
				bailout(osw);
				return;
			}
			
            osw.write("<BR>\n<p>");
            osw.write(getNote(mdcat));
			osw.write("</p>\n<BR>");
			
			osw.write("<table border='1' cellspacing='0' cellpadding='0' align='center'><tbody>");
			// Header row spanning three columns, with the item description as its tooltip and a
			// fixed display name where getDisplayName has one.
			osw.write("<tr" + "><td " + "colspan='3' style='text-align: center; vertical-align: center; font-weight: bold; background-color: rgb(255, 255, 204);'" + " " + StringUtility.getToolTipCodeSq(mdiDef) + ">" + getDisplayName(mdcat, mditem));
			
			// display the sub range message
			if(mdhd.isSubRange()) {
  			    // Field min and max are escaped because they come from the data and are written
  			    // into the page as text.
  			    osw.write("  -  subrange from " + escapeHtml(mdhd.getFieldMin()) + " to " + escapeHtml(mdhd.getFieldMax()));
			}

			osw.write("</td></tr>");

			osw.write("<tr><td colspan='3'><table border='0' cellspacing='0' cellpadding='0' width='100%'><tbody>");
			
			String minfldtext = mdhd.getFieldMin();
			// Labels over 25 characters are cut to 25 plus "..." before escaping, so the cut can
			// never split an entity.
			if(minfldtext.length() > 25) minfldtext = minfldtext.substring(0, 25) + "...";
			minfldtext = escapeHtml(minfldtext);
			
			String maxfldtext = mdhd.getFieldMax();
			if(maxfldtext.length() > 25) maxfldtext = maxfldtext.substring(0, 25) + "...";
			maxfldtext = escapeHtml(maxfldtext);
			
			osw.write("<tr>");
			// Prints at most two decimals and drops trailing zeros, so 3.0 prints as 3 and 1.256
			// as 1.26.
			NumberFormat formatter = new DecimalFormat("#.##");
			
			// String histograms get two blank cells in place of min, max, mean and std dev. Mean
			// and std dev cells appear only when the data class supplies them.
			if(noMinMax) {
				osw.write("<td" + "'>&nbsp;</td>" + "<td" + "'>&nbsp;</td>");
			} else {
				osw.write("<td" + " style='text-align: left; font-size: 11px; vertical-align: center; background-color: rgb(255, 255, 224);'>Min: " + minfldtext + "</td>");
				osw.write("<td" + " style='text-align: center; font-size: 11px; vertical-align: center; background-color: rgb(255, 255, 224);'>Max: " + maxfldtext + "</td>");
				
                if(mdhd.getFieldMean() != null)
            	    osw.write("<td" + " style='text-align: center; font-size: 11px; vertical-align: center; background-color: rgb(255, 255, 224);'>Mean: " +  formatter.format(mdhd.getFieldMean()) + "</td>");
                
                if(mdhd.getFieldStdDev() != null)
			        osw.write("<td" + " style='text-align: center; font-size: 11px; vertical-align: center; background-color: rgb(255, 255, 224);'>Std. Deviation: " + formatter.format(mdhd.getFieldStdDev()) + "</td>");
			}
			
			osw.write("<td" + " style='text-align: right; font-size: 11px; vertical-align: center; background-color: rgb(255, 255, 224);'>Total Count (not null): " + mdhd.getNonNullCount() + "</td></tr>");
			osw.write("</tbody></table></td></tr>");

			// Axis row: 0 at the left and the largest bar count at the right, matching the 600 px
			// bar scale below.
			osw.write("<tr><td></td><td><table border='0' cellspacing='0' cellpadding='0' width='100%'><tbody>");
			osw.write("<tr><td" + " style='text-align: left; font-size: 11px; vertical-align: center; background-color: rgb(255, 255, 224);'>0</td>");
			osw.write("<td" + " style='text-align: right; font-size: 11px; vertical-align: center; background-color: rgb(255, 255, 224);'>" + mdhd.getMaxCount() + "</td></tr>");
			osw.write("</tbody></table></td></tr>");
			
			// One buffer is reused for every bar's tooltip and cleared at the start of each pass.
			StringBuffer tooltip = new StringBuffer();
			int i;
			int aCount = 0;
			int barsize = 0;
			
			// Starts at startBar so bars from earlier pages are not printed. Ends at
			// actualNumberOfBars, which can be fewer than the number requested.
			for (i = startBar; i < mdhd.actualNumberOfBars; i++) {
				
				aCount = mdhd.counts[i];
				
				tooltip.setLength(0);
				tooltip.append(Integer.toString(aCount));
				
				// Chooses "item" or "items" to match the count.
				if(aCount != 1) {
          		    tooltip.append(" items for <b<i>"); 
				} else {
          		    tooltip.append(" item for <b<i>");
				}
          
          	    // Escaped twice: the onmouseover attribute decodes one level, and the tooltip
          	    // shows the rest as HTML.
          	    tooltip.append(escapeHtml(escapeHtml(mdhd.labels[i])));
          	    tooltip.append("</i></b>,  ");
				
				// Share of all non-null values, so 30 of 120 gives 25.
				tooltip.append(formatter.format(100.0f*(aCount*1.0f)/mdhd.getNonNullCount()));
				tooltip.append("% of non-null items");
				
				// Bars scale linearly so the largest count is 600 px wide. For example, maxCount
				// 200 and aCount 50 give 150 px, and any fraction is truncated by intValue.
				barsize = new Float(600.0f*aCount/mdhd.maxCount).intValue();
				
				osw.write("<tr nowrap><td" + " style='height: 14px; font-size: 11px; text-align: center; vertical-align: center;'>");
				osw.write(escapeHtml(mdhd.labels[i]));
				osw.write("&nbsp;</td>");
				// Empty bars get no bar, no tooltip and, below, no links.
				if(aCount > 0) {
					osw.write("<td " + StringUtility.getToolTipCodeSq(tooltip.toString()) + "><table style='text-align: left;' border='1' cellspacing='0' cellpadding='0'><tbody><tr>");
				    osw.write("<td" + " style='background-color: rgb(255, 204, 102); height: 14px; width: ");
				    osw.write(Integer.toString(barsize));
				    osw.write("px;'></td></tr></tbody></table></td>");
				} else {
					osw.write("<td>&nbsp;</td>");
				}
				osw.write("<td>&nbsp;");
				
				// show the drill down link when the bar can be drilled down
				if(canDrillDown && aCount > 0) {
					osw.write("<a href='" + getDrillDownUrl(drillUrl, mdhd.getBarminLabels()[i], mdhd.getBarmaxLabels()[i]) + "'><img src='/pdbstatic/images/histogram16x16.png' border=0 title='Drill Down for a more detailed histogram' alt='Drill Down for a more detailed histogram'></a>&nbsp;");	
				}
				
				// Three search-link forms. With no constraint, histSearch gets the bar's min and
				// max labels. A constrained journal histogram calls citationJournalSearch with
				// only the min label. Every other constrained case also passes a query string
				// built from the constraint.
				if (aCount > 0) {
					if(mdconstraint == null) 
			        osw.write("<a href='#' onClick='histSearch(\"" + 
			        		mdhd.getDefaultComparator() + "\",\"" + 
			        		mdcat +        "\",\"" + URLEncoder.encode(mditem, "UTF-8") +        "\",\"" + 
							URLEncoder.encode(mdhd.getBarminLabels()[i],"UTF-8") + "\",\"" +
							URLEncoder.encode(mdhd.getBarmaxLabels()[i],"UTF-8") + "\");'><img src='/pdbstatic/images/summary.jpg' border=0 title='Show These Structures in Results Page' alt='Show These Structures in Results Page'></a>&nbsp;");
					else {
						if(mdcat.equalsIgnoreCase("citation") && mditem.equalsIgnoreCase("journal_abbrev")) {
							osw.write("<a href='#' onClick='citationJournalSearch(\"" +
									URLEncoder.encode(mdhd.getBarminLabels()[i],"UTF-8") +
									"\");'><img src='/pdbstatic/images/summary.jpg' border=0 title='Show These Structures in Results Page' alt='Show These Structures in Results Page'></a>&nbsp;");
						} else {
							 StringBuffer constraintQuery = new StringBuffer();
							 // The constraint is a |-separated list of name:value pairs. For
							 // example, "id_:1ABC|x:y" under category c becomes
							 // &c.id.comparator==&c.id.value=1ABC&c.x.comparator==&c.x.value=y. A
							 // pair without a colon makes pair[1] throw
							 // ArrayIndexOutOfBoundsException, which is not caught here.
							 String[] constraints = mdconstraint.split("\\|");
							 
							 for(int j=0; j < constraints.length; j++) {
								 String[] pair = constraints[j].split("\\:");
								 
								 // id and id_ is same
								 if(pair[0].equals("id_")) { 
									 // id_ is renamed to id before it is used in the parameter
									 // name.
									 pair[0] = "id";
								 }
								 
								 String anItem = mdcat + "." + URLEncoder.encode(pair[0], "UTF-8") + ".";
								 constraintQuery.append("&" + anItem + "comparator==" + "&" + anItem + "value=");
								 constraintQuery.append(URLEncoder.encode(pair[1], "UTF-8"));
							 }
							 
							 osw.write("<a href='#' onClick='complexHistSearch(\"" + 
						        		mdhd.getDefaultComparator() + "\",\"" + 
						        		mdcat +        "\",\"" +
						        		URLEncoder.encode(mditem, "UTF-8") + "\",\"" + 
						        		URLEncoder.encode(mdhd.getBarminLabels()[i], "UTF-8") + "\",\"" +
										URLEncoder.encode(mdhd.getBarmaxLabels()[i], "UTF-8") + "\",\"" +
										constraintQuery.toString() +
										"\");'><img src='/pdbstatic/images/summary.jpg' border=0 title='Show These Structures in Results Page' alt='Show These Structures in Results Page'></a>&nbsp;");
						}
					}
				}
				
				osw.write("</td></tr>");
			}
			
            // Paging is only for string histograms. Previous appears after page 1, and next
            // appears when isExcludesHiger reports more bars past this page. The page number shows
            // whenever either link is present.
            if(noMinMax) {
				osw.write("  <table align='center'><tr>  ");
				
				if(pageNo > 1) {
		   		    String aUrl = drillUrl + "&numOfbars=" + numberOfBars + "&pageNo=" + Integer.toString(pageNo - 1);
                    osw.write("  <td style=\"cursor:pointer;vertical-align:top\" onClick=\"javascript:pageTo('" + aUrl + "');\">  " +
			    			  "    <input type=\"image\" alt=\"Previous\" src=\"/pdb/results/back_over.gif\" border=\"0\">  " +
				    		  "  </td>  ");				    		
				}
				
				if(pageNo > 1 || mdhd.isExcludesHiger()) {
					osw.write("<td style=\"cursor:pointer;vertical-align:middle\"><h4>&nbsp;&nbsp;&nbsp;Current Page: " + pageNo + "&nbsp;&nbsp;&nbsp;</h4></td>");
				}
				
				if(mdhd.isExcludesHiger()) {
					String aUrl = drillUrl + "&numOfbars=" + numberOfBars + "&pageNo=" + Integer.toString(pageNo + 1);
				    osw.write("  <td style=\"cursor:pointer;vertical-align:top\" onClick=\"javascript:pageTo('" + aUrl + "');\">  " +
			    			  "    <input type=\"image\" alt=\"Previous\" src=\"/pdb/results/forward_over.gif\" border=\"0\">  " + 
				    		  "  </td>  ");
				    		
				}
				osw.write("  </tr></table>  ");
            } else if(mdhd.getOutsideRangeCount() > 0 && !mdhd.getMdcat().equals("citation") && !mdhd.getMdcat().equals("citation_author")) {
                  osw.write("<tr><td " + "colspan='3' style='text-align: center; vertical-align: center; font-weight: bold; background-color: rgb(255, 255, 204);'" + ">" + "There are " + mdhd.getOutsideRangeCount() + " values outside the current range - for a complete histogram <a href='" + drillUrl + "&numOfbars=" + numberOfBars + "'" + ">click here.</a>");
			}

			osw.write("</tbody></table><br>");

        } catch (IOException e) {
              e.printStackTrace();
	    } catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
        } catch (InvalidArgumentException e) {
			e.printStackTrace();
        }
    }
    
    /**
     * Returns null unchanged and replaces the five HTML-special characters, so a<b & 'c' becomes
     * a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeHtml(String s) {
    	if (s == null) {
    		return s;
    	}
    	StringBuilder out = new StringBuilder(s.length());
    	for (int k = 0; k < s.length(); k++) {
    		char c = s.charAt(k);
    		switch (c) {
    			case '<': out.append("&lt;"); break;
    			case '>': out.append("&gt;"); break;
    			case '&': out.append("&amp;"); break;
    			case '"': out.append("&quot;"); break;
    			case '\'': out.append("&#39;"); break;
    			default: out.append(c);
    		}
    	}
    	return out.toString();
    }

    private static String getDisplayName(String mdcat, String mditem) {
		String displayName = null;
		// Item names are matched whatever the category, except name, which needs citation_author.
		// Anything else falls back to category.item, so category cell with item length_a gives
		// cell.length_a.
		if(mditem.equals("space_group_name_H-M")) {
			displayName = "Hermann-Mauguin Space Group Distribution";
		} else if(mditem.equals("ls_d_res_high")) {
			displayName = "Resolution Distribution";
		} else if(mditem.equals("journal_abbrev")) {
			displayName = "Top 100 Primary Cited Journal Rank";
		} else if(mdcat.equals("citation_author") && mditem.equals("name")) {
			displayName = "Top 100 Primary Cited Author Rank";
		}  else{
			displayName = mdcat + "." + mditem;
		}
		
		return displayName;
    }

    /**
     * Write the histograms of all items of a metadata category
     *
     * @param osw
     * @param mdcat
     * @param sess
     * @throws org.hibernate.HibernateException
     */
    public static void getMetadataHistograms(Writer osw, String mdcat, Session sess) throws HibernateException {
        // Each item of the category gets a 50-bar, first-page histogram with no constraint and no
        // label limits.
        if (mdcat == null) {
           return;
        }
        if (mdcat.equalsIgnoreCase("datablock")) {
           return;
        }
        MetadataCategory mdc = Utils.getMetadataCategory(mdcat);
        if (mdc == null) {
              return;
        }
        String mdcDef = getDescription(mdc.getDescription());
        List items = mdc.getMetadataItems();
        ListIterator aListIt = items.listIterator();
        MetadataItem mdi = null;
        try {
             // The heading is written first, and a failed write here does not stop the histograms
             // below.
             osw.write("<h1 " + StringUtility.getToolTipCodeSq(mdcDef) + ">" + mdc.getDisplayName() + "</h1><br>");
        } catch (IOException e) {
              e.printStackTrace();
        }

        while (aListIt.hasNext()) {
              mdi = (MetadataItem) aListIt.next();
              getMetadataHistogram(osw, mdcat, mdi.getItemName(), null, sess, 50, null, null);
        }
    }

    
    /**
     * Clean text in order to put inside of a <pre> tag.
     * @param s
     * @return
     */
    public static String cleanPre(String s) {
    	// Same transform as getDescription: quotes become backticks and line breaks become <BR>.
    	// Unlike getDescription, a null s throws NullPointerException.
    	String ans = s.replace('\'', '`');
        ans = ans.replace('"', '`');
        ans = StringUtility.removeCrLf(ans, "<BR>");
        return(ans);
    }
    
    /**
     * Write the metadata item table
     *
     * @param osw
     * @throws org.hibernate.HibernateException
     */
    public static void getMetadataTable(String tbltag, Writer osw, String mdcat, String structureId, Session sess) throws HibernateException {
        // Writes nothing when the category or structure id is null, or for datablock.
        if (mdcat == null) {
           return;
        }
        if (structureId == null) {
           return;
        }
        if (mdcat.equalsIgnoreCase("datablock")) {
           return;
        }
        
        // special mode:  all categories
        ListIterator aListIt = null;
        String aCatName = null;
        
        // "all" and "allnoatom" recurse once for each known category. After the loop, execution
        // falls through to looking up mdcat itself, and continues only if a category by that name
        // exists.
        if (mdcat.equalsIgnoreCase("all") || mdcat.equalsIgnoreCase("allnoatom")) {
        	boolean noatom = mdcat.equalsIgnoreCase("allnoatom");
        	List allcats = Utils.getMetadataCategories();
        	aListIt = allcats.listIterator();
        	while(aListIt.hasNext()) {
        		aCatName = ((MetadataCategory)aListIt.next()).getCategoryName();
        		// Skips the two mode names so the recursion cannot call itself with them. In
        		// allnoatom mode it also skips atom_site.
        		if(!aCatName.equalsIgnoreCase("all") &&
        		   !aCatName.equalsIgnoreCase("allnoatom") &&
        		   (!noatom || !aCatName.equalsIgnoreCase("atom_site"))) {
        	        getMetadataTable(tbltag, osw, aCatName, structureId, sess);
        		}
        	}
        }
        // end special mode:  all categories
        
        StringBuffer sb = new StringBuffer();
        
        MetadataCategory anMdc = Utils.getMetadataCategory(mdcat);
        

        if (anMdc == null) {
              return;
        }

        // ignore derived categories
        if (anMdc.getClassName().startsWith("org.obnomex.derived")) {
        	return;
        }
        
        
        String aDef =  getDescription(anMdc.getDescription());
        StringBuffer aQueryString = new StringBuffer("select");
        MetadataItem mdi = null;
        List items = anMdc.getMetadataItems();
        aListIt = items.listIterator();
  
        sb.append(tbltag);  // should be "<table style='text-align: left; vertical-align: top;' cellpadding='4' cellspacing='2'>\n"
        sb.append("<tbody>\n");
        // The description is placed inside a single-quoted JavaScript string in a double-quoted
        // attribute. getDescription's quote replacement keeps it from ending either one.
        sb.append("<tr><td style='text-align: left; vertical-align: center; font-weight: bold; background-color: rgb(255, 255, 204);' onmouseover=\"return escape('<pre>");
        sb.append(aDef);
        sb.append("</pre>')\" colspan='");
        // The title spans one column per item, matching the header row written next.
        sb.append(items.size());
        sb.append("'>&nbsp;&nbsp;");
        sb.append(anMdc.getDisplayName());
        sb.append("</td></tr><tr>");

        while (aListIt.hasNext()) {
              mdi = (MetadataItem) aListIt.next();
              aDef = getDescription(mdi.getDescription());
              sb.append("<td style='vertical-align: center; font-weight: bold;' onmouseover=\"return escape('<pre>");
              sb.append(aDef);
              sb.append("</pre>')\">");
              sb.append(mdi.getItemName());
              sb.append("</td>");

              // Builds an HQL select list from each item's Java name with its first letter
              // lowered. Java names Id and LsDResHigh give "select foos.id, foos.lsDResHigh".
              // Introspector.decapitalize keeps names like URL unchanged because their first two
              // letters are capitals.
              aQueryString.append(" foos.");
              aQueryString.append(Introspector.decapitalize(mdi.getJavaName()));
              if (aListIt.hasNext()) {
                   aQueryString.append(", ");
              }
        }
        sb.append("</tr><tr>");
        // The joined collection is named after the category plus "s", so category refine joins
        // db.refines.
        aQueryString.append(" from org.obnomex.ormapping.Datablock db inner join db.");
        aQueryString.append(anMdc.getCategoryName());
        aQueryString.append("s foos where db.datablockName = :structureId");

        // The id is uppercased and bound as a named parameter. A HibernateException from the query
        // propagates to the caller.
        List objs = sess.createQuery(aQueryString.toString())
                .setParameter("structureId", structureId.toUpperCase())
                .list();
        Object[] rowValues = null;
        int i = 0;
        if (objs.size() == 0) {
           sb.append("<td style='text-align: left; vertical-align: center;' colspan='");
           sb.append(items.size());
           sb.append("'>-- No Rows --</td>");
        } else {
              ListIterator iter = objs.listIterator();
              // With several columns Hibernate returns each row as an Object[], and with one
              // column it returns the bare value, hence the two branches.
              if (items.size() > 1) {
                    while (iter.hasNext()) {
                          rowValues = (Object[]) iter.next();
                          for (i = 0; i < items.size(); i++) {
                                doCell(rowValues[i], sb);
                          }

                          // Rows are separated by </tr><tr>, and the last row is closed after the
                          // loop.
                          if (iter.hasNext()) {
                             sb.append("</tr><tr>");
                          }
                    }
              } else if (items.size() == 1) {
                        while (iter.hasNext()) {
                              Object o = null;
                              o = iter.next();
                              doCell(o, sb);
                              if (iter.hasNext()) {
                                 sb.append("</tr><tr>");
                              }
                        }
              }
        }
        sb.append("</tr>\n</tbody>\n</table>\n<br>");

        try {
          osw.write(sb.toString());
          // Flushed after every table, so in the all-categories mode each category's table reaches
          // the writer as soon as it is built.
          osw.flush();
        } catch (IOException e) {
                e.printStackTrace();
        }
    }
    
    /**
     * A null description becomes an empty string, so the tooltip markup around it stays well
     * formed.
     */
    private static String getDescription(String aDef) {
    	String ans = null;
    	if (aDef == null) {
            ans = "";
         } else {
              //remove single and double quotes
              ans = aDef.replace('\'', '`');
              ans = ans.replace('"', '`');
              ans = StringUtility.removeCrLf(ans, "<BR>");
         }
    	return ans;
    }

    /**
     * Writes one cell. A Calendar prints as weekday name, short month, two-digit day and year, and
     * setCalendar makes the formatter use that calendar's time zone. Any other value is escaped,
     * and null becomes a non-breaking space.
     */
    private static void doCell(Object o, StringBuffer sb) {
        sb.append("<td style='vertical-align: center;'>");
        if (o != null) {
             if ((o instanceof Calendar)) {
                Calendar oc = (Calendar) o;
                SimpleDateFormat mysdf = new SimpleDateFormat("EEEE MMM dd, yyyy");
                mysdf.setCalendar(oc);
                sb.append(mysdf.format(oc.getTime()));
             } else {
                   sb.append(escapeHtml(o.toString()));
             }
        } else {
              sb.append("&nbsp;");
        }
        sb.append("</td>");
    }

    public static void main(String[] args) {
    }
    
}
