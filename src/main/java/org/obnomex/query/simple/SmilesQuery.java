/*
 * Finds structures holding any ligand whose SMILES descriptor equals the given string exactly.
 * untimedExecute first collects the matching ligand ids from the descriptor table, then gathers
 * each ligand's structures into keys. Finally it runs a LigandIdAssociatedQuery over those ligands
 * and attaches it, so a result carries both structures and ligands.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 * Structures containing a ligand whose SMILES descriptor (pdbx_chem_comp_descriptor) is the
 * given string; the matching ligands are attached as an associated query.
 */
public class SmilesQuery extends AbstractStructureQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String PARM_NAME = "smiles";

	protected String smiles = null;

	public SmilesQuery() {
		super();
	}

	public SmilesQuery(String smiles) {
		this();
		this.smiles = smiles;
	}

	public void reInitialize() {
		super.reInitialize();
		smiles = null;
	}

	/**
	 * A null or blank string is refused, and any database failure is rewrapped as a
	 * SearchException.
	 */
	public void untimedExecute() throws SearchException {
		if (smiles == null || smiles.trim().length() == 0) {
			throw new SearchException("No SMILES string given");
		}
		SortedSet compIds = new TreeSet();
		try {
			// Every descriptor type starting with SMILES is searched, and the descriptor is
			// compared verbatim, so the string must equal the stored text character for character.
			CachedRowSet crs = QueryLookupValues.querySql(
				"select distinct comp_id from pdbx_chem_comp_descriptor where type like 'SMILES%' and descriptor = ?", smiles);
			while (crs.next()) {
				// Ids are upper-cased into a sorted set, so the same ligand found under two
				// descriptor types counts once.
				compIds.add(crs.getString(1).toUpperCase());
			}
		} catch (Exception e) {
			throw new SearchException("Problem with SMILES SQL query:", e);
		}
		keys = new TreeSet();
		// keys is the union of the structures of every matching ligand; when nothing matches it
		// stays empty.
		for (Iterator i = compIds.iterator(); i.hasNext();) {
			keys.addAll(StructureKey.getKeysFromStrings(AbstractKey.getIdSet(PdbIdType.getStructuresForLigand((String) i.next()))));
		}
		// With no ligand found, no associated query is built. Otherwise the ids are joined in
		// sorted order (ADP before ATP, for example), and the query is executed here before it is
		// attached.
		if (!compIds.isEmpty()) {
			LigandIdAssociatedQuery liaq = new LigandIdAssociatedQuery(AbstractKey.getCommaSeparated((String[]) compIds.toArray(new String[0])));
			liaq.execute();
			addAssociatedQuery(liaq);
		}
	}

	public String getDescription() {
		return "Simple query for structures containing a ligand with SMILES: " + smiles;
	}

	public List getQueryParmNames() {
		List ans = new ArrayList();
		ans.add(PARM_NAME);
		return ans;
	}

	public List getQueryParms() {
		List ans = new ArrayList();
		if (smiles != null) {
			ans.add(new NamedParameter(PARM_NAME, smiles, String.class));
		}
		return ans;
	}

	public List getAllQueryParms() {
		List ans = new ArrayList();
		ans.add(new NamedParameter(PARM_NAME, smiles, String.class, "SMILES"));
		return ans;
	}

	public boolean acceptsParms(Map userQuery) {
		Object s = userQuery.get(PARM_NAME);
		return s instanceof String && ((String) s).trim().length() > 0;
	}

	public void setParms(Map userQuery) {
		reInitialize();
		Object obj = userQuery.get(PARM_NAME);
		if (obj instanceof String) {
			smiles = ((String) obj).trim();
		}
	}

	public String getHelpLink() {
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/ligand.htm\");";
	}
}
