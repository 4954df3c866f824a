package org.obnomex.util.geometry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class QpdbXMLGenerator {

    public static void getData(StringBuffer xmlString, String pdbid) {
	String chain_id = null;
	boolean doXml = true;
 
  	//This method generates an xml string 
  	//containing the geometric information present in the 
  	//geometry tables of the PDB database for a particular 
  	//pdbid.
  	//
  	// The resulting xml string has the following form:
  	// <structure>
  	// CHAIN
  	// <residue id= "18">
  	// <bFactor backbone = "25.84" residue="42.1"/>
  	// <alphaCarbonCoordinates x ="13.2" y= "14.5" z="17.6"/>
  	// <fds value = "2.1" />
  	// <omega value = "-174" />
  	// <compound value = "G" />
  	// </residue>
  	// <residue>
  	// .
  	// .
  	// .
  	// </residue>
  	// </structure>
	
  	// NOTE: The chain element, denoted by CHAIN 
  	// in the xml schema above contains a collection of residues
	
  	// Let's get the chain_ids 
  	Vector chainIds = getChainIds(pdbid);
	
	if (doXml) {
	    //Begin with the XML declaration
	    xmlString.append("<?xml version=\"1.0\" encoding='UTF-8'?>\n");
	    //The next few lines generate the actual body of the xml document
	    //the first line is the structure element with the attribute pdb_id
	    xmlString.append("<structure pdb_id='");
	    // The id is uppercased for output only; the queries use it as passed, so the case given by
	    // the caller decides what the database matches.
	    xmlString.append(pdbid.toUpperCase());
	    xmlString.append("' chain_count='");
	    // The chain count comes from the same list that drives the loop below, so the attribute
	    // always matches the number of chain elements written.
	    xmlString.append(chainIds.size());
	    //ends with the > tag
	    xmlString.append("'>\n");
	    //now append each of the constitutent chains 
	    //each having its own residue window
	    for (int i = 0; i < chainIds.size(); i++) {
		//Get the chain id
		chain_id = chainIds.get(i).toString();
		//Now that we have the chain_id, dump out the residue details 
		//into a dataset.
		//an iteration step --- start ---		
		//next get the dataset 'data' element			
		getDataSet(pdbid, chain_id, xmlString);
		//move onto the next chain closing off current chain
		xmlString.append("\t</chain>\n");
		//an iteration step --- end ---
	    }
	    xmlString.append("</structure>\n");
	}
    }

    //This method returns a Vector containing the distinct chain_ids
    //associated with the Pdbid passed in
    public static Vector getChainIds(String pdbid) {
	StatelessSession s = null;
	PreparedStatement sSQLStatement = null;
	ResultSet rs = null;
	Vector chainIds = new Vector();
	
	try {
	    s = HibernateUtils.getStatelessSession();
	    StringBuffer sSQL = new StringBuffer();
	    sSQL.append("select distinct(p_chain_id)");
	    sSQL.append(" from resproperties");
		sSQL.append(" where struct_id=? order by p_chain_id");
	    sSQLStatement = 
		    s.connection().prepareStatement(sSQL.toString());
	    
	    sSQLStatement.setString(1, pdbid);
	    rs = sSQLStatement.executeQuery();
	    String chainId = null;
	    while (rs.next()) {
		chainId = rs.getString("p_chain_id");
		chainIds.add(chainId);
	    }
	    rs.close();
	    rs = null;
	    sSQLStatement.close();
	    sSQLStatement = null;
	    
	    s.close();
	    s = null;
	    return chainIds;
	}
	
	catch (Exception e) {
	    try {
		if (rs != null){
		    rs.close();
		}
	    }
	    
	    catch (Exception e1) {
		// NOTE:Report error
		PdbLogger.ignoringError(e1);
	    }
	    try {
		if (sSQLStatement != null) {
		    sSQLStatement.close();
		}
	    }
	    
	    catch (Exception e1) {
		// NOTE:Report error
		PdbLogger.ignoringError(e1);
	    }
	    // On failure the partially filled vector is still returned from below, so callers may get
	    // an incomplete or empty chain list.
	    HibernateUtils.HandleHibernateException(s, e);
	}
	return chainIds;
    }

    /**
     * PDB to CIF Map
     * 
     * @param pdbid
     * @return map from PDB chain id to CIF chain id
     */
        
    public static HashMap getPdbToCifMap(String pdbid) {
	HashMap pdbToCif = new HashMap();
	// Read in the mapping from PDB to cif chain ids
	// This map is empty if pdb and cif chain ids are the same
	Map cifToPdb = PdbIdType.getCifToPdbChainMap(pdbid.toUpperCase());	
	// We need to find out which chain ids are present in the database
	// and take only those and re-map them
	try{
	    Collection chainIds = QueryLookupValues.lookup(
		    "select distinct(chain_id) from geometryda where struct_id = '"+
		    pdbid.toLowerCase().replace("'", "''")+"' order by chain_id");
	    Iterator cIt = chainIds.iterator();
	    while(cIt.hasNext()){
		String cifId = (String) cIt.next();
		// The map is inverted, so a CIF id with no entry in cifToPdb is stored under its own id,
		// and two CIF ids sharing one PDB id keep only the last one read.
		String pdbChainId = (String) cifToPdb.get(cifId);
		pdbToCif.put(pdbChainId != null ? pdbChainId : cifId, cifId);
	    }
	} catch (Exception e1) {
	    PdbLogger.ignoringError(e1);
	}
	return pdbToCif;
    }

   /**
    * It extracts the OMEGA value for the specified residueID
    * assuming that the CIF chain ID and CIF res ID are passed
    * @return the omega value, or "NA" if none is found
    */

    public static String getOmegaValue(String pdbid, 
        String chain_id, String res_id, StatelessSession s){
	
        PreparedStatement sSQLStatement = null;
    
        ResultSet rs = null;
	String omega = null;
            
        try {
            StringBuffer sSQL = new StringBuffer();
            // Only the first matching row is used if several Omega rows exist for one residue.
            sSQL.append("select value from geometryda where struct_id=? and chain_id=? and residue_id=? and subtype='Omega'");
            
            sSQLStatement = s.connection().prepareStatement(sSQL.toString());
            sSQLStatement.setString(1, pdbid);
	    sSQLStatement.setString(2, chain_id);
	    sSQLStatement.setString(3, res_id);
            
    	    rs = sSQLStatement.executeQuery();
    	    if (rs.next()){
		omega = rs.getString("value");
	    }

            rs.close();
            rs = null;
            
            sSQLStatement.close();
            sSQLStatement = null;            
                    
        } catch (Exception e) {
            try {
                if (rs != null) rs.close();
            } catch (Exception e1) {
        	// NOTE:Report error
        	PdbLogger.ignoringError(e1);
            }
            try {
                if (sSQLStatement != null) sSQLStatement.close();                
            } catch (Exception e1) {
        	// NOTE:Report error
        	PdbLogger.ignoringError(e1);
            }            
        }
	if (omega == null) {
	    omega = "NA";
	}
        return omega;
    }

    /**
     * The session opened here is passed to getOmegaValue for every residue and closed only at the
     * end, so it must stay open through the loop.
     */
    public static void getDataSet(String pdbid, String chain_id, StringBuffer sb) {
    	/* Appends the chain element with all of its residues
     * for the given pdbid and chain_id to sb
     */

        HashMap pdbToCif = getPdbToCifMap(pdbid);
        
        StatelessSession s = null;
	PreparedStatement sSQLStatement = null;
	PreparedStatement cSQLStatement = null;
        
	ResultSet rs = null;
	ResultSet rs1 = null;
	String residue_id = null;
	String resId = null;
	String count = null;
	String resB = null;
	String bbB = null;
	String fds = null;
	String cordX = null;
	String cordY = null;
	String cordZ = null;
	String pChId = null;
	String pResId = null;
        String omega = null;
	String sname = null;
	String resComp = null;

	try {
	    s = HibernateUtils.getStatelessSession();
	    StringBuffer sSQL = new StringBuffer();
            sSQL.append("select residue_id, residue_compound, residue_b, backbone_b, CA_x, CA_y, CA_z, fds, p_chain_id, p_res_id");
            sSQL.append(" from resproperties");
	    sSQL.append(" where struct_id=? and p_chain_id=? order by residue_id");
	    sSQLStatement = s.connection().prepareStatement(sSQL.toString());
	    
	    sSQLStatement.setString(1, pdbid);
	    sSQLStatement.setString(2, chain_id);
	    
	    rs = sSQLStatement.executeQuery();
	    // The first row is read without checking rs.next(), so a chain with no rows in
	    // resproperties throws here and the catch appends nothing for this chain.
	    rs.next();
	    resId = rs.getString("residue_id");
	    resComp = rs.getString("residue_compound");
	    resB = rs.getString("residue_b");
	    bbB = rs.getString("backbone_b");
	    fds = rs.getString("fds");
	    cordX = rs.getString("CA_x");
	    cordY = rs.getString("CA_y");
	    cordZ = rs.getString("CA_z");
	    //there need not be PDB res ID, but there will be a PDBCIF res ID alwyas
	    pResId = rs.getString("p_res_id");
	    pChId = rs.getString("p_chain_id");

	    //code to get the residue count
	    StringBuffer cSQL = new StringBuffer();
 	    cSQL.append("select count(residue_id) as count");
            cSQL.append(" from resproperties");
	    cSQL.append(" where struct_id=? and p_chain_id=?");
	    cSQLStatement = s.connection().prepareStatement(cSQL.toString());
	    
	    cSQLStatement.setString(1, pdbid);
	    cSQLStatement.setString(2, chain_id);

	    rs1 = cSQLStatement.executeQuery();
	    rs1.next();
	    // The count covers every row for the chain, so it equals the number of residue elements
	    // written unless a per-residue step throws.
	    count = rs1.getString("count");
	    sb.append("\t<chain id='");
	    sb.append(chain_id);
	    sb.append("' authorized_id='");
	    sb.append(pChId);
	    sb.append("' residue_count='");
	    sb.append(count);
	    sb.append("'>\n");

	    //Let's dump out a residue
	    //Each residue is an item

	    sb.append("\t\t<residue id='");
	    sb.append(resId);
	    sb.append("' authorized_id='");
	    sb.append(pResId);
	    sb.append("'>\n\t\t\t<bFactor backbone='");
	    sb.append(bbB);
	    sb.append("' residue='");
	    sb.append(resB);
	    sb.append("'/>\n\t\t\t<alphaCarbonCoordinates x='");
	    sb.append(cordX);
	    sb.append("' y='");
	    sb.append(cordY);
	    sb.append("' z='");
	    sb.append(cordZ);
	    sb.append("'/>\n\t\t\t<fds value='");
	    sb.append(fds);
	    sb.append("'/>\n");
	    sb.append("\t\t\t<omega value='");
	    // Omega rows are keyed by the CIF chain id, so the PDB chain id is translated through
	    // pdbToCif; an unmapped chain yields null and then "NA" for every residue.
	    omega = getOmegaValue(pdbid, (String) pdbToCif.get(chain_id), resId, s);
	    sb.append(omega);
	    sb.append("'/>\n");
	    sb.append("\t\t\t<compound value='");
	    sname = getName(resComp);
	    sb.append(sname);
	    sb.append("'/>\n");
	    
	    // close off this item
	    sb.append("\t\t</residue>\n");
	    // move onto the next item
	    while (rs.next()) {
		resId = rs.getString("residue_id");
		resComp = rs.getString("residue_compound");
		resB = rs.getString("residue_b");
		bbB = rs.getString("backbone_b");
		fds = rs.getString("fds");
		cordX = rs.getString("CA_x");
		cordY = rs.getString("CA_y");
		cordZ = rs.getString("CA_z");
		//there need not be PDB res ID, but there will be a PDBCIF res ID alwyas
		pResId = rs.getString("p_res_id");
		pChId = rs.getString("p_chain_id");

		//Let's dump out a residue
		//Each residue is an item
		sb.append("\t\t<residue id='");
		sb.append(resId);
		sb.append("' authorized_id='");
		sb.append(pResId);
		sb.append("'>\n\t\t\t<bFactor backbone='");
		sb.append(bbB);
		sb.append("' residue='");
		sb.append(resB);
		sb.append("'/>\n\t\t\t<alphaCarbonCoordinates x='");
		sb.append(cordX);
		sb.append("' y='");
		sb.append(cordY);
		sb.append("' z='");
		sb.append(cordZ);
		sb.append("'/>\n\t\t\t<fds value='");
		sb.append(fds);
		sb.append("'/>\n");
		sb.append("\t\t\t<omega value='");
	        omega = getOmegaValue(pdbid, (String) pdbToCif.get(chain_id), resId, s);
		sb.append(omega);
	        sb.append("'/>\n");
		sb.append("\t\t\t<compound value='");
		sname = getName(resComp);
		sb.append(sname);
		sb.append("'/>\n");
		
		//close off this item
		sb.append("\t\t</residue>\n");
	    }
	    rs.close();
	    rs = null;
	    
	    rs1.close();
	    rs1 = null;
	    
	    sSQLStatement.close();
	    sSQLStatement = null;
	    
	    cSQLStatement.close();
	    cSQLStatement = null;
	    
	    s.close();
	    s = null;
	}
	catch (Exception e) {
	    try {
		if (rs != null) rs.close();
	    }
	    catch (Exception e1) {
		// NOTE:Report error
		PdbLogger.ignoringError(e1);
	    }
	    try {
		if (sSQLStatement != null) sSQLStatement.close();
	    }
	    
	    catch (Exception e1) {
		// NOTE:Report error
		PdbLogger.ignoringError(e1);
	    }
	    // The count statement and rs1 are not closed on this path; only rs and the main statement
	    // are.
	    HibernateUtils.HandleHibernateException(s, e);
	}
    }
    /*
      If the three character name of a standard amino acid is present,
      replace it with a one character name.
      If not, null is returned.

      */

    public static String getName(String name){
	String sname = null;
	if(name.equalsIgnoreCase("GLY")) {
	    sname = "G";
	} else
	    if(name.equalsIgnoreCase("ALA")) {
		sname = "A";
	    } else
		if(name.equalsIgnoreCase("Val")) {
		    sname = "V";
		} else
		    if(name.equalsIgnoreCase("Leu")) {
			sname = "L";
		    } else
			if(name.equalsIgnoreCase("Ile")) {
			    sname = "I";
			} else
			    if(name.equalsIgnoreCase("Pro")) {
				sname = "P";
			    } else
				if(name.equalsIgnoreCase("Phe")) {
				    sname = "F";
				} else
				    if(name.equalsIgnoreCase("Tyr")) {
					sname = "Y";
				    } else
					if(name.equalsIgnoreCase("Trp")) {
					    sname = "W";
					} else
					    if(name.equalsIgnoreCase("Ser")) {
						sname = "S";
					    } else
						if(name.equalsIgnoreCase("Thr")) {
						    sname = "T";
						} else
						    if(name.equalsIgnoreCase("Cys")) {
							sname = "C";
						    } else
							if(name.equalsIgnoreCase("Met")) {
							    sname = "M";
							} else
							    if(name.equalsIgnoreCase("Asn")) {
								sname = "N";
							    } else
								if(name.equalsIgnoreCase("Gln")) {
								    sname = "Q";
								} else
								    if(name.equalsIgnoreCase("Asp")) {
									sname = "D";
								    } else
									if(name.equalsIgnoreCase("Glu")) {
									    sname = "E";
									} else
									    if(name.equalsIgnoreCase("Lys")) {
										sname = "K";
									    } else
										if(name.equalsIgnoreCase("Arg")) {
										    sname = "R";
										} else
										    if(name.equalsIgnoreCase("His")) {
											sname = "H";
										    }

	return sname;
    }
    


    /*
     * Test driver
     */

    public static void main(String args[]) {
	try {
	    StringBuffer sb = new StringBuffer();	
	    QpdbXMLGenerator.getData(sb, "1atp");
	} catch(Exception e) {
	    System.err.println(e);
	}
    }
}
