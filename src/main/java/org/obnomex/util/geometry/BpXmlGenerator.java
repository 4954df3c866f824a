/*
 * Builds a PlotML plot of per-residue B factors for one chain of a structure and appends it to a
 * caller's StringBuffer. getData reads the lowest and highest residue_id for the chain from
 * resproperties. It then writes the header, title, widened x range and axis labels. Next it calls
 * getDataSet twice, so the all-atom series (residue_b) comes before the backbone series
 * (backbone_b). Each method opens and closes its own stateless Hibernate session; on failure it
 * closes what it opened and passes the session and exception to
 * HibernateUtils.HandleHibernateException.
 */
package org.obnomex.util.geometry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class BpXmlGenerator {

    /**
     * Appends a whole plot document to xmlString, or nothing when the chain has no rows; pdbid
     * must be non-null because its upper-cased form goes into the title.
     */
    public static void getData(StringBuffer xmlString, String pdbid, String
     chain_id) {
        StatelessSession s    = null;
        PreparedStatement aSQLStatement=null;
        ResultSet rs = null;
        int minVal=0,maxVal=0;

        // Only a NULL bound clears this; an exception in the query block leaves it true, so the
        // document is still written with whatever bounds were set, 0 by default.
        boolean doXml=true;
        try {
             s = HibernateUtils.getStatelessSession();

            aSQLStatement = s.connection().prepareStatement(
             "select min(residue_id), max(residue_id) from resproperties where struct_id=? and chain_id=? ");
            aSQLStatement.setString(1, pdbid);
            aSQLStatement.setString(2, chain_id);

            rs = aSQLStatement.executeQuery();

            if(rs.next()){
                // An aggregate over no rows still returns one row of NULLs, and getInt would read
                // those as 0, so the null test is made on getString first.
                if(rs.getString(1)==null || rs.getString(2)==null){
                    doXml=false;
                }
                // Bounds are widened by one so the end points sit inside the plot: residues 1 to
                // 300 give an xRange of 0 to 301.
                minVal  = rs.getInt(1)-1;
                maxVal  = rs.getInt(2)+1;
             }

            rs.close();        rs=null;
            aSQLStatement.close(); aSQLStatement=null;
            s.close();         s=null;

        } catch(Exception e) {
            try{if(rs!=null) rs.close();               }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(aSQLStatement!=null)aSQLStatement.close();}catch(Exception ignore){PdbLogger.ignoringError(ignore);}

            HibernateUtils.HandleHibernateException(s, e);
        }

        if(doXml){
        // File structure required: header, xrange, title,
        //axis labels, dataset
        xmlString.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");

        xmlString.append("<!DOCTYPE plot PUBLIC \"-//UC Berkeley//DTD PlotML 1//EN\"\n");

        xmlString.append(" \"http://ptolemy.eecs.berkeley.edu/archive/plotml.dtd\">\n");

        xmlString.append("<plot>\n");

        xmlString.append("<title>");
        xmlString.append("Mean B factor plot for ");
        xmlString.append(pdbid.toUpperCase());
        xmlString.append(":");
        xmlString.append(chain_id);
        xmlString.append("</title>\n");

        xmlString.append("<xRange min=\"");
        xmlString.append(minVal);
        xmlString.append("\" max=\"");
        xmlString.append(maxVal);
        xmlString.append("\"/>\n");

        xmlString.append("<xLabel>");
        xmlString.append("Residue Id");
        xmlString.append("</xLabel>\n");
        xmlString.append("<yLabel>B factor</yLabel>\n");

        String selfield="residue_b", name="all atoms";
        BpXmlGenerator.getDataSet(pdbid, chain_id, selfield, name, xmlString);

        String stdfield="backbone_b", stdname="backbone";
        BpXmlGenerator.getDataSet(pdbid, chain_id, stdfield, stdname, xmlString);

        xmlString.append("</plot>\n");
        }
    }

    /**
     * Appends one dataset element to sb. selfield is concatenated into the SQL as a column name,
     * because a column cannot be bound as a parameter, so it must name a column of resproperties.
     */
    public static void getDataSet(String pdbid, String chain_id, String selfield, String name, StringBuffer sb) {
        StatelessSession s=null;
        PreparedStatement sSQLStatement=null;
        ResultSet rs = null;
        try {
            s = HibernateUtils.getStatelessSession();

            // file type: <dataset> tag
            sb.append("<dataset name=\"");
            sb.append(name);
            sb.append("\" connected=\"yes\" stems=\"no\">\n");

            StringBuffer sSQL=new StringBuffer();
            sSQL.append("select residue_id, ");
            sSQL.append(selfield);
            sSQL.append(" from resproperties");
            sSQL.append(" where struct_id=? and chain_id=? order by residue_id");

            sSQLStatement=s.connection().prepareStatement(sSQL.toString());
            sSQLStatement.setString(1, pdbid);
	        sSQLStatement.setString(2, chain_id);

            rs = sSQLStatement.executeQuery();
            String resId=null;
            String value=null;

            // first data point
            rs.next();
            // The first row becomes an m element, which starts the line, and every later row a p
            // element joined to the one before, in residue_id order.
            resId=rs.getString("residue_id");
            value=rs.getString(selfield);

            sb.append("<m x=\"");
            sb.append(resId);
            sb.append("\" y=\"");
            sb.append(value);
            sb.append("\"/>\n");

            // connecting points
            while( rs.next()){
                resId=rs.getString("residue_id");
                value=rs.getString(selfield);

                sb.append("<p x=\"");
                sb.append(resId);
                sb.append("\" y=\"");
                sb.append(value);
                sb.append("\"/>\n");
            }

            sb.append("</dataset>\n");

            rs.close();        rs=null;
            sSQLStatement.close();   sSQLStatement=null;
            s.close();         s=null;

        } catch(Exception e) {
            try{if(rs!=null) rs.close();               }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(sSQLStatement!=null)sSQLStatement.close(); }catch(Exception ignore){PdbLogger.ignoringError(ignore);}

            HibernateUtils.HandleHibernateException(s, e);
        }
    }
}
