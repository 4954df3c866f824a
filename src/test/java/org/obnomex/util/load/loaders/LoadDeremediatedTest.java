/*
 * Seeds entry 9DRM with three CA atoms of chain A, runs LoadDeremediated for that one id, and
 * checks the chain and residue rows it writes after comparing those atoms with the old file.
 */
package org.obnomex.util.load.loaders;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadDeremediated compares the CA atoms of the entry's old PDB file (pdb9drm.ent.Z, Unix
 * compress, stubs/server/ftp/pub/pdb/data/structures/all/pdb) with its atom_site rows and keeps
 * the residues whose PDB numbering changed.
 */
public class LoadDeremediatedTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		// Shared prefix of an insert ... select; each atom appends its residue values and then the
		// from clause in db, so it takes the 9DRM datablock's obj_id as its parent_obj_id.
		String atom = "insert into atom_site (parent_obj_id, group_PDB, label_atom_id, label_asym_id, label_entity_id, auth_asym_id, "
			+ "pdbx_PDB_model_num, label_comp_id, auth_comp_id, label_seq_id, auth_seq_id, Cartn_x, Cartn_y, Cartn_z) select obj_id, "
			+ "'ATOM', 'CA', 'A', '1', 'A', 1, ";
		String db = " from datablock where datablockname = '9DRM'";
		// The datablock row goes first because the atom inserts select its obj_id. auth_seq_id is
		// 1, 12 and 13, so by the assertions GLY 2 and ALA 3 count as renumbered and MET 1 does
		// not.
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('9DRM')",
			atom + "'MET', 'MET', 1, '1', 0.0, 0.0, 0.0" + db, atom + "'GLY', 'GLY', 2, '12', 3.8, 0.5, 0.4" + db,
			atom + "'ALA', 'ALA', 3, '13', 7.3, 0.9, 0.8" + db });
	}

	public void testRenumberedResidues() throws Exception {
		SortedSet ids = new TreeSet();
		ids.add("9DRM");
		new LoadDeremediated().runLoad(ids);
		assertEquals("[A A 3 3]", QueryLookupValues.lookup("select concat_ws(' ', old_pdb_chain_id, new_pdb_chain_id, old_chain_length, "
			+ "new_chain_length) from deremediated_chain where structure_id = '9DRM'").toString());
		// MET 1 kept its number
		assertEquals("[ALA 3 -> 13, GLY 2 -> 12]", QueryLookupValues.lookup("select concat(label_comp_id, ' ', old_pdb_seq_id, ' -> ', "
			+ "new_pdb_seq_id) from deremediated_residue where structure_id = '9DRM'").toString());
	}

	/**
	 * atom_site is deleted through a join on datablock, so that statement must run before the
	 * datablock delete.
	 */
	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from deremediated_residue where structure_id = '9DRM'",
			"delete from deremediated_chain where structure_id = '9DRM'", "delete from deremediated_structure where structure_id = '9DRM'",
			"delete a from atom_site a join datablock d on d.obj_id = a.parent_obj_id where d.datablockname = '9DRM'",
			"delete from datablock where datablockname = '9DRM'" });
	}
}
