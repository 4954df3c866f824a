/*
 * Builds a PlotML omega angle plot for one chain from geometryda rows whose subtype is Omega and
 * appends it to a caller's StringBuffer. getData reads the lowest and highest residue_id with two
 * statements, closes its session, and writes the header, title, x range and labels. It then
 * appends two datasets from getDataSet: the measured value per residue, named structure, and a
 * constant standard line, named standard. Each getDataSet call opens its own session, queries the
 * same rows and returns its dataset in a new buffer.
 */
package org.obnomex.util.geometry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class OmeXmlGenerator {
    /**
     * Unlike the B factor and fold deviation plots, the document is always written and the x range
     * is not widened; for a chain with no Omega rows the range is 0 to 0 and both datasets hold no
     * points.
     */
    public static void getData(StringBuffer xmlString, String pdbid, String chain_id) {
        StatelessSession s = null;
        PreparedStatement minSQLStatement = null;
        PreparedStatement maxSQLStatement = null;
        ResultSet rsMin = null;
        ResultSet rsMax = null;
        try {
            s = HibernateUtils.getStatelessSession();

            int minVal=0;

            StringBuffer minSQL = new StringBuffer();
            minSQL.append("select min(residue_id) as minVal from ");
            minSQL.append("geometryda");
            minSQL.append(" where struct_id=? and chain_id=? and subtype=?");

            minSQLStatement = s.connection().prepareStatement(minSQL.toString());
            minSQLStatement.setString(1, pdbid);
            minSQLStatement.setString(2, chain_id);
            minSQLStatement.setString(3, "Omega");
            rsMin = minSQLStatement.executeQuery();
            if (rsMin.next()) {
                // getInt reads a NULL minimum, from a chain with no Omega rows, as 0.
                minVal=rsMin.getInt("minVal");
            }
            rsMin.close();
            rsMin = null;

            minSQLStatement.close();
            minSQLStatement = null;

            int maxVal=0;

            StringBuffer maxSQL = new StringBuffer();
            maxSQL.append("select max(residue_id) as maxVal from ");
            maxSQL.append("geometryda");
            maxSQL.append(" where struct_id=? and chain_id=? and subtype=?");

            maxSQLStatement = s.connection().prepareStatement(maxSQL.toString());
            maxSQLStatement.setString(1, pdbid);
            maxSQLStatement.setString(2, chain_id);
            maxSQLStatement.setString(3, "Omega");
            rsMax = maxSQLStatement.executeQuery();
            if (rsMax.next()) {
                maxVal=rsMax.getInt("maxVal");
            }

            rsMax.close();   rsMax = null;
            maxSQLStatement.close(); maxSQLStatement = null;

            // Closing here means the sessions opened by getDataSet below are never held at the
            // same time as this one.
            s.close();         s = null;
        // File structure required: header, xrange, title,
        //axis labels, dataset
        xmlString.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");

        xmlString.append("<!DOCTYPE plot PUBLIC \"-//UC Berkeley//DTD PlotML 1//EN\"\n");

        xmlString.append(" \"http://ptolemy.eecs.berkeley.edu/archive/plotml.dtd\">\n");

        xmlString.append("<plot>\n");

        xmlString.append("<title>");
        xmlString.append("Omega Plot for ");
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
        xmlString.append("<yLabel>Omega (degrees)</yLabel>\n");

        // dataset: name, selected field
        String selfield="value", name="structure";

        StringBuffer dataset1=OmeXmlGenerator.getDataSet
         (pdbid,chain_id, selfield, name);
        xmlString.append(dataset1);

	    String stdfield="std_value", stdname="standard";

        StringBuffer dataset2=OmeXmlGenerator.getDataSet
         (pdbid, chain_id,stdfield, stdname);
        xmlString.append(dataset2);

        xmlString.append("</plot>\n");

        } catch(Exception e) {
            e.printStackTrace();
            try{if(rsMin != null) rsMin.close();               }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(minSQLStatement!=null)minSQLStatement.close();}catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(rsMax != null) rsMax.close();               }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(maxSQLStatement!=null)maxSQLStatement.close();}catch(Exception ignore){PdbLogger.ignoringError(ignore);}

            HibernateUtils.HandleHibernateException(s, e);
        }

    }

    /**
     * Returns a new buffer with one dataset element. selfield only chooses where y comes from:
     * std_value gives the constant standard, and any other name is read as a column of the result,
     * which holds only residue_id and value.
     */
    public static StringBuffer getDataSet(String pdbid, String chain_id, String selfield, String name) {
        StatelessSession s = null;
        PreparedStatement sSQLStatement = null;
        ResultSet rs = null;
        StringBuffer sb = new StringBuffer();

        try {
            s = HibernateUtils.getStatelessSession();

            // file type: <dataset> tag
             sb.append("<dataset name=\"");
            sb.append(name);
            sb.append("\" ");
            sb.append("connected=\"yes\" stems=\"no\">\n");

            StringBuffer sSQL=new StringBuffer();

            // same for both structure and standard
            sSQL.append("select residue_id, ");
            // The value column is selected for both series, so the standard series walks the same
            // residue_id rows and gets one point per measured residue.
            sSQL.append("value");
            sSQL.append(" from geometryda");
            sSQL.append(" where struct_id=? and chain_id=? and subtype=? order by residue_id");

            sSQLStatement = s.connection().prepareStatement(sSQL.toString());
            sSQLStatement.setString(1, pdbid);
            sSQLStatement.setString(2, chain_id);
            sSQLStatement.setString(3, "Omega");
            rs = sSQLStatement.executeQuery();
            String resId = null;
            String value = null;

            // first data point
            if (rs.next()){
                resId = rs.getString("residue_id");
                if( selfield.equals("std_value") ){
                    // The standard y is the Omega entry of StdValues.values, the same for every
                    // point, so this series is a flat line across the chain.
                    value=( String )StdValues.values.get("Omega");
                }else{
                    value=rs.getString(selfield);
                }

                // The first point is an m element that starts the line; later rows are p elements
                // joined to the one before.
                sb.append("<m x=\"");
                sb.append(resId);
                sb.append("\" y=\"");
                sb.append(value);
                sb.append("\"/>\n");
            }

            // connecting points
            while (rs.next()) {
                resId = rs.getString("residue_id");
                if( selfield.equals("std_value") ){
                    value=( String )StdValues.values.get("Omega");
                }else{
                    value=rs.getString(selfield);
                }
                sb.append("<p x=\"");
                sb.append(resId);
                sb.append("\" y=\"");
                sb.append(value);
                sb.append("\"/>\n");
            }

            sb.append("</dataset>\n");

            rs.close();        rs = null;

            sSQLStatement.close();   sSQLStatement = null;

            s.close();         s = null;
        }catch (Exception e) {
            e.printStackTrace();
            try{if (rs != null) rs.close();               }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if (sSQLStatement != null) sSQLStatement.close(); }catch(Exception ignore){PdbLogger.ignoringError(ignore);}

            HibernateUtils.HandleHibernateException(s, e);
        }

        return sb;
    }
}
