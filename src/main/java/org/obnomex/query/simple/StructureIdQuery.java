/*
 * Turns a comma-separated string of structure IDs into structure keys, swapping obsolete IDs for
 * their successors at execution time. The string comes from the constructor or, through setParms,
 * from a parameter map under PARM_NAME, and is stored uppercased. acceptsParms only checks that
 * such a value is non-blank. getDescription and the parameter lists report the stored string back
 * to forms and users.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

public class StructureIdQuery extends AbstractStructureQuery implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public StructureIdQuery() {

	}

	public static void main(String[] args) {

		StructureIdQuery me = new StructureIdQuery("1ott,2zzz,9zzz");

		try {
			me.execute();
		} catch (SearchException e) {
			e.printStackTrace();
		} 
		System.err.println(me.toXml());
		System.err.println(me.getResult().getStructIds());
	}

	/**
	 * Raw ID string, uppercased; null means no IDs, and getQueryParms then returns an empty list.
	 */
	protected String pdbIds = null;

	public static final String PARM_NAME = "structureIdList";

	/**
	 * Reinitialize this object to initial state.
	 */
	@Override
	public void reInitialize() {
		super.reInitialize();
		pdbIds = null;
	}

	/**
	 * Get a query based upon an existing set of IDs.
	 * 
	 */
	public StructureIdQuery(String pdbIds) {
		this(); // Constructor calls should always be first.
		if (pdbIds != null) {
			this.pdbIds = pdbIds.toUpperCase();
		}
	}

	/**
	 * Execute query, replacing obsolete IDs by their successors.
	 */
	@Override
	public void untimedExecute() throws SearchException {
		// The ID set goes through PdbIdType.replaceObsIds before keys are built, so the keys name
		// successor entries rather than obsolete ones.
		SortedSet inputIds = AbstractKey.getIdSet(pdbIds);
		keys = StructureKey.getKeysFromStrings(PdbIdType.replaceObsIds(inputIds));
	}

	@Override
	public String getDescription() {
		return getDescription(pdbIds, "Simple query for a list of PDB IDs");
	}

	/**
	 * With more than ten IDs, only the first ten of the sorted set are shown. For twelve IDs the
	 * text is the description, " (12) : ", then ten IDs joined by commas with "..." after the
	 * tenth. With ten or fewer, the raw string follows "PDB IDs: " as typed, while the count still
	 * comes from the set.
	 */
	public static String getDescription(String idString, String description) {
		int maxIds = 10;
		SortedSet inputIds = AbstractKey.getIdSet(idString);
		StringBuffer result = new StringBuffer(description).append(" (").append(inputIds.size()).append(") : ");
		if (inputIds.size() > maxIds) {
			int count = 0;
			// count++ is tested only after hasNext, so count runs 1 to 10 inside the body and
			// equals maxIds exactly on the last ID printed.
			for (Iterator idsIt = inputIds.iterator(); idsIt.hasNext()
					&& count++ < maxIds;) {
				result.append(idsIt.next()).append((count == maxIds ? "..." : ","));
			}
		} else {
			result.append("PDB IDs: ").append(idString);
		}
		return result.toString();
	}

	@Override
	public List getQueryParmNames() {
		List ans = new ArrayList();
		ans.add(PARM_NAME);
		return ans;
	}

	@Override
	public List getQueryParms() {
		List ans = new ArrayList();
		if (pdbIds != null) {
			ans.add(new NamedParameter(PARM_NAME, pdbIds, String.class));
		}
		return ans;
	}

	@Override
	public List getAllQueryParms() {
		List ans = new ArrayList();
		ans.add(new NamedParameter(PARM_NAME, pdbIds, String.class, "Structure IDs"));
		return ans;
	}

	@Override
	public boolean acceptsParms(Map userQuery) {
		boolean ans = false;
		if (userQuery.containsKey(PARM_NAME)) {
			try {
				String s = (String) userQuery.get(PARM_NAME);
				ans = (s != null) && (s.trim().length() > 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ans;
	}

	@Override
	public void setParms(Map userQuery) {
		// Clearing first means a missing or non-String value leaves no IDs rather than the
		// previous ones.
		reInitialize();
		if (userQuery.containsKey(PARM_NAME)) {
			Object obj = userQuery.get(PARM_NAME);
			if (obj instanceof String) {
				pdbIds = ((String) obj).trim().toUpperCase();
			}
		}
	}

	@Override
	public String getHelpLink() {

		return new StringBuilder("javascript:callHelp(\"").append(PdbProperties.get("robohelpLocation"))
				.append("\",\"advancedsearch/id_search.htm\");").toString();
	}

}
