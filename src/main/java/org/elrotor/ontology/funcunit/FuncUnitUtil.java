/*
 * Builds short text descriptions of chosen chains of a structure. Reference ids or molecule names
 * come from the structure's biological unit data or from RCSBWebService, and are comma-joined,
 * sorted and de-duplicated. A pipe-separated compound(source) list is read from the
 * v_biological_details view. The query builders produce the SQL that getStructInfoFromDb runs:
 * first limited to the chains, then for the whole structure if that finds no rows.
 */
package org.elrotor.ontology.funcunit;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.elrotor.util.PdbBiologicalUnitInfo;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.SMAPStructure;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.webservices.RCSBWebService;

public class FuncUnitUtil {

	/**
	 * A null chainIds set takes every chain; otherwise only the listed chain ids contribute.
	 * Collecting into a TreeSet drops ids shared by several biological units or chains and sorts
	 * the output.
	 */
	public static String getDbRefIds(SMAPStructure structure, TreeSet chainIds) {

		Set uniqSet = new TreeSet();
		Set biolUnits = structure.getBiologicalUnitInfos();
		Iterator bIter = biolUnits.iterator();
		while (bIter.hasNext()) {
			PdbBiologicalUnitInfo biolUnit = (PdbBiologicalUnitInfo) bIter
					.next();

			Map dbRefMap = biolUnit.getDbRefIds();
			if (dbRefMap != null) {
				Iterator dbIter = dbRefMap.keySet().iterator();
				while (dbIter.hasNext()) {
					String thisChainId = (String) dbIter.next();
					if (chainIds != null && !chainIds.contains(thisChainId)) {
						continue;
					}

					String thisDbRef = (String) dbRefMap.get(thisChainId);
					if (thisDbRef != null) {
						uniqSet.add(thisDbRef);
					}
				}
			}
		}

		return getStrFromSet(uniqSet);
	}

	/**
	 * Calls the web service once per chain; chainIds must not be null here, and chains with no ids
	 * add nothing.
	 */
	public static String getDbRefIds(String structId, TreeSet chainIds) {

		Set uniqSet = new TreeSet();

		Iterator iter = chainIds.iterator();
		while (iter.hasNext()) {
			String thisId = (String) iter.next();
			String[] dbRefIds = RCSBWebService.getUniProtIds(structId, thisId);
			if (dbRefIds != null) {
				uniqSet.addAll(Arrays.asList(dbRefIds));
			}
		}

		return getStrFromSet(uniqSet);
	}

	public static String getStructInfo(SMAPStructure structure, TreeSet chainIds) {

		Set uniqSet = new TreeSet();
		Set biolUnits = structure.getBiologicalUnitInfos();
		Iterator bIter = biolUnits.iterator();
		while (bIter.hasNext()) {
			PdbBiologicalUnitInfo biolUnit = (PdbBiologicalUnitInfo) bIter
					.next();

			Map molDescMap = biolUnit.getMolDescriptions();
			Iterator descIter = molDescMap.keySet().iterator();
			while (descIter.hasNext()) {
				String thisChainId = (String) descIter.next();
				if (chainIds != null && !chainIds.contains(thisChainId)) {
					continue;
				}

				String thisMolDesc = (String) molDescMap.get(thisChainId);
				if (thisMolDesc != null) {
					// Only the text before the first _entity_ marker is kept, so lysozyme_entity_1
					// becomes lysozyme and repeated names collapse in the set.
					String[] items = thisMolDesc.split("_entity_");
					if (items != null) {
						uniqSet.add(items[0]);
					}
				}
			}
		}

		return getStrFromSet(uniqSet);
	}

	private static String getStrFromSet(Set uniqSet) {

		// join the entries in set order
		StringBuffer buff = new StringBuffer();
		Iterator sortIter = uniqSet.iterator();
		while (sortIter.hasNext()) {
			String thisMolDesc = (String) sortIter.next();
			buff.append("," + thisMolDesc);
		}

		// Example: {P1, Q2} builds ,P1,Q2, which becomes P1,Q2; an empty set gives an empty
		// string.
		if (buff.length() > 0) {
			buff.deleteCharAt(0); // remove leading ","
		}

		return buff.toString();
	}

	/**
	 * The result starts with | and each row appends compound(source)|, with hyphens turned into
	 * spaces and nulls into Unknown. A row (HIV-1 protease, null) gives |HIV 1 protease(Unknown)|.
	 * On a database error the text built so far is returned, which may be just |.
	 */
	public static String getStructInfoFromDb(String pdbId, TreeSet chainIds) {

		StringBuffer info = new StringBuffer("|");

		String queryString = getBiologicalDetailQueryString(pdbId, chainIds);
		CachedRowSet results = null;
		try {
			results = QueryLookupValues.querySql(queryString);
			// When no rows match the listed chains, the query is rerun for every chain of the
			// structure.
			if (results.size() == 0) {
				queryString = getBiologicalDetailQueryString(pdbId);
				results = QueryLookupValues.querySql(queryString);
			}

			while (results.next()) {
				String compound = results.getString(1);
				if (compound != null) {
					compound = compound.replaceAll("-", " ");
				} else {
					compound = "Unknown";
				}
				String source = results.getString(2);
				if (source != null) {
					source = source.replaceAll("-", " ");
				} else {
					source = "Unknown";
				}
				info.append(compound);
				info.append("(" + source + ")|");
			}
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return info.toString();
	}

	public static String getBiologicalDetailQueryString(String pdbId,
			String chainId) {

		TreeSet chainIds = new TreeSet();
		chainIds.add(chainId);

		return getBiologicalDetailQueryString(pdbId, chainIds);
	}

	public static String getBiologicalDetailQueryString(String pdbId,
			TreeSet chainIds) {

		String queryString = getBiologicalDetailQueryString(pdbId);
		queryString += "and chain_id in "
				+ PdbIOUtil.getChainConditionQueryString(chainIds);

		return queryString;
	}

	public static String getBiologicalDetailQueryString(String pdbId) {

		// escape quotes so the id cannot break out of the SQL literal
		String safeId = String.valueOf(pdbId).replace("'", "''");
		// The trailing space lets the chain overload append its "and chain_id in" clause directly;
		// for id 1abc the text ends in where structure_id = '1abc' followed by a space.
		String queryString = "select distinct compound, source " + 
		                     "from v_biological_details "
				+ "where structure_id = '" + safeId + "' ";

		return queryString;
	}

	public static void main(String[] args) {

		String structId = "12e8";

		TreeSet chainIds = new TreeSet();
		chainIds.add("A");

		FuncUnitUtil.getStructInfoFromDb(structId, chainIds);
	}
}
