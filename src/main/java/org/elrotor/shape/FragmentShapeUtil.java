package org.elrotor.shape;

import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.StructureMap;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.elrotor.util.PdbIOUtil;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;

/**
 * 
 * Fragment shape utilities, mostly queries of 
 * chain/residue/sequence/secondary structure/disorder information 
 * from database.
 *
 */
public class FragmentShapeUtil {
  
  /**
   * Returns a string property of a chain sequence from the 
   * V_SEQUENCE table. 
   * 
   * @param pdbId the given PDB id
   * @param chainId the given chain id
   * @return a string 
   */
  public static String getSequenceStr(String pdbId, String chainId) {
    // If several rows match, the last row wins. Returns null when there is no row or when the
    // query fails, since errors are only printed.
    String queryString = getVSeqQueryString(pdbId, chainId);

    String ss = null;

    CachedRowSet results = null;
    try {
      results = QueryLookupValues.querySql(queryString);
      while (results.next()) {
        // fourth is sequence
        ss = results.getString(4);
      }
    }
    catch (DatabaseNotAvailableException e) {
      e.printStackTrace();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }

    return ss;
  }  
  
  /**
   * Returns a string property of a chain disorder from the 
   * V_SEQUENCE table. 
   * 
   * @param pdbId the given PDB id
   * @param chainId the given chain id
   * @return a string 
   */
  public static String getDisorderStr(String pdbId, String chainId) {
    String queryString = getVSeqQueryString(pdbId, chainId);
    
    String ss = null;

    CachedRowSet results = null;
    try {
      results = QueryLookupValues.querySql(queryString);
      while (results.next()) {
        // third is disorder
        ss = results.getString(3);
      }
    }
    catch (DatabaseNotAvailableException e) {
      e.printStackTrace();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }

    return ss;                                                 
  }  
  
  /**
   * Returns a string property of a chain conformation from the 
   * V_SEQUENCE table. 
   * 
   * @param pdbId the given PDB id
   * @param chainId the given chain id
   * @return a string 
   */
  public static String getSecondaryStructureStr(String pdbId, String chainId) {
    String queryString = getVSeqQueryString(pdbId, chainId);
    
    String ss = null;

    CachedRowSet results = null;
    try {
      results = QueryLookupValues.querySql(queryString);
      while (results.next()) {
        // second is Secondary Structure
        ss = results.getString(2);
      }
    }
    catch (DatabaseNotAvailableException e) {
      e.printStackTrace();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }

    return ss;                                                 
  }
  
  /**
   * Returns a map for the conformation type of a residue
   * by major library MBT
   * 
   * @param structMap the given structure map
   * @param chainIds the given chain id list
   * @return residue conformation list
   */
  public static Map getResidueSecondaryStructureMapFromMbt(StructureMap structMap, TreeSet chainIds) {
    Map secStructs = new HashMap();

    List residues = PdbIOUtil.getProteinChainResidues(structMap, chainIds);
    
    for (Iterator iter = residues.iterator(); iter.hasNext(); ) {
      Residue res = (Residue) iter.next();
      
      String ss = res.getConformationType();

      String chainId = res.getChainId();
      int resIndex = res.getResidueId();
      String resName = res.getCompoundCode();
      // The key concatenates chain id, residue id and compound code with no separator between
      // chain and number. Example: chain "A", residue 12, "GLY" gives "A12_GLY".
      String key = (chainId+resIndex+"_"+resName);
      secStructs.put(key, ss);
    }
    
    return secStructs;
  }
  
  public static String getVSeqQueryString(String pdbId, String chainId) {
    TreeSet chainIds = new TreeSet();
    chainIds.add(chainId);
    
    return getVSeqQueryString(pdbId, chainIds);
  }
  
  /**
   * The appended clause starts with "and", so it relies on the base query ending with a space.
   */
  public static String getVSeqQueryString(String pdbId, TreeSet chainIds) {
    String queryString = getVSeqQueryString(pdbId);
    queryString += "and chain_id in " + 
      PdbIOUtil.getChainConditionQueryString(chainIds);
    
    return queryString;
  }
  
  public static String getVSeqQueryString(String pdbId) {
    // quotes are doubled so the id stays inside the SQL string literal
    String safePdbId = (pdbId == null) ? null : pdbId.replace("'", "''");
    String queryString =
      "select chain_id, kabsch_ander, disorder, sequence, chain_length " +
      "from v_sequence " +
      "where structure_id = '" + safePdbId + "' ";
    
    return queryString;
  }
}
