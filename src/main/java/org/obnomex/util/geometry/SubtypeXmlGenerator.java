/*
 * Builds PlotML XML plots of geometry values for one structure chain (bond lengths, bond angles
 * and dihedral angles), read through a Hibernate stateless session from the geometrybl, geometryba
 * and geometryda tables. getAllData walks the three subtype lists, calls getData for each subtype,
 * and writes any non-empty result to the file named by getFileName. getData first queries the
 * minimum and maximum value of the subtype to set the x range. It then calls getDataSet twice:
 * once for the stored values and once for the standard value of the subtype. Each query opens and
 * closes its own session, so calls share no state beyond the static subtype lists.
 */
package org.obnomex.util.geometry;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class SubtypeXmlGenerator {
	
	/* Bond Length Types */
	public static final String BLTYPE_C_N     		= "C-N";  
	/**
	 * Each constant is the file-name stem for one subtype. The suffixes _P, _G, _A and _I_T_V
	 * stand in for the "(P)", "(G)", "(A)" and "(I,T,V)" of the display names, which getFileName
	 * maps from.
	 */
	public static final String BLTYPE_C_N_pro 		= "C-N_P";
	public static final String BLTYPE_C_O	  		= "C-O";  
	public static final String BLTYPE_CA_C	  		= "CA-C"; 
	public static final String BLTYPE_CA_C_gly 		= "CA-C_G"; 
	public static final String BLTYPE_CA_CB	  		= "CA-CB"; 
	public static final String BLTYPE_CA_CB_ala 	= "CA-CB_A"; 
	public static final String BLTYPE_CA_CB_itv 	= "CA-CB_I_T_V"; 
	public static final String BLTYPE_N_CA    		= "N-CA"; 
	public static final String BLTYPE_N_CA_gly    	= "N-CA_G"; 
	public static final String BLTYPE_N_CA_pro		= "N-CA_P"; 

	/* Bond Angle Types */
	public static final String ANGTYPE_CA_NC       = "N-CA-C";
	public static final String ANGTYPE_CA_NC_pro   = "N-CA-C_P";
	public static final String ANGTYPE_CA_NC_gly   = "N-CA-C_G";
	public static final String ANGTYPE_CA_NCB      	= "N-CA-CB";
	public static final String ANGTYPE_CA_NCB_ala  	= "N-CA-CB_A";
	public static final String ANGTYPE_CA_NCB_pro  	= "N-CA-CB_P";	
	public static final String ANGTYPE_CA_NCB_itv   = "N-CA-CB_I_T_V";
	public static final String ANGTYPE_C_CAO		= "CA-C-O";
	public static final String ANGTYPE_C_CAO_gly   	= "CA-C-O_G";
	public static final String ANGTYPE_C_CAN		= "CA-C-N";
	public static final String ANGTYPE_C_CAN_pro	= "CA-C-N_P";
	public static final String ANGTYPE_C_CAN_gly	= "CA-C-N_G";
	public static final String ANGTYPE_CA_CBC		= "CB-CA-C";
	public static final String ANGTYPE_CA_CBC_ala	= "CB-CA-C_A";
	public static final String ANGTYPE_CA_CBC_itv	= "CB-CA-C_I_T_V";
	public static final String ANGTYPE_C_ON		= "O-C-N";
	public static final String ANGTYPE_C_ON_pro	= "O-C-N_P";
	public static final String ANGTYPE_N_CCA		= "C-N-CA";
	public static final String ANGTYPE_N_CCA_pro	= "C-N-CA_P";
	public static final String ANGTYPE_N_CCA_gly	= "C-N-CA_G";

	/* Dihedral Angle Types */
	public static final String DIHTYPE_CA_NCN        	= "Psi"; 
	/**
	 * Helix variants use "_helix" here, where the display names in daList use a space ("Psi
	 * helix").
	 */
	public static final String DIHTYPE_CA_NCN_gly    	= "Psi_G"; 
	public static final String DIHTYPE_CA_NCN_helix  	= "Psi_helix"; 
	public static final String DIHTYPE_N_CCAC   		= "Phi"; 
	public static final String DIHTYPE_N_CCAC_pro	    = "Phi_P";
	public static final String DIHTYPE_N_CCAC_helix 	= "Phi_helix"; 
	public static final String DIHTYPE_C_CANCA   	  	= "Omega"; 
	public static final String DIHTYPE_CA_NCBCG_gminus  = "Chi1_gminus"; 
	public static final String DIHTYPE_CA_NCBCG_trans   = "Chi1_trans"; 
	public static final String DIHTYPE_CA_NCBCG_gplus   = "Chi1_gplus";
	
	/**
	 * Display names of the subtypes for each table. They are bound as the subtype parameter of the
	 * queries and matched in getFileName.
	 */
	protected static final List blTypes;
	protected static final List baTypes;
	protected static final List daTypes;

    static {
    	// List order fixes the order in which getAllData queries and writes the subtypes.
    	List blList = new ArrayList();
    	blList.add("C-N");
    	blList.add("C-N(P)");
    	blList.add("C-O");
    	blList.add("CA-C");
    	blList.add("CA-C(G)");
    	blList.add("CA-CB");
    	blList.add("CA-CB(A)");
    	blList.add("CA-CB(I,T,V)");
    	blList.add("N-CA");
    	blList.add("N-CA(G)");
    	blList.add("N-CA(P)");
        blTypes = Collections.unmodifiableList(blList);
        
    	List baList = new ArrayList();
    	baList.add("CA-C-N");
    	baList.add("CA-C-N(G)");
    	baList.add("CA-C-N(P)");
    	baList.add("O-C-N");
    	baList.add("O-C-N(P)");
    	baList.add("CA-C-O");
    	baList.add("CA-C-O(G)");
    	baList.add("CB-CA-C");
    	baList.add("CB-CA-C(A)");
    	baList.add("CB-CA-C(I,T,V)");
    	baList.add("N-CA-C");
    	baList.add("N-CA-C(G)");
    	baList.add("N-CA-C(P)");
    	baList.add("N-CA-CB");
    	baList.add("N-CA-CB(A)");
    	baList.add("N-CA-CB(I,T,V)");
    	baList.add("N-CA-CB(P)");
    	baList.add("C-N-CA");
    	baList.add("C-N-CA(G)");
    	baList.add("C-N-CA(P)");
        baTypes = Collections.unmodifiableList(baList);
        
    	List daList = new ArrayList();
    	// Some dihedral names use a space rather than parentheses; getData turns underscores into
    	// spaces, so "Phi_helix" is queried as "Phi helix".
    	daList.add("Phi(P)");
    	daList.add("Phi helix");
    	daList.add("Phi");
    	daList.add("Psi helix");
    	daList.add("Psi(G)");
    	daList.add("Psi");
    	daList.add("Chi1 trans");
    	daList.add("Chi1 g(+)");
    	daList.add("Chi1 g(-)");
    	daList.add("Omega");
        daTypes = Collections.unmodifiableList(daList);
    }
    
    /**
     * Returns the shared unmodifiable list, so add or remove throws UnsupportedOperationException.
     */
    public static List getBlTypes() {    	
    	return blTypes;
    }
    
    public static List getBaTypes() {    	
    	return baTypes;
    }
    
    public static List getDaTypes() {    	
    	return daTypes;
    }
    
	/**
	 * Builds "pdbid_chain_stem.xml" from the stem constant matching the subtype within the given
	 * table. For example, ("1atp", "e", "geometryba", "N-CA-C(P)") gives "1atp_e_N-CA-C_P.xml".
	 * The ids are copied unchanged.
	 */
	public static String getFileName(String pdbid, String chain_id, String table, String subtype) {
		String filename = null;
		// Table and subtype must be non-null; both are compared ignoring case, so "c-n(p)" matches
		// "C-N(P)".
		if (table.equalsIgnoreCase("geometrybl")) {
			if (subtype.equalsIgnoreCase("C-N")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_C_N + ".xml";
			} else if (subtype.equalsIgnoreCase("C-N(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_C_N_pro + ".xml";
			} else if (subtype.equalsIgnoreCase("C-O")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_C_O + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-C")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_CA_C + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-C(G)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_CA_C_gly + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-CB")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_CA_CB + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-CB(A)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_CA_CB_ala + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-CB(I,T,V)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_CA_CB_itv + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_N_CA + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA(G)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_N_CA_gly + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.BLTYPE_N_CA_pro + ".xml";
			}
		} else if (table.equalsIgnoreCase("geometryba")) {
			if (subtype.equalsIgnoreCase("N-CA-C")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_NC + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA-C(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_NC_pro + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA-C(G)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_NC_gly + ".xml";				
			} else if (subtype.equalsIgnoreCase("N-CA-CB")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_NCB + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA-CB(A)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_NCB_ala + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA-CB(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_NCB_pro + ".xml";
			} else if (subtype.equalsIgnoreCase("N-CA-CB(I,T,V)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_NCB_itv + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-C-O")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_C_CAO + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-C-O(G)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_C_CAO_gly + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-C-N")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_C_CAN + ".xml";				
			} else if (subtype.equalsIgnoreCase("CA-C-N(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_C_CAN_pro + ".xml";
			} else if (subtype.equalsIgnoreCase("CA-C-N(G)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_C_CAN_gly + ".xml";
			} else if (subtype.equalsIgnoreCase("CB-CA-C")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_CBC + ".xml";
			} else if (subtype.equalsIgnoreCase("CB-CA-C(A)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_CBC_ala + ".xml";
			} else if (subtype.equalsIgnoreCase("CB-CA-C(I,T,V)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_CA_CBC_itv + ".xml";
			} else if (subtype.equalsIgnoreCase("O-C-N")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_C_ON + ".xml";
			} else if (subtype.equalsIgnoreCase("O-C-N(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_C_ON_pro + ".xml";
			} else if (subtype.equalsIgnoreCase("C-N-CA")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_N_CCA + ".xml";
			} else if (subtype.equalsIgnoreCase("C-N-CA(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_N_CCA_pro + ".xml";
			} else if (subtype.equalsIgnoreCase("C-N-CA(G)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.ANGTYPE_N_CCA_gly + ".xml";
			}
		} else if (table.equalsIgnoreCase("geometryda")) {
			if (subtype.equalsIgnoreCase("Psi")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_CA_NCN + ".xml";
			} else if (subtype.equalsIgnoreCase("Psi(G)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_CA_NCN_gly + ".xml";
			} else if (subtype.equalsIgnoreCase("Psi helix")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_CA_NCN_helix + ".xml";
			} else if (subtype.equalsIgnoreCase("Phi")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_N_CCAC + ".xml";
			} else if (subtype.equalsIgnoreCase("Phi(P)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_N_CCAC_pro + ".xml";
			} else if (subtype.equalsIgnoreCase("Phi helix")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_N_CCAC_helix + ".xml";
			} else if (subtype.equalsIgnoreCase("Omega")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_C_CANCA + ".xml";
			} else if (subtype.equalsIgnoreCase("Chi1 g(-)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_CA_NCBCG_gminus + ".xml";
			} else if (subtype.equalsIgnoreCase("Chi1 trans")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_CA_NCBCG_trans + ".xml";
			} else if (subtype.equalsIgnoreCase("Chi1 g(+)")) {
				filename = pdbid + "_" + chain_id + "_" + SubtypeXmlGenerator.DIHTYPE_CA_NCBCG_gplus + ".xml";
			}
		}
		// Null when the table or subtype has no branch. Every entry of blTypes, baTypes and
		// daTypes has a branch under its own table, so getAllData always gets a name.
		return filename;
	}
	
	/** Writes the plot of each subtype of the three tables that has rows to its getFileName file. */
	public static void getAllData(String pdbId, String chainId) {
		// tables and types are parallel arrays: index t pairs each table with its subtype list.
		String[] tables = {"geometrybl", "geometryba", "geometryda"};
		List[] types = {getBlTypes(), getBaTypes(), getDaTypes()};
		for (int t = 0; t < tables.length; t++) {
			for (int i = 0; i < types[t].size(); i++) {
				String subtype = (String)types[t].get(i);
				StringBuffer sb = new StringBuffer();
				getData(sb, subtype, chainId, tables[t], pdbId);
				// getData appends nothing when the subtype has no rows, so no file is created for
				// it.
				if (sb.length() == 0) continue;
				try {
					// The name is a relative path, so the file lands in the working directory; an
					// existing file of that name is overwritten.
					FileWriter fw = new FileWriter(getFileName(pdbId, chainId, tables[t], subtype));
					fw.write(sb.toString());
					fw.close();
				} catch (IOException e) {
					// A failed write is logged and the loop goes on to the next subtype.
					PdbLogger.error("Unable to write " + subtype + " of " + pdbId + ":" + chainId, e);
				}
			}
		}
	}
	
	/* The table name is concatenated into SQL, so only the known geometry tables are accepted */
	private static void checkTable(String table) {
		if (table == null || !(table.equalsIgnoreCase("geometrybl") || table.equalsIgnoreCase("geometryba")
				|| table.equalsIgnoreCase("geometryda"))) {
			throw new IllegalArgumentException("Unknown table: " + table);
		}
	}
	
	public static void getData(StringBuffer xmlString, String subtype, String chain_id, String table, String pdbid) {
		// Maps underscore spellings to the space-separated names used for the query and the x
		// label; the caller's string is not changed.
		subtype = subtype.replace('_',' ');
		
		StatelessSession s = null;
		PreparedStatement aSQLStatement = null;
		ResultSet rs = null;
		// doXml stays true unless the range query returns null bounds. Then no XML is appended at
		// all.
		double minVal = 0, maxVal = 0;
		boolean doXml = true;
		try {
			s = HibernateUtils.getStatelessSession();
			// Runs before the SQL is built; an unknown table throws IllegalArgumentException,
			// which lands in the catch below.
			checkTable(table);
			aSQLStatement = s.connection()
						.prepareStatement("select min(value), max(value) from " + table
								+ " where struct_id=? and chain_id=? and subtype=? ");
			aSQLStatement.setString(1, pdbid);
			aSQLStatement.setString(2, chain_id);
			aSQLStatement.setString(3, subtype);
			rs = aSQLStatement.executeQuery();
			// A min/max aggregate without GROUP BY returns one row even when nothing matches, with
			// both columns null. That null case is what marks the subtype as having no data.
			if (rs.next()) {
				if(rs.getString(1) == null || rs.getString(2) == null ) {
					doXml = false;
				}
				// Pads the range by 0.01 on each side: min 1.32 and max 1.35 give xRange 1.31 to
				// 1.36. getDouble reads a null as 0, but doXml is already false then.
				minVal = rs.getDouble(1) - 0.01;
				maxVal = rs.getDouble(2) + 0.01;
			} 
			// Each resource is nulled once closed, so the catch block only closes what is still
			// open.
			rs.close(); rs = null;
			aSQLStatement.close(); aSQLStatement = null;
			s.close(); s = null;
		} catch (Exception e) {
			// Close failures during cleanup are logged and ignored so the original exception still
			// reaches HandleHibernateException with the session.
			try { if (rs != null) rs.close(); } catch (Exception e1) { PdbLogger.ignoringError(e1); }
			try { if (aSQLStatement != null) aSQLStatement.close(); } catch (Exception e1) { PdbLogger.ignoringError(e1); }
			HibernateUtils.HandleHibernateException(s, e);
		}
		
		if (doXml) {	
			xmlString.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");
			xmlString.append("<!DOCTYPE plot PUBLIC \"-//UC Berkeley//DTD PlotML 1//EN\"\n");
			xmlString.append(" \"http://ptolemy.eecs.berkeley.edu/archive/plotml.dtd\">\n");
			xmlString.append("<plot>\n");
			xmlString.append("<title>");
			// The title follows the table; checkTable has already limited it to these three names.
			if (table.equalsIgnoreCase("geometrybl")) {
				xmlString.append("Bond Length");
			} else if (table.equalsIgnoreCase("geometryba")) {
				xmlString.append("Common Bond Angle");
			} else if (table.equalsIgnoreCase("geometryda")) {
				xmlString.append("Dihedral Angle");
			}
			xmlString.append("</title>\n");
			xmlString.append("<xRange min=\"");
			xmlString.append(minVal);
			xmlString.append("\" max=\"");
			xmlString.append(maxVal);
			xmlString.append("\"/>\n");
			xmlString.append("<xLabel>");
			xmlString.append(subtype);
			xmlString.append("</xLabel>\n");
			xmlString.append("<yLabel>Count</yLabel>\n");
			// Bin width and offset are fixed for every table and subtype.
			xmlString.append("<bin width=\"0.0001\" offset=\"0.01\"/>\n");
			
			// The first dataset holds the stored values and the second the standard value. Both
			// are drawn against the same residue ids in the same plot.
			String selfield = "value";
			getDataSet(xmlString, pdbid, table, chain_id, subtype, selfield);
			String stdfield = "std_value";
			getDataSet(xmlString, pdbid, table, chain_id, subtype, stdfield);	
			xmlString.append("</plot>\n");
		}
	}

	/**
	 * Appends one PlotML dataset for the subtype. The x of each point is residue_id, in ascending
	 * order. The y is the stored value, or, when selfield is "std_value", the entry for subtype in
	 * StdValues.values, which is the same for every point. Opens and closes its own session.
	 */
	public static void getDataSet(StringBuffer sb, String pdbid, String table, String chain_id, 
			String subtype, String selfield) {
		StatelessSession s = null;
		PreparedStatement sSQLStatement = null;
		ResultSet rs = null;

		try {
			s = HibernateUtils.getStatelessSession();
			
			sb.append("<dataset>\n");
			checkTable(table);
			StringBuffer sSQL = new StringBuffer();
			sSQL.append("select residue_id, ");
			// The value column is always selected; for "std_value" the rows only supply residue
			// ids and the row count.
			sSQL.append("value");
			sSQL.append(" from ");
			sSQL.append(table);
			// Placeholder order here is struct_id, subtype, chain_id, unlike the range query in
			// getData; the setString indexes below follow this order.
			sSQL.append(" where struct_id=? and subtype=? and chain_id=? order by residue_id");
			sSQLStatement = s.connection().prepareStatement(sSQL.toString());
			sSQLStatement.setString(1, pdbid);
			sSQLStatement.setString(2, subtype);
			sSQLStatement.setString(3, chain_id);
			rs = sSQLStatement.executeQuery();
			// The first row becomes an m element and later rows become p elements. In PlotML, m
			// starts a new line segment, while p joins a point to the one before.
			rs.next();
			String resId = rs.getString("residue_id");
			// The StdValues lookup uses the space-form subtype that getData passes in.
			String value = selfield.equals("std_value") ? (String)StdValues.values.get(subtype) : rs.getString(selfield);
			sb.append("<m x=\"");
			sb.append(resId);
			sb.append("\" y=\"");
			sb.append(value);
			sb.append("\"/>\n");
			
			// Continues from the second row; the first was consumed above.
			while (rs.next()) {
				resId = rs.getString("residue_id");
				value = selfield.equals("std_value") ? (String)StdValues.values.get(subtype) : rs.getString(selfield);
				sb.append("<p x=\"");
				sb.append(resId);
				sb.append("\" y=\"");
				sb.append(value);
				sb.append("\"/>\n");
			}
			sb.append("</dataset>\n");
			
			// Same close-and-null order as in getData.
			rs.close(); rs = null;
			sSQLStatement.close(); sSQLStatement = null;
			s.close(); s = null;
		} catch (Exception e) {
			try { if (rs != null) rs.close(); } catch (Exception e1) { PdbLogger.ignoringError(e1); }
			try { if (sSQLStatement != null) sSQLStatement.close(); } catch (Exception e1) { PdbLogger.ignoringError(e1); }
			HibernateUtils.HandleHibernateException(s, e);
		}
	}	
	
	/**
	 * Writes every available subtype plot of chain E of 1atp to the working directory.
	 */
	public static void main(String[] args) {
		String pdbId = "1atp";
		String chainId = "E";		
		getAllData(pdbId, chainId);
	}
}
