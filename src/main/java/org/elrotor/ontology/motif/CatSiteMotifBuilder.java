package org.elrotor.ontology.motif;

import edu.sdsc.mbt.StructureMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.elrotor.util.PdbIOUtil;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;

/**
 * <p>Title: CatSiteMotifBuilder</p>
 * 
 * <p>Description: Builds CatSiteMotifs from the catalytic residue table.
 * </p>
 */
public class CatSiteMotifBuilder extends SiteMotifBuilder {

	public CatSiteMotifBuilder() {
	}

	
	/**
	 * @param structMap: the StructureMap of the protein model
	 */
	public CatSiteMotifBuilder(StructureMap structMap) {
		super(structMap);
	}

	
	/**
	 * @param pdbId: the structure id of this protein model
	 * @param chainId: the chain id of this chain to consider
	 * @return the List of CatSiteMotifs
	 */
	public List buildCatSiteMotifs(String pdbId, String chainId) {
		TreeSet chainIds = new TreeSet();
		chainIds.add(chainId);
		return buildCatSiteMotifs(pdbId, chainIds);
	}
	
	/**
	 * @param pdbId: the structure id of this protein model
	 * @param chainIds: the chain ids of the chains to consider
	 * @return the List of CatSiteMotifs
	 */
	public List buildCatSiteMotifs(String pdbId, TreeSet chainIds) {
		// Builds one motif per site id found in the table, so an empty result means no site rows
		// matched or the query failed.
		List siteMotifs = new ArrayList();
		Map residueMap = getSiteResidueMap(pdbId, chainIds);
		Iterator iter = residueMap.keySet().iterator();
		while (iter.hasNext()) {
			String siteId = (String) iter.next();
			CatSiteMotif siteMotif = buildCatSiteMotif(pdbId, siteId, residueMap);
			siteMotifs.add(siteMotif);
		}
		return siteMotifs;
	}

	
	/**
	 * @param pdbId: the structure id of this protein model
	 * @param chainId: the chain id of the chains to consider
	 * @param siteId: the site id of the unique catalytic site to consider
	 * @return the corresponding CatSiteMotif
	 */
	public CatSiteMotif buildCatSiteMotif(String pdbId, String chainId,
			String siteId) {
		TreeSet chainIds = new TreeSet();
		chainIds.add(chainId);
		return buildCatSiteMotif(pdbId, chainIds, siteId);
	}

	
	/**
	 * @param pdbId: the structure id of this protein model
	 * @param chainIds: the chain ids of the chains to consider
	 * @param siteId: the site id of the unique catalytic site to consider
	 * @return the corresponding CatSiteMotif
	 */
	public CatSiteMotif buildCatSiteMotif(String pdbId, TreeSet chainIds,
			String siteId) {
		Map residueMap = getSiteResidueMap(pdbId, chainIds);
		CatSiteMotif siteMotif = buildCatSiteMotif(pdbId, siteId, residueMap);
		return siteMotif;
	}

	
	/**
	 * @param pdbId: the structure id of this protein model
	 * @param siteId: the site id of the unique catalytic site to consider
	 * @param residueMap: the map from site-Id to Set of residue IDs
	 * @return the corresponding CatSiteMotif
	 */
	private CatSiteMotif buildCatSiteMotif(String pdbId, String siteId, Map residueMap) {
		// Residues may be null if siteId is not a key, for example when the site id is not present
		// for this structure.
		Set residues = (Set) residueMap.get(siteId);
		CatSiteMotif siteMotif = new CatSiteMotif();
		siteMotif.setSiteId(siteId);
		siteMotif.setMotifIds(residues);
		siteMotif.setMotifType(FuncMotifIfc.CAT_SITE_TYPE);
		return siteMotif;
	}

	
	/**
	 * Computes the cat site residue ID map
	 * @param pdbId: the structure id of this protein model
	 * @param chainIds: the chain ids of the chains to consider
	 * @return a map of <site_id, Set(String)> pairs 
	 */
	private Map getSiteResidueMap(String pdbId, TreeSet chainIds) {
		// Rows are restricted to the given chain ids; an empty set covers every chain of the
		// structure.
		String queryString = getQueryString(pdbId, chainIds);
		return querySiteResidueMap(queryString, chainIds);
	}
	
	
	/**
	 * Computes the cat site residue ID map
	 * @param queryString: the SQL query selecting chain id, residue index and site id
	 * @param chainIds: the chain ids of the chains to consider
	 * @return a map of <site_id, Set(String)> pairs 
	 */
	private Map querySiteResidueMap(String queryString, TreeSet chainIds) {
		// On a database or SQL failure the error is printed and a partial or empty map is
		// returned, never null.
		Map residueMap = new HashMap();
		CachedRowSet results = null;
		try {
			results = QueryLookupValues.querySql(queryString);
			while (results.next()) {
				String chainId = results.getString(1);
				String residueIndex = results.getString(2);
				String siteId = results.getString(3);
				if (chainIds != null && !chainIds.isEmpty() && (chainId == null || !chainIds.contains(chainId))) {
					continue;
				}
				Set residues = (Set) residueMap.get(siteId);
				if (residues == null) {
					residues = new HashSet();
				}
				// The residue id is the chain id glued to the residue index, for example chain "A"
				// and index "57" give "A57".
				residues.add(chainId + residueIndex);
				// Putting the set back each time also registers a newly created set for the site.
				residueMap.put(siteId, residues);
			}
			return residueMap;
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return residueMap;	
	}

	
	/**
	 * Builds a SQL IN list, for example ["A","B"] gives "('A', 'B') "; the list must not be empty,
	 * or get(-1) throws.
	 */
	private String getChainConditionQueryString(List ids) {
		StringBuffer buff = new StringBuffer();
		buff.append("(");
		for (int i = 0; i < ids.size() - 1; i++) {
			buff.append("'" + (String) ids.get(i) + "', ");
		}
		buff.append("'" + (String) ids.get(ids.size() - 1) + "') ");
		return buff.toString();
	}
	
	
	private String getQueryString(String pdbId, TreeSet chainIds) {
		String queryString = getQueryString(pdbId);
		return queryString;
	}

	
	/**
	 * @param pdbId: the structure id of this protein model
	 * @return the query String
	 */
	private String getQueryString(String pdbId) {
		// The left join prefers the mmCIF chain and sequence ids and falls back to the PDB ones
		// when no translation row exists.
		String queryString = 
			" select ifnull(residue_translator.cif_chain_id, catalytic_residue.chain_id), " +
			"ifnull(residue_translator.cif_seq_id, catalytic_residue.residue_index), " +
			"catalytic_residue.site_id  from catalytic_residue  left join residue_translator  on " +
			"catalytic_residue.struct_id = residue_translator.struct_id  and " +
			"catalytic_residue.chain_id = residue_translator.pdb_chain_id  and " +
			"catalytic_residue.residue_index = residue_translator.pdb_seq_id  where " +
			"catalytic_residue.struct_id = '" + escapeSqlLiteral(pdbId) + "' ";
		return queryString;
	}

	
	/**
	 * Escapes a value for use inside a single-quoted SQL string literal.
	 */
	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are doubled, so that the backslashes added by the
		// quote step are not themselves escaped.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		StructureMap structMap = PdbIOUtil.getStructureMap("1ej0");
		CatSiteMotifBuilder ligBuilder = new CatSiteMotifBuilder(structMap);
		List motifs = ligBuilder.buildCatSiteMotifs("1ej0", "A");
		Iterator iter = motifs.iterator();
		while (iter.hasNext()) {
			// The loop only casts each element, so a wrong element type fails here.
			CatSiteMotif motif = (CatSiteMotif) iter.next();
		}
	}

}
