/*
 * Seeds v_sequence, datablock and database_pdb_rev with chains of installed test structures, runs
 * the structural sequence loader's main and reads back ligand_complex_clst_head, where struct ids
 * come out upper case. setUp installs 9sma and 9smb and first calls tearDown to remove rows of an
 * earlier run. Those rows have obj_ids in 990051–990054 or struct ids matching 9SM_, 9SC1 or 9SAO.
 * The second test adds 9smc's files and two more chains in that same range.
 */
package org.elrotor.db.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.ontology.funcunit.ConformerUnitIOTest;
import org.obnomex.util.middle.PdbProperties;

/**
 * LoadStructuralSequence's command: the sequence of each chain's structure into
 * ligand_complex_clst_head, flagged by whether it equals the deposited sequence.
 */
public class LoadStructuralSequenceTest extends TestCase {

	static final String SMA = "LKALFSEVAQRIEKGGGVEKLIRSFKAQLSEGGGFSEVLQRIEKALRSGGGIRSFLAQLSEKVQR";
	/**
	 * SMB differs from SMA by three E-to-D changes, so the two chains must get different protein
	 * ids.
	 */
	static final String SMB = "LKALFSEVAQRIDKGGGVEKLIRSFKAQLSEGGGFSDVLQRIEKALRSGGGIRSFLAQLSDKVQR";

	private Connection conn;
	private Statement st;

	protected void setUp() throws Exception {
		ConformerUnitIOTest.installStructure("9sma");
		ConformerUnitIOTest.installStructure("9smb");
		conn = TestDatabase.connect();
		st = conn.createStatement();
		// tearDown closes the connection after deleting, so a new connection and statement follow.
		tearDown();
		conn = TestDatabase.connect();
		st = conn.createStatement();
		// 9smb was deposited with a longer sequence than its model holds
		st.executeUpdate("insert into v_sequence (obj_id, structure_id, chain_id, sequence, kabsch_ander) values "
				+ "(990051, '9sma', 'A', '" + SMA + "', 'HHHH'), (990052, '9smb', 'A', 'MG" + SMB + "', 'HHHH')");
		st.executeUpdate("insert into datablock (obj_id, datablockname) values (990051, '9sma'), (990052, '9smb')");
		st.executeUpdate("insert into database_pdb_rev (obj_id, parent_obj_id, num, mod_type, date, replaces) values "
				+ "(990051, 990051, 1, 0, '2006-01-01', '9sma'), (990052, 990052, 1, 0, '2007-01-01', '9smb')");
	}

	protected void tearDown() throws Exception {
		st.executeUpdate("delete from ligand_complex_clst_head where struct_id like '9SM_' or struct_id in ('9SC1', '9SAO')");
		st.executeUpdate("delete from database_pdb_rev where obj_id between 990051 and 990054");
		st.executeUpdate("delete from datablock where obj_id between 990051 and 990054");
		st.executeUpdate("delete from v_sequence where obj_id between 990051 and 990054");
		conn.close();
	}

	public void testStructuralSequencePerChain() throws Exception {
		LoadStructuralSequence.main(new String[0]);

		ResultSet rs = conn.createStatement().executeQuery("select struct_id, chain_id, clst_id, clst_cutoff, sequence, protein_id "
				+ "from ligand_complex_clst_head where struct_id like '9SM_' order by struct_id");
		assertTrue(rs.next());
		assertEquals("9SMA", rs.getString(1));
		// 9SMA's sequence equals its deposited one, giving clst_id 1 at cutoff 100; 9SMB's, two
		// residues shorter than its deposit, gets 0 below.
		assertEquals(1, rs.getInt(3));
		assertEquals(100, rs.getInt(4));
		assertEquals(SMA, rs.getString(5));
		int smaId = rs.getInt(6);
		assertTrue(rs.next());
		assertEquals("9SMB", rs.getString(1));
		assertEquals(0, rs.getInt(3));
		assertEquals(SMB, rs.getString(5));
		assertTrue(smaId != rs.getInt(6));
		assertFalse(rs.next());
	}

	public void testDifferentSequencesGetDifferentProteinIds() throws Exception {
		// chains 9sc1 A and 9sao A hash alike as strings; 9sao holds 9smc with its LEU as ILE
		ConformerUnitIOTest.installStructure("9smc");
		// 9sc1 is a plain copy of 9smc's gzipped PDB file, and 9sao is the same file with every
		// LEU replaced by ILE on every line.
		File dir = new File(PdbProperties.get("LOCAL_PDB_DIR"), "PDB");
		BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(new File(dir, "9smc.pdb.gz")))));
		Writer sc1 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(dir, "9sc1.pdb.gz"))));
		Writer sao = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(dir, "9sao.pdb.gz"))));
		for (String l; (l = in.readLine()) != null;) {
			sc1.write(l + "\n");
			sao.write(l.replace("LEU", "ILE") + "\n");
		}
		in.close();
		sc1.close();
		sao.close();
		st.executeUpdate("insert into v_sequence (obj_id, structure_id, chain_id, sequence, kabsch_ander) values "
				+ "(990053, '9sc1', 'A', 'SLNG', 'HHHH'), (990054, '9sao', 'A', 'SING', 'HHHH')");
		st.executeUpdate("insert into datablock (obj_id, datablockname) values (990053, '9sc1'), (990054, '9sao')");
		st.executeUpdate("insert into database_pdb_rev (obj_id, parent_obj_id, num, mod_type, date, replaces) values "
				+ "(990053, 990053, 1, 0, '2008-01-01', '9sc1'), (990054, 990054, 1, 0, '2008-01-01', '9sao')");

		// main runs over every chain in the tables, the 9sm rows from setUp included.
		LoadStructuralSequence.main(new String[0]);

		ResultSet rs = conn.createStatement().executeQuery("select protein_id from ligand_complex_clst_head "
				+ "where struct_id in ('9SC1', '9SAO')");
		// The query fixes no row order, so only the inequality of the two protein ids is checked.
		assertTrue(rs.next());
		int sc1Id = rs.getInt(1);
		assertTrue(rs.next());
		assertTrue(sc1Id != rs.getInt(1));
	}
}
