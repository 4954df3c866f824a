/*
 * Seeds entry 9DSC with one SG atom of cysteine 10 in each of chains A and B, model 1. It then
 * runs LoadDerivedStructConn for that id and checks the single bond row and the count it writes.
 */
package org.obnomex.util.load.loaders;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadDerivedStructConn pairs the SG atoms of two cysteines of model 1 that are closer than
 * 3 Angstrom, and counts the pairs in mv_structure.
 */
public class LoadDerivedStructConnTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		String atom = "insert into atom_site (parent_obj_id, id_, group_PDB, type_symbol, label_atom_id, label_comp_id, label_asym_id, "
			+ "label_entity_id, label_seq_id, pdbx_PDB_model_num, Cartn_x, Cartn_y, Cartn_z) select obj_id, ";
		String db = " from datablock where datablockname = '9DSC'";
		// The atoms are 2.0 Angstrom apart along x, inside the 3 Angstrom cutoff. The mv_structure
		// row is seeded so that the count has a row to land in.
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('9DSC')",
			"insert into mv_structure (struct_id) values ('9DSC')",
			atom + "'1', 'ATOM', 'S', 'SG', 'CYS', 'A', '1', 10, 1, 0.0, 0.0, 0.0" + db,
			atom + "'2', 'ATOM', 'S', 'SG', 'CYS', 'B', '1', 10, 1, 2.0, 0.0, 0.0" + db });
	}

	public void testBondBetweenTheSameCysteineOfTwoChains() throws Exception {
		SortedSet ids = new TreeSet();
		ids.add("9DSC");
		new LoadDerivedStructConn().runLoad(ids);
		// a homodimer's chains A and B bonded through their cysteine 10, found once
		assertEquals("[disulf A 10 B 10]", QueryLookupValues.lookup("select concat_ws(' ', conn_type, chain_id1, sequence_id1, "
			+ "chain_id2, sequence_id2) from derived_struct_conn where struct_id = '9DSC'").toString());
		// The count matches the single derived_struct_conn row.
		assertEquals("1", QueryLookupValues.lookup("select disulphide_count from mv_structure where struct_id = '9DSC'").first());
	}

	/**
	 * atom_site rows are deleted through a join on datablock, so that statement runs before the
	 * datablock delete.
	 */
	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from derived_struct_conn where struct_id = '9DSC'",
			"delete a from atom_site a join datablock d on d.obj_id = a.parent_obj_id where d.datablockname = '9DSC'",
			"delete from mv_structure where struct_id = '9DSC'", "delete from datablock where datablockname = '9DSC'" });
	}
}
