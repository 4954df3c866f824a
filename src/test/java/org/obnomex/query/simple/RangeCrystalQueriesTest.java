package org.obnomex.query.simple;

import static org.obnomex.query.QueryTestData.find;


import junit.framework.TestCase;

import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.QueryTestData;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.StandIns;

/**
 * The number, range and crystal-data query types of QueryTypes, built from a form's parameter map,
 * against the test entries 8QAA, 8QAB, 8QAC with the category and derived rows each needs.
 */
public class RangeCrystalQueriesTest extends TestCase {

	private static final String IDS = "(select obj_id from datablock where datablockname like '8QA%')";

	private static String db(String id) {
		return " from datablock where datablockname = '" + id + "'";
	}

	protected void setUp() throws Exception {
		QueryTestData.load();
		// the metadata of the derived categories (polyStats, derivedStructConn)
		LoadSql.getAndRunSql("/03_extra_scripts.sql");
		Utils.reInitMetadata();
		tearDown();
		StandIns.sql(new String[] {
				"insert into poly_stats (struct_id, helix_percent, helix_count) values ('8QAA', 45.0, 3), ('8QAC', 10.0, 1)",
				"insert into derived_struct_conn (struct_id, parent_obj_id, conn_type, distance) select '8QAB', obj_id, 'disulf', 2.05" + db("8QAB"),
				"insert into exptl_crystal (parent_obj_id, id_, density_Matthews) select obj_id, '1', 2.6" + db("8QAC"),
				"insert into exptl_crystal (parent_obj_id, id_, density_Matthews) select obj_id, '1', 3.5" + db("8QAA"),
				"update cell set length_a = 61.0 where parent_obj_id in (select obj_id" + db("8QAB") + ")",
				"insert into diffrn (parent_obj_id, id_, ambient_temp) select obj_id, '1', 100" + db("8QAA"),
				"insert into diffrn (parent_obj_id, id_, ambient_temp) select obj_id, '1', 293" + db("8QAB"),
				"update refine set ls_R_factor_obs = 0.19 where parent_obj_id in (select obj_id" + db("8QAC") + ")",
				"insert into reflns (parent_obj_id, d_resolution_high) select obj_id, 2.4" + db("8QAB"),
				"insert into software (parent_obj_id, name, classification) select obj_id, 'REFMAC', 'refinement'" + db("8QAA"),
				"insert into software (parent_obj_id, name, classification) select obj_id, 'PHENIX', 'refinement'" + db("8QAB"),
				"update symmetry set space_group_name_H_M = 'P 21 21 21' where parent_obj_id in (select obj_id" + db("8QAC") + ")",
				"insert into em_assembly (parent_obj_id, aggregation_state) select obj_id, 'PARTICLE'" + db("8QAB"),
				// a third chain of the polymer in 8QAB: 3 chains, 684.249 Da against 477.969 for the others
				"insert into struct_asym (parent_obj_id, id_, entity_id) select obj_id, 'D', '1'" + db("8QAB"),
				"update mv_structure set flg_ligand = 'N' where struct_id = '8QAC'" });
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] {
				"delete from poly_stats where struct_id like '8QA%'",
				"delete from derived_struct_conn where struct_id like '8QA%'",
				"delete from exptl_crystal where parent_obj_id in " + IDS,
				"update cell set length_a = 50.1 where parent_obj_id in " + IDS,
				"delete from diffrn where parent_obj_id in " + IDS,
				"update refine set ls_R_factor_obs = null where parent_obj_id in " + IDS,
				"delete from reflns where parent_obj_id in " + IDS,
				"delete from software where parent_obj_id in " + IDS,
				"update symmetry set space_group_name_H_M = 'P 31 2 1' where parent_obj_id in " + IDS,
				"delete from em_assembly where parent_obj_id in " + IDS,
				"delete from struct_asym where id_ = 'D' and parent_obj_id in " + IDS,
				"update mv_structure set flg_ligand = 'Y' where struct_id like '8QA%'" });
	}


	/** a min/max pair on one field */
	private static String range(String type, String field, String min, String max) throws SearchException {
		return find(type, new String[] { field + ".min", min, field + ".max", max });
	}

	/** the CifFieldsQuery types: SQL built from the metadata of each category */
	public void testCifFieldQueries() throws Exception {
		assertEquals("[8QAA]", range("SecondaryStructureQuery", "polyStats.helixPercent", "40", "50"));
		assertEquals("[8QAB]", range("CloseContactsQuery", "derivedStructConn.distance", "2.0", "2.1"));
		assertEquals("[8QAC]", range("CrystalQuery", "exptl_crystal.density_Matthews", "2.5", "2.7"));
		assertEquals("[8QAB]", range("XrayCellQuery", "cell.length_a", "60", "62"));
		assertEquals("[8QAA]", range("XrayDiffrnSourceQuery", "diffrn.ambient_temp", "90", "110"));
		assertEquals("[8QAC]", range("XrayRefinementQuery", "refine.ls_R_factor_obs", "0.18", "0.20"));
		assertEquals("[8QAB]", range("XrayReflnsQuery", "reflns.d_resolution_high", "2.3", "2.5"));
		assertEquals("[8QAA]", find("XraySoftwareQuery", new String[] { "software.name.value", "refmac" }));
		assertEquals("[8QAC]", find("SpaceGroupQuery", new String[] { "symmetry.space_group_name_H-M.value", "P 21 21 21" }));
		assertEquals("[8QAB]", find("EmAssemblyQuery", new String[] { "em_assembly.aggregation_state.value", "PARTICLE" }));
	}

	/** the query types with their own SQL over chains, weights and the ligand flag */
	public void testCountQueries() throws Exception {
		assertEquals("[8QAB]", find("NumberOfChainsQuery", new String[] { NumberOfChainsQuery.MIN_CHAINS_PARM_NAME, "3" }));
		assertEquals("[8QAA, 8QAC]", find("NumberOfChainsQuery", new String[] { NumberOfChainsQuery.MAX_CHAINS_PARM_NAME, "2" }));
		assertEquals("[8QAB]", find("MolecularWeightQuery", new String[] { MolecularWeightQuery.MIN_MOLECULAR_WEIGHT_PARM_NAME, "600",
				MolecularWeightQuery.MAX_MOLECULAR_WEIGHT_PARM_NAME, "700" }));
		assertEquals("[8QAC]", find("NoLigandQuery", new String[] { NoLigandQuery.NO_LIGAND_PARM_NAME, "No" }));
	}

	/** a blank or non-numeric bound: each class's own check refuses it, or the SQL leaves it out */
	public void testEmptyOrMalformedBound() throws Exception {
		assertRefused("XrayCellQuery", "cell.length_a.min", " ");
		assertRefused("NumberOfChainsQuery", NumberOfChainsQuery.MIN_CHAINS_PARM_NAME, "three");
		assertRefused("MolecularWeightQuery", MolecularWeightQuery.MAX_MOLECULAR_WEIGHT_PARM_NAME, "heavy");
		// a good minimum with a malformed maximum is still a search on the minimum
		assertEquals("[8QAB]", find("MolecularWeightQuery", new String[] { MolecularWeightQuery.MIN_MOLECULAR_WEIGHT_PARM_NAME, "600",
				MolecularWeightQuery.MAX_MOLECULAR_WEIGHT_PARM_NAME, "heavy" }));
		// the bound is no number, so no condition is left and nothing is found (not every entry)
		assertEquals("[]", find("XrayCellQuery", new String[] { "cell.length_a.min", "abc" }));
	}

	/** a decimal range on one mmCIF item is shown again on the form as it was entered */
	public void testCifSingleFieldDecimalRange() throws Exception {
		java.util.Map m = new java.util.HashMap();
		m.put("queryType", "CifSingleFieldQuery");
		m.put("cell.length_a.comparator", "between");
		m.put("cell.length_a.min", "60.5");
		m.put("cell.length_a.max", "61.5");
		StringBuffer sb = new StringBuffer();
		AbstractSimpleQuery.getSimpleQueryFromParmMap(m).toFormHtml("_1", sb, new StringBuffer());
		assertTrue(sb.toString(), sb.indexOf("value=\"60.5\"") > 0 && sb.indexOf("value=\"61.5\"") > 0);
	}

	private static void assertRefused(String type, String parm, String value) {
		try {
			find(type, new String[] { parm, value });
			fail(type + " took " + parm + "=" + value);
		} catch (SearchException e) {
			assertTrue(e.getMessage().startsWith("Problem with parms"));
		}
	}
}
