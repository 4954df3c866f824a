/*
 * Seeds entry 9LKS with a polypeptide entity, a ten-residue chain A and three secondary structure
 * elements. It runs LoadKabschSander for that id, then its main, and checks the string stored in
 * v_sequence and the ss.txt written to the working directory.
 */
package org.obnomex.util.load.loaders;

import java.io.File;
import java.nio.file.Files;
import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadKabschSander writes each chain's DSSP secondary structure string into v_sequence, then all
 * protein strings as ss.txt into files, which its main copies out.
 */
public class LoadKabschSanderTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		// Traced over 'MKVLAAGIKE': DSSP H at 2 to 5 and E at 7 to 8 leave residues 1, 6, 9 and 10
		// as spaces, giving ' HHHH EE  '. The Stride T over 1 to 10 is ignored.
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('9LKS')",
			"insert into entity_poly (parent_obj_id, entity_id, type) select obj_id, '1', 'polypeptide(L)' from datablock "
				+ "where datablockname = '9LKS'",
			"insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, entity_id, sequence, parent_obj_id) "
				+ "select 990011, '9LKS', 'A', 'A', '1', 'MKVLAAGIKE', obj_id from datablock where datablockname = '9LKS'",
			"insert into derived_struct_conf (struct_id, asym_id, beg_label_seq_id, end_label_seq_id, method, ss_code) values "
				+ "('9LKS', 'A', 2, 5, 'DSSP', 'H'), ('9LKS', 'A', 7, 8, 'DSSP', 'E'), ('9LKS', 'A', 1, 10, 'Stride', 'T')" });
	}

	public void testSecondaryStructure() throws Exception {
		SortedSet ids = new TreeSet();
		ids.add("9LKS");
		new LoadKabschSander().runLoad(ids);
		// only the DSSP elements count
		assertEquals("[ HHHH EE  ]", QueryLookupValues.lookup("select concat('[', kabsch_ander, ']') from v_sequence "
			+ "where obj_id = 990011").first());
		LoadKabschSander.main(new String[0]);
		assertEquals(">9LKS:A\n HHHH EE  \n", new String(Files.readAllBytes(new File("ss.txt").toPath())));
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from derived_struct_conf where struct_id = '9LKS'",
			"delete from v_sequence where obj_id = 990011", "delete e from entity_poly e join datablock d on "
				+ "d.obj_id = e.parent_obj_id where d.datablockname = '9LKS'", "delete from datablock where datablockname = '9LKS'",
			"delete from files where struct_id = 'SS'" });
		// ss.txt lands in the working directory, so it is removed along with the files row that
		// the main stored under SS.
		new File("ss.txt").delete();
	}
}
