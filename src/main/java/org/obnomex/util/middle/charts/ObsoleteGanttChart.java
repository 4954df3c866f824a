/*
 * Builds an HTML table as a string, drawing one horizontal bar per entry in the obsolete-id tree
 * for a given id. The time axis runs from 1972-01-01 to the moment of the call. The table has
 * three columns: a fixed id column, a flexible chart column and a fixed right margin. Three header
 * rows (title, axis date labels, black axis line) come first, then one row per ObsoleteIdInfo,
 * then a footer row. Within each chart row, three nested cells (gap, bar, gap) are sized in pixels
 * from the dates. Obsolete ids get a red bar linking to the obsolete file; others get a green bar
 * linking to the explorer page.
 */
package org.obnomex.util.middle.charts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.obnomex.util.middle.ObsoleteIdInfo;
import org.obnomex.util.middle.PdbIdType;

/**
*
* Generates the obsolete-entry Gantt chart as an HTML table.
* 
*/
public class ObsoleteGanttChart
{
/**
 * tableWidth must exceed 85 pixels (75 + 10), or the chart column width becomes zero or negative.
 */
public static String generateObsoleteGanttChartAsHtmlTable( String obsoleteId, int tableWidth )
    {
String htmlTable = null;
       
ObsoleteIdInfo idInfo = null;
String id = null;
String url = null;
String altTag = null;
String popUp = null;
String barColor = null;

// A fixed US locale and the yyyy-MM-dd pattern make both parsing and the printed labels
// independent of the host locale.
SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd", Locale.US );

Date startDate = null;
Date endDate = null;

// These two calendars are reused for every row, converting each entry's dates to milliseconds.
Calendar startCal = new GregorianCalendar();
Calendar endCal = new GregorianCalendar();
// lastCal is never set, so it keeps its construction time and marks the right end of the axis as
// "now".
Calendar firstCal = new GregorianCalendar();
Calendar lastCal = new GregorianCalendar();

try { firstCal.setTime( sdf.parse( "1972-01-01" ) ); }
catch ( ParseException pe ) { pe.printStackTrace(); }


    
// Rows appear in this set's iteration order.
TreeSet allIdInfos = ObsoleteIdInfo.getObsIdTree( obsoleteId );
Iterator treeSetIterator = allIdInfos.iterator();

// For example, a tableWidth of 600 leaves 600 - 75 - 10 = 515 pixels for the chart column.
int col1 = 75;  // Column width (in pixels) for the id
int col3 = 10;  // Column width (in pixels) for the empty column on the right

// The middle column is flexible (for optimal fit), so its width is a function of the other fixed column widths.
int col2 = tableWidth - col1 - col3;

// The time axis runs from 1972-01-01 to now.
long first_ms = firstCal.getTimeInMillis();
long last_ms = lastCal.getTimeInMillis();

// The spacer image gives otherwise empty cells content so their width and height take effect.
String img1pix = "<img src=\"/pdbstatic/images/pixel.gif\">";


//----

htmlTable = "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"" + tableWidth + "px\">\n";


// Title row: grey side cells around the centred heading.
htmlTable += "<tr>\n";
htmlTable += "<td bgcolor=\"#CCCCCC\" height=\"20px\" width=\"" + col1 + "px\">" + img1pix + "</td>\n";
htmlTable += "<td align=\"center\" valign=\"top\" bgcolor=\"#CCCCCC\" height=\"20px\" width=\"" + col2 + "px\">" + "<font size=\"-1\"><b>Archive of Obsolete PDB Structures</b></font></td>\n";
htmlTable += "<td bgcolor=\"#CCCCCC\" width=\"" + col3 + "px\">" + img1pix + "</td>\n";
htmlTable += "</tr>\n";


// Second row: the axis start and end dates, left- and right-aligned in a nested table as wide as
// the chart column.
htmlTable += "<tr>\n";
htmlTable += "<td bgcolor=\"#CCCCCC\" width=\"" + col1 + "px\">" + img1pix + "</td>\n";

    htmlTable += "<td bgcolor=\"#CCCCCC\" width=\"" + col2 + "px\">\n";
    htmlTable += "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"" + col2 + "px\">\n";
        htmlTable += "<tr>\n";
        htmlTable += "<td align=\"left\"><font size=\"-2\">" + sdf.format(firstCal.getTime()) + "</font></td>\n";
        htmlTable += "<td align=\"right\"><font size=\"-2\">" + sdf.format(lastCal.getTime()) + "</font></td>\n";
        htmlTable += "</tr>\n";
    htmlTable += "</table>\n";
    htmlTable += "</td>\n";

htmlTable += "<td bgcolor=\"#CCCCCC\" width=\"" + col3 + "px\">" + img1pix + "</td>\n";
htmlTable += "</tr>\n";
    
// Third row: a 3-pixel black line spanning the chart column as the axis.
htmlTable += "<tr>\n";
htmlTable += "<td bgcolor=\"#CCCCCC\" height=\"14px\" width=\"" + col1 + "px\">" + img1pix + "</td>\n";
htmlTable += "<td bgcolor=\"#CCCCCC\" height=\"14px\" width=\"" + col2 + "px\">\n";
htmlTable += "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"" + col2 + "px\">\n";
        htmlTable += "<tr>\n";
        htmlTable += "<td valign=\"top\" align=\"left\" height=\"3px\" bgcolor=\"black\" " + "width=\"" + col2 + "px\">" + img1pix + "</td>\n";
        htmlTable += "</tr>\n";
htmlTable += "</table>\n";
htmlTable += "</td>\n";
htmlTable += "<td bgcolor=\"#CCCCCC\" width=\"" + col3 + "px\">" + img1pix + "</td>\n";
htmlTable += "</tr>\n";
    
while ( treeSetIterator.hasNext() )
    {
    idInfo = ( ObsoleteIdInfo ) treeSetIterator.next();
    
    id = idInfo.getId();
        
    startCal.setTime( idInfo.getDepDate() );
    endCal.setTime( idInfo.getEndDate() );

    long start_ms = startCal.getTimeInMillis();
    long end_ms = endCal.getTimeInMillis();
        
    // Both offsets are proportional to the axis span and are truncated to whole pixels. With a
    // 515-pixel column and a 50-year axis, an entry deposited 25 years in that lasted 5 years
    // gives pix1 = 257 (from 257.5) and pix2 = 51 (from 51.5).
    int pix1 = ( int ) ( ( start_ms - first_ms ) * col2 * 1.0 / ( last_ms - first_ms ) );
    int pix2 = ( int ) ( ( end_ms - start_ms ) * col2 * 1.0 / ( last_ms - first_ms ) );
    // The trailing gap takes the remainder, so the three cells always add up to col2; in the
    // example above, 515 - 257 - 51 = 207.
    int pix3 = col2 - pix1 - pix2;
    
    // The tooltip always shows the deposition date, or "n/a" when it is null.
    popUp = id + ", deposited: " + ( ( idInfo.getDepDate() != null ) ? sdf.format( idInfo.getDepDate() ) : "n/a" );
    
    // Only obsolete ids get the obsoleted date and a link to the lower-cased .pdb file; other ids
    // link to the structure page.
    if ( PdbIdType.isObsoleteId( id ))
        {
        popUp += ", obsoleted: " + ( ( idInfo.getEndDate() != null ) ? sdf.format( idInfo.getEndDate() ) : "n/a" );

        url = "/pdb/files/" + id.toLowerCase() + ".pdb";
        altTag = "\"Download obsolete PDB file\" title=\"Download obsolete PDB file\"";
        }
    else
        {
        url = "/pdb/explore.do?structureId="+id;
        altTag = "\"Go to Structure Explorer\" title=\"Go to Structure Explorer\"";
        }
    
    // The same isObsoleteId test picks the bar colour, so the colour always agrees with the link
    // chosen above.
    barColor =  ( PdbIdType.isObsoleteId( id ) ) ? "#FF0000" : "#00FF00";  // Red for obsolete, green for current
    
    htmlTable += "<tr>\n";
    
    // The ID.
    htmlTable += "<td align=\"center\" bgcolor=\"#CCCCCC\" height=\"14px\" width=\"" + col1 + "px\">"
        + "<a href=\"" + url + "\"" + altTag + "><font color=\"black\"><b>" + id + "</b></font></a></td>\n" ;
        
    // Chart.
    htmlTable += "<td width=\"" + col2 + "px\">\n";
    // Each row gets its own nested table so the three chart cells can be sized independently of
    // the outer columns.
    htmlTable += "<table bgcolor=\"white\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"" + col2 + "px\">\n";
    htmlTable += "<tr>\n";
        htmlTable += "<td align=\"left\" valign=\"center\" height=\"8px\" bgcolor=\"white\" " + "width=\"" + pix1 + "px\">";
        // The spacer is added only for a width of at least one pixel, so a zero-width gap stays
        // empty.
        if ( pix1 >= 1 )
            { htmlTable += img1pix; }
        htmlTable += "</td>\n";

        // The bar cell carries the tooltip text in both alt and title attributes.
        htmlTable += "<td align=\"left\" valign=\"center\" height=\"8px\" bgcolor=\"" + barColor + "\" "
        + "alt=\"" + popUp + "\" title=\"" + popUp + "\" "
        + "width=\"" + pix2 + "px\">";
        if ( pix2 >= 1 )
            { htmlTable += img1pix; }
        htmlTable += "</td>\n";

        htmlTable += "<td align=\"left\" valign=\"center\" height=\"8px\" bgcolor=\"white\" width=\"" + pix3 + "px\">";
        if ( pix3 >= 1 )
            { htmlTable += img1pix; }
        htmlTable += "</td>\n";
    htmlTable += "</tr>\n";
    htmlTable += "</table>\n";
    htmlTable += "</td>\n";
    
    // Empty right column.
    htmlTable += "<td bgcolor=\"#CCCCCC\" width=\"" + col3 + "px\">" + img1pix + "</td>\n";
    
    htmlTable += "</tr>\n";
    }

htmlTable += "<tr>\n";
// The footer spans all three columns at the full table width to close the grey frame.
htmlTable += "<td colspan=\"3\" bgcolor=\"#CCCCCC\" height=\"10px\" width=\"" + tableWidth + "px\">" + img1pix + "</td>\n";
htmlTable += "</tr>\n";
    

    
htmlTable += "</table>";

// The whole chart is returned as one string; nothing is written out here.
return( htmlTable );
}

}
