/*
 * Builds a PlotML plot of the fold deviation score for each residue of one chain and appends it to
 * a caller's StringBuffer. getData reads the chain's lowest and highest residue_id from
 * resproperties with two separate statements. It then writes the header, title, widened x range
 * and axis labels, and appends the single series that getDataSet returns. Unlike the B factor
 * plot, getDataSet builds its dataset in a fresh buffer and hands it back, and the series carries
 * dot marks and no name attribute.
 */
package org.obnomex.util.geometry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class FdsXmlGenerator {

	/**
	 * Writes nothing when either bound is NULL, which is what min and max return for a chain with
	 * no rows; pdbid must be non-null for the title.
	 */
	public static void getData(StringBuffer xmlString, String pdbid, String
	 chain_id) {
		StatelessSession s    = null;
        PreparedStatement minSQLStatement=null;
        PreparedStatement maxSQLStatement=null;
        ResultSet rsMin = null;
        ResultSet rsMax = null;
        boolean doXml=true;
        int minVal=0,maxVal=0;

		try {
			 s = HibernateUtils.getStatelessSession();

		    StringBuffer minSQL=new StringBuffer();

            minSQL.append("select min(residue_id) as minVal from ");
            minSQL.append("resproperties");
            minSQL.append(" where struct_id=? and chain_id=?");

		    minSQLStatement=s.connection().prepareStatement(minSQL.toString());

			minSQLStatement.setString(1, pdbid);
	        minSQLStatement.setString(2, chain_id);

            // Both result sets stay open together on the same connection until the bounds are read
            // below.
            rsMin = minSQLStatement.executeQuery();

            StringBuffer maxSQL=new StringBuffer();
            maxSQL.append("select max(residue_id) as maxVal from ");
            maxSQL.append("resproperties");
            maxSQL.append(" where struct_id=? and chain_id=?");

            maxSQLStatement=s.connection().prepareStatement(maxSQL.toString());

            maxSQLStatement.setString(1, pdbid);
            maxSQLStatement.setString(2, chain_id);

            rsMax = maxSQLStatement.executeQuery();

            // no plot when the chain has no rows in resproperties
            rsMin.next();
            // The bound is read as text so NULL can be told apart from 0, then parsed and widened:
            // a minimum residue_id of 5 gives an xRange minimum of 4.
            if(rsMin.getString("minVal")==null)doXml=false;
            else                               minVal =Integer.parseInt(rsMin.getString("minVal"))-1;

            rsMax.next();
	        // Widened the other way, a maximum of 120 gives 121.
	        if(rsMax.getString("maxVal")==null)doXml=false;
	        else                               maxVal =Integer.parseInt(rsMax.getString("maxVal"))+1;

            rsMin.close();         rsMin=null;
            minSQLStatement.close(); minSQLStatement=null;

            rsMax.close();         rsMax=null;
            maxSQLStatement.close(); maxSQLStatement=null;
            s.close();          s=null;

        } catch(Exception e) {
            // Each close is wrapped on its own, so one failure still lets the others run; the
            // session itself is left to HandleHibernateException.
            try{if(rsMin!=null) rsMin.close();                 }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(minSQLStatement!=null)minSQLStatement.close(); }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(rsMax!=null) rsMax.close();                 }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(maxSQLStatement!=null)maxSQLStatement.close(); }catch(Exception ignore){PdbLogger.ignoringError(ignore);}

		      HibernateUtils.HandleHibernateException(s, e);
         }

        // An exception caught before the bounds are read leaves doXml true, so a document with an
        // xRange of 0 to 0 is still written.
        if(doXml){
        // File required: header, xrange, title,
        //axis labels, dataset
        xmlString.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");

        xmlString.append("<!DOCTYPE plot PUBLIC \"-//UC Berkeley//DTD PlotML 1//EN\"\n");

        xmlString.append(" \"http://ptolemy.eecs.berkeley.edu/archive/plotml.dtd\">\n");

        xmlString.append("<plot>\n");

        xmlString.append("<title>");
        xmlString.append("FDS plot for ");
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
        xmlString.append("<yLabel>Fold Deviation Score</yLabel>\n");

        // dataset - differs slightly from OMEGA plot
        String selfield="fds", name="";

        StringBuffer dataset1=FdsXmlGenerator.getDataSet
         (pdbid, chain_id, selfield, name);
        xmlString.append(dataset1);

        xmlString.append("</plot>\n");
        }
	}

    /**
     * Returns a new buffer holding one dataset element, or whatever was appended before a failure.
     * selfield is joined into the SQL as a column name, so it must name a column of resproperties.
     */
    public static StringBuffer getDataSet(String pdbid, String chain_id, String selfield, String name) {
        StatelessSession s = null;
        PreparedStatement sSQLStatement=null;
        ResultSet rs = null;
        StringBuffer sb=new StringBuffer();
        try {
            s = HibernateUtils.getStatelessSession();

            // file type: <dataset> tag
            sb.append("<dataset ");
            sb.append("marks=\"dots\" connected=\"yes\" stems=\"no\">\n");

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
            // The first row is written as an m element that starts the line, and each later row as
            // a p element joined to the one before, in residue_id order.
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
            try{if(rs!=null) rs.close();             }catch(Exception ignore){PdbLogger.ignoringError(ignore);}
            try{if(sSQLStatement!=null)sSQLStatement.close(); }catch(Exception ignore){PdbLogger.ignoringError(ignore);}

		    HibernateUtils.HandleHibernateException(s, e);
        }
        return sb;
    }
}
