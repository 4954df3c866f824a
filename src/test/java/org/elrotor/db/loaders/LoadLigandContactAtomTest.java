/*
 * Runs the contact loader against the 9sma structure files and one v_sequence row for its chain A,
 * then checks the rows written into ligand_contact_atom and the weekly tab file under SANDBOX_DIR.
 * setUp installs the files, makes the sitedb and sitedb_weekly folders, clears rows an earlier run
 * may have left and inserts the chain; tearDown deletes that row and every 9sma contact row, so
 * each test starts from the same state.
 */
package org.elrotor.db.loaders;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.ontology.funcunit.ConformerUnitIOTest;
import org.obnomex.util.middle.PdbProperties;

/**
 * LoadLigandContactAtom's command: protein atoms in contact with the ligands of every structure
 * in v_sequence, into ligand_contact_atom.
 */
public class LoadLigandContactAtomTest extends TestCase {

	private Connection conn;

	protected void setUp() throws Exception {
		ConformerUnitIOTest.installStructure("9sma");
		new File(PdbProperties.get("SANDBOX_DIR"), "sitedb").mkdirs();
		new File(PdbProperties.get("SANDBOX_DIR"), "sitedb_weekly").mkdirs();
		conn = TestDatabase.connect();
		// tearDown clears what an earlier run left if it stopped before cleaning up, but it also
		// closes the connection, hence the second connect.
		tearDown();
		conn = TestDatabase.connect();
		conn.createStatement().executeUpdate(
				"insert into v_sequence (obj_id, structure_id, chain_id, sequence) values (990031, '9sma', 'A', 'LKALFSEVAQ')");
	}

	protected void tearDown() throws Exception {
		conn.createStatement().executeUpdate("delete from v_sequence where obj_id = 990031");
		conn.createStatement().executeUpdate("delete from ligand_contact_atom where struct_id = '9sma'");
		conn.close();
	}

	public void testContactsOfEveryStructure() throws Exception {
		LoadLigandContactAtom.main(new String[0]);

		ResultSet rs = conn.createStatement().executeQuery(
				"select count(*), min(closest_ligand_atom_dist), max(closest_ligand_atom_dist) from ligand_contact_atom "
						+ "where struct_id = '9sma' and ligand_id = 'BEZ'");
		rs.next();
		assertTrue(rs.getInt(1) > 10);
		assertTrue(rs.getDouble(2) > 2.5);
		rs = conn.createStatement().executeQuery(
				"select distinct protein_residue_index from ligand_contact_atom where struct_id = '9sma' and closest_ligand_atom_dist < 4.5");
		int n = 0;
		while (rs.next()) {
			n++;
			// the residues lining the benzoate
			assertTrue("A8 A12 A21 A22 A25 A42 A46 A55 A56 A59".indexOf(rs.getString(1) + " ") >= 0
					|| rs.getString(1).equals("A59"));
		}
		assertTrue(n > 3);
	}

	/** The weekly file of a run holds the contacts of every structure of the run, not only the last one's. */
	public void testWeeklyFileKeepsEveryStructureOfTheRun() throws Exception {
		ConformerUnitIOTest.installStructure("9smb");
		LoadLigandContactAtom.computeLigandContactAtoms(null, new String[] { "9sma", "9smb" }, null);
		String weekly = new String(Files.readAllBytes(new File(PdbProperties.get("SANDBOX_DIR"),
				"sitedb_weekly/ligand_contact_atom_weekly.tab").toPath()));
		// Starting with 9sma and holding a line that starts with 9smb means the rows of both
		// structures are in the file, in call order.
		assertTrue(weekly, weekly.startsWith("9sma\t") && weekly.indexOf("\n9smb\t") > 0);
	}
}
