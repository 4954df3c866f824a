/*
 * Provides static helpers that build parenthesised SQL "in" lists from identifiers, read a whole
 * stream into a String, and write an HTML report of values lying a given number of standard
 * deviations from the mean. The two-argument outlierReport writes the page header and sorts the
 * used metadata items. It then calls the per-item outlierReport for each item with one shared
 * BufferedWriter and writes the footer. The per-item method runs two SQL queries, one for the low
 * tail and one for the high tail. It fills the HTML templates by text replacement before writing
 * them.
 */
package org.obnomex.util.db;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.util.MetadataItemComparator;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.DatabaseNotAvailableException;

public class Utilities  {

    public static void main(String[] args) {
        // Demonstrates sorting and de-duplication: the four inputs with a repeated "2CPK" print as
        // ('101D','2CPK','4HHB').
        Collection c = new ArrayList();
        c.add("4HHB");
        c.add("2CPK");
        c.add("2CPK");
        c.add("101D");
        System.err.println(getIdList(c)); 
        System.exit(1);
        
        FileWriter fw;
        try {
            fw = new FileWriter("outlierReport7sigma.html");
            Utilities.outlierReport(fw, 7); 
            fw.flush();
            fw.close();
            System.exit(0);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
    }
    

    /**
     *  Construct a string corresponding to the streamed bytes.
     *  @param in The stream to read.
     *  @return A String from a stream.
     */
    public static String getStringFromStream(InputStream in) {

        byte[] ans = (byte[])null;
        ArrayList bl = new ArrayList();
        // Reads in 10000-byte chunks, copying each into an array of exactly the bytes read so the
        // last partial chunk carries no stale bytes from earlier reads.
        byte[] newbytes = new byte[10000];
        byte[] readbytes = (byte[]) null;

        int totalBytesRead = 0;

        int bytesread = 0;

        try {
            // Stops on end of stream (-1) or a zero-length read; a read error is printed and
            // whatever was read so far is still returned. The stream is not closed here.
            while ((bytesread = in.read(newbytes)) > 0) {
                totalBytesRead += bytesread;
                readbytes = new byte[bytesread];
                System.arraycopy(newbytes, 0, readbytes, 0, bytesread);
                bl.add(readbytes);
            }   
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Concatenates the chunks in read order into one array sized by the running total.
        ans = new byte[totalBytesRead];

        Iterator it = bl.iterator();
        int destPos = 0;
        while(it.hasNext()) {
            readbytes = (byte[])it.next(); 
            System.arraycopy(readbytes,0, ans, destPos, readbytes.length);
            destPos += readbytes.length;
        }
     

         // Decodes with the platform default charset.
         return new String(ans);
    }
    

    /**
     * Get a string to load an SQL 'in' clause with a collection of strings.
     * The output string is of the form:
     * ('natid','natid'...)
     * @param sa A list of entity ids.
     * @return a delimited id list
     */
    public static String getIdList(String[] sa) {

        StringBuffer ans = new StringBuffer();
        ans.append("(");
        // With three ids commaLimit is 2, so commas follow only indexes 0 and 1, giving
        // ('a','b','c'). An empty array yields "()". Order and duplicates are kept as given.
        int commaLimit =  sa.length - 1; 
        for (int i = 0; i < sa.length; i++) {
            ans.append("'"); 
            // Embedded quotes are doubled, so O'Neil becomes 'O''Neil'.
            ans.append(escapeQuotes(sa[i])); 
            ans.append("'");
            if (i < commaLimit)  ans.append(",");
        }
        ans.append(")");
        return ans.toString();
    }

    /**
     * Get a string to load an SQL 'in' clause with a collection of strings.
     * The output string is of the form:
     * ('natid','natid'...)
     * @param c a collection of natids
     * @return a delimited id list
     */
    public static String getIdList(Collection c) {

        return getIdList(c, false);

    }
    /**
     * Get a string to load an SQL 'in' clause with a collection of strings.
     * The output string is of the form:
     * ('natid','natid'...)  OR ('4HHB','4HHB'...) -- see onlyKeepStructId.
     * @param c a collection of natids  
     * @param onlyKeepStructId -- if true truncates string to 4 characters.
     * @return a delimited id list
     */
    public static String getIdList(Collection c, boolean onlyKeepStructId) {

        
        // A TreeSet sorts by natural order and drops duplicates, so elements must be mutually
        // comparable. A SortedSet argument is used as is, with its own ordering.
        SortedSet in = null;
        if (c instanceof SortedSet) {
            in = (SortedSet)c;
        } else {
            in = new TreeSet(c);
        }

        // Same comma rule as the array variant: a comma follows each element except the last, and
        // an empty set yields "()".
        int csz = in.size() - 1; 
        Iterator structureIdIterator = in.iterator();
        StringBuffer ans = new StringBuffer();
        int p = 0;
        ans.append("(");
        String anId = null;
        while (structureIdIterator.hasNext()) {
            ans.append("'");
            // Keeps only the first four characters, so elements shorter than four characters
            // throw. Truncation happens after de-duplication, so "4HHBA" and "4HHBB" both emit
            // '4HHB'.
            if (onlyKeepStructId) {
                anId = (String)structureIdIterator.next();
                ans.append(escapeQuotes(anId.substring(0,4)));
            } else {
                ans.append(escapeQuotes(structureIdIterator.next()));
            }
            ans.append("'");
            if (p < csz) {
                ans.append(",");
            }
            p++;
        }
        ans.append(")");
        return ans.toString();
    }

    /**
     * Double any single quotes so the value can stand inside an SQL string literal.
     * @param o the value to quote.
     * @return the value's text with single quotes doubled.
     */
    private static String escapeQuotes(Object o) {
        // String.valueOf turns a null element into the text null before the quotes are doubled.
        return String.valueOf(o).replace("'", "''");
    }
    
    /**
     * Get a string to load an SQL 'in' clause with a collection of strings representing "pure" integers.
     * The output string is of the form:
     * (1234,2345,...)
     * @param c a collection of strings representing "pure" integers. 
     * @return a delimited id list
     */
    public static String getIntIdList(Collection c) {

        
        // Strings sort lexically here, not numerically: {"9","10"} yields (10,9).
        SortedSet in = null;
        if (c instanceof SortedSet) {
            in = (SortedSet)c;
        } else {
            in = new TreeSet(c);
        }

        int csz = in.size() - 1; 
        Iterator structureIdIterator = in.iterator();
        StringBuffer ans = new StringBuffer();
        int p = 0;
        ans.append("("); 
        while (structureIdIterator.hasNext()) {
            // Values are appended unquoted and unescaped, as their toString text.
            ans.append(structureIdIterator.next());
            if (p < csz) {
                ans.append(",");
            }
            p++;
        }
        ans.append(")");
        return ans.toString();
    }


    /**
     * When true, the per-item report prints the category, row count, parent table and each query
     * to standard error.
     */
    private static boolean doSysOutsInOutlierReport = false;

    /**
     * Templates carry lowercase placeholder words (item, mean, stddev, count, sigma,
     * mmCIFCategory, mmCIFItem, sid, valuelist) that replaceAll swaps for values. Matching is
     * case-sensitive, so labels such as "Mean" and "Sigma" stay as written.
     */
    protected static final String outRptTop = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=ISO-8859-1\"><title>PDB Outlier Report</title></head><body><center><h2>PDB Outlier Report</h2></center><table cellpadding=\"2\" cellspacing=\"2\" border=\"1\" style=\"text-align: left; width: 100%;\"><tbody>";

    protected static final String outRptItemInfo = "<tr><td>&nbsp;</td></tr><tr align=\"center\"><td style=\"vertical-align: top; background-color: rgb(255, 255, 153);\">mmCIF Item:&nbsp;<b>item</b><br></td></tr>"+
                                      "<tr align=\"center\"><td style=\"vertical-align: top;\">Mean = mean &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; Std. Deviation = stddev</td></tr>";

    protected static final String outRptBelowMean= "<tr><td style=\"vertical-align: top;\"><b>count Structures with values sigma Sigma below the mean:</b>&nbsp;&nbsp;<a href=\"http://pdb-portal.example/pdb/statistics/histogram.do?mdcat=mmCIFCategory&mditem=mmCIFItem\" target='histWindow'><img src='http://pdb-portal.example/pdbstatic/images/histogram16x16.png' border=0 title='Drill Down for a histogram' alt='Drill Down for a histogram'></a></td></tr>";

    protected static final String outlierItem = "<tr><td style=\"vertical-align: top;\">&nbsp;&nbsp;&nbsp;&nbsp; <a href=\"http://pdb-portal.example/pdb/explore.do?structureId=sid\" target='structWindow'>sid</a> &nbsp;&nbsp;&nbsp;&nbsp; valuelist <br></td></tr>";
    
    protected static final String outRptAboveMean= "<tr><td style=\"vertical-align: top;\"><b>count Structures with values sigma Sigma above the mean:</b>&nbsp;&nbsp;<a href=\"http://pdb-portal.example/pdb/statistics/histogram.do?mdcat=mmCIFCategory&mditem=mmCIFItem\" target='histWindow'><img src='http://pdb-portal.example/pdbstatic/images/histogram16x16.png' border=0 title='Drill Down for a histogram' alt='Drill Down for a histogram'></a></td></tr>";
    
    protected static final String outRptBottom = "</tbody></table><br></body></html>";
    
    protected static final String exploreUrl = "http://pdb-portal.example/pdb/explore.do?structureId=";
    protected static final String histogramUrl = "http://pdb-portal.example/pdb/statistics/histogram.do?mdcat=mmCIFCategory&mditem=mmCIFItem&minLabel=lowend&maxLabel=highend";

    /**
     * Write a report of outliers to a BufferedWriter.
     * @param mc A mmCIF MetadataCategory object
     * @param anItem A mmCIF MetadataItem object  
     * @param osw A BufferedWriter.
     * @param numberOfSigmas The number of standard deviations from the mean.
     */
    
    public static void outlierReport(MetadataCategory mc, MetadataItem anItem, BufferedWriter osw, int numberOfSigmas) {

        // Skips a category when its class name contains ".derived." or its lowercased name
        // contains "matrix" at any position after the first character.
        if (mc.getClassName().indexOf(".derived.") > 0) return;
       
        if (mc.getCategoryName().toLowerCase().indexOf("matrix") > 0) return;

        Integer rc = mc.getActualRowCount();
        

        // Only categories with at least one row, a parent class and the datablock table as parent
        // are reported.
        if (rc == null || rc.intValue() < 1) return;
        if (mc.getParentClassName() == null) return;
        if (!mc.getParentTableName().equalsIgnoreCase("datablock" )) return;
        if (anItem.getItemName().toLowerCase().indexOf("matrix") > 0) return;
            
          
        Double sd = anItem.getStandardDeviation();
        Double mean = anItem.getArithmeticMean();
        // A missing mean or standard deviation, or a deviation of at most 1e-11, skips the item.
        // Otherwise every value would sit outside a near-zero band.
        if (sd == null || mean == null || sd <= 0.00000000001) return;
        
        BufferedWriter myOut = osw;
        String aQuery = null;
        String tn = null;
        String in = null; 
        String oldId = "";
        String anId = null;
        StringBuffer valList = new StringBuffer();
        
        if (doSysOutsInOutlierReport) {
            System.err.println(mc.getDisplayName());
            System.err.println(mc.getDisplayName() +  " has "+rc+"rows.");
            System.err.println(mc.getDisplayName() +  " has parent table "+mc.getParentTableName());
        }
        
        String aline = outRptItemInfo; 
        try {
            // With mean 2.0, sd 0.5 and 7 sigmas, the band is -1.5 to 5.5; values strictly outside
            // it are listed.
            double lowval = mean - (double)numberOfSigmas * sd; 
            double hival = mean + (double)numberOfSigmas * sd;

            tn = mc.getTableName();
            in = tn + "." + anItem.getFieldName();
            // Joins each row to its datablock through parent_obj_id. Ordering by datablock name
            // keeps all values of one structure adjacent, which the grouping loop below relies on.
            aQuery = "select db.datablockname, "+in+" from datablock db inner join " +
                     tn + " on db.obj_id = "+tn+".parent_obj_id " +
                     " where "+in+" < "+Double.toString(lowval) +
                     " order by db.datablockname, " + in;

            if (doSysOutsInOutlierReport) System.err.println("running: "+aQuery);

            CachedRowSet rows = QueryLookupValues.querySql(aQuery);

            boolean itemstatsDone = false;
            // The item header is written only when a tail has rows, so items with no outliers add
            // nothing to the page.
            if (rows.size() > 0) {
                aline = aline.replaceAll("item", mc.getDisplayName()+"."+anItem.getItemName());
                aline = aline.replaceAll("mean", mean.toString());
                aline = aline.replaceAll("stddev",sd.toString());
                myOut.write(aline);
                itemstatsDone = true;
                // The count is the number of rows, not of distinct structures: rows (1ABC,-2),
                // (1ABC,-1.8) and (2XYZ,-3) report 3.
                aline = outRptBelowMean.replaceAll("count", Integer.toString(rows.size()));
                aline = aline.replaceAll("sigma", Integer.toString(numberOfSigmas));
                aline = aline.replaceAll("mmCIFCategory", mc.getDisplayName());
                aline = aline.replaceAll("mmCIFItem", anItem.getItemName());
                myOut.write(aline);
                
                aline = outlierItem;

    
                // rows are ordered by structure id; one line per structure lists all its values
                while(rows.next()) {
                   
                    // oldId starts as "", so the first row never flushes a line; this assumes no
                    // datablock name is empty.
                    anId = rows.getString(1);

                   if (!anId.equals(oldId)) {
                       if (!oldId.equals("")) { 
                           // A change of id writes the previous structure's line. substring(2)
                           // strips the leading ", ", so 1ABC gets "-2, -1.8".
                           aline = aline.replaceAll("valuelist",valList.substring(2));
                           myOut.write(aline);
                       }
                       aline = outlierItem;
                       valList.setLength(0);
                       aline = aline.replaceAll("sid", anId);
                       oldId = anId;
                   } 
                   valList.append(", ");
                   valList.append(rows.getString(2));
                }
                // Writes the last structure's line, which no id change flushes; rows.size() > 0
                // guarantees at least one group exists here.
                aline = aline.replaceAll("valuelist",valList.substring(2));
                myOut.write(aline);
                oldId="";
                valList.setLength(0);
            }
            
            // Mirrors the low-tail query with the upper bound and ">".
            aQuery = "select db.datablockname, "+in+" from datablock db inner join " +
            tn + " on db.obj_id = "+tn+".parent_obj_id " +
            " where "+in+" > "+Double.toString(hival) +
            " order by db.datablockname, " + in;

            if (doSysOutsInOutlierReport) System.err.println("running: "+aQuery);

            rows = QueryLookupValues.querySql(aQuery);

           
            
            if (rows.size() > 0) {
                // Writes the item header here only when the low tail had no rows, so it appears
                // once per item.
                if (!itemstatsDone) {
                    aline = outRptItemInfo.replaceAll("item", mc.getDisplayName()+"."+anItem.getItemName());
                    aline = aline.replaceAll("mean", mean.toString());
                    aline = aline.replaceAll("stddev",sd.toString());
                    myOut.write(aline);
                }
                
                aline = outRptAboveMean.replaceAll("count", Integer.toString(rows.size()));
                aline = aline.replaceAll("sigma", Integer.toString(numberOfSigmas));
                aline = aline.replaceAll("mmCIFCategory", mc.getDisplayName());
                aline = aline.replaceAll("mmCIFItem", anItem.getItemName());
                myOut.write(aline);
                aline = outlierItem;
                // Clears grouping state so the high tail starts fresh.
                oldId = "";
                valList.setLength(0);
                while(rows.next()) {
                    
                    anId = rows.getString(1);
                    
                    if (!anId.equals(oldId)) {
                        if (!oldId.equals("")) {
                            aline = aline.replaceAll("valuelist",valList.substring(2));
                            myOut.write(aline);
                        }
                        aline = outlierItem;
                        valList.setLength(0);
                        aline = aline.replaceAll("sid", anId);
                        oldId = anId;
                    } 
                    valList.append(", ");
                    valList.append(rows.getString(2));
                }
                
                // Flushes the final high-tail group, as for the low tail.
                aline = aline.replaceAll("valuelist",valList.substring(2));
                myOut.write(aline);
                oldId="";
                valList.setLength(0); 
            }        
            // Flushing happens only when both queries and writes succeed.
            myOut.flush();
               
        } catch (IOException e) {
            // Each failure is printed and the item's section may be left partly written; the
            // caller carries on with the next item.
            e.printStackTrace();
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (HibernateException e) {
            e.printStackTrace();
        } 
        
        

        
    }
    /**
     * Write a report of outliers to an OutputStreamWriter.
     * @param osw The output stream writer to write to.
     * @param numberOfSigmas The number of standard deviations
     * from the mean to be considered an outlier.
     */
    public static void outlierReport(OutputStreamWriter osw, int numberOfSigmas) {
                
        // Ordering by MetadataItemComparator fixes the report order. Items the comparator treats
        // as equal collapse into one.
        TreeSet ts = new TreeSet(new MetadataItemComparator());
        BufferedWriter myOut = new BufferedWriter(osw);
        
        try {
            myOut.write(outRptTop);
            MetadataItem mdi = null;

            // Copies the used items into the sorted set before any report is written.
            ListIterator li = Utils.getUsedItems().listIterator();
            while (li.hasNext()) {
                mdi = (MetadataItem)li.next();
                ts.add(mdi);
            }
        
            Iterator tsIt = ts.iterator();
            while(tsIt.hasNext()) {
                mdi = (MetadataItem)tsIt.next();
                // Every item shares myOut; the category/item name printed to standard error tracks
                // progress.
                outlierReport(mdi.getMetadataCategory(), mdi, myOut, numberOfSigmas);
                System.err.println(mdi.getMetadataCategory().getDisplayName()+"."+mdi.getItemName());
            }

            // Closes the HTML. Any exception skips it and is only printed. The underlying writer
            // is flushed but not closed.
            myOut.write(outRptBottom);
            myOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
     }
   
}
