/*
 * Runs the pocket-site evaluator on 9sma against a known binding site seeded in the database, then
 * reads the ranking file it writes. setUp installs the structure and clears 9sm_ rows from both
 * ligand contact tables. It then inserts one contact atom row and one ligand_contact_residue row
 * per SITE entry; tearDown removes these again. The test lowers a static minimum sphere size for
 * the run and restores it in finally.
 */
package org.elrotor.siteengine.pocketsite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.ontology.funcunit.ConformerUnitIOTest;
import org.elrotor.siteengine.sitesearch.SMAPParameter;

/**
 * PocketSiteEvaluator on 9sma, whose benzoate site is given in ligand_contact_residue: the
 * ranking file holds the specificity, sensitivity and RMSD of the computed pockets.
 */
public class PocketSiteEvaluatorTest extends TestCase {

	/**
	 * Holds ten residue name and number pairs of chain A. Each pair fills the two placeholders of
	 * the residue insert in setUp.
	 */
	private static final String[][] SITE = { { "VAL", "8" }, { "ILE", "12" }, { "LEU", "21" }, { "ILE", "22" },
			{ "PHE", "25" }, { "ILE", "42" }, { "LEU", "46" }, { "PHE", "55" }, { "LEU", "56" }, { "LEU", "59" } };

	private Connection conn;

	/**
	 * Binds every value as a string at positions 1 to n, runs the update, then closes the
	 * statement.
	 */
	private void exec(String sql, String[] values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setString(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}

	protected void setUp() throws Exception {
		ConformerUnitIOTest.installStructure("9sma");
		conn = TestDatabase.connect();
		exec("delete from ligand_contact_atom where struct_id like '9sm_'", new String[0]);
		exec("delete from ligand_contact_residue where struct_id like '9sm_'", new String[0]);
		exec("insert into ligand_contact_atom (struct_id, protein_chain_id, ligand_chain_id, protein_atom_index) values ('9sma', 'A', 'A', 1)", new String[0]);
		for (int i = 0; i < SITE.length; i++)
			exec("insert into ligand_contact_residue values ('9sma', 'A', 'BEZ', 'A', ?, ?)", SITE[i]);
		// The ranking file is later read from this fixed directory, so the directory is created
		// before the run.
		new File("C:/MyPoject/data/site_results").mkdirs();
	}

	protected void tearDown() throws Exception {
		exec("delete from ligand_contact_atom where struct_id like '9sm_'", new String[0]);
		exec("delete from ligand_contact_residue where struct_id like '9sm_'", new String[0]);
		conn.close();
	}

	public void testRankingFromComputedAccuracies() throws Exception {
		int minSize = SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE;
		// MIN_PL_ATOM_SPHERE_SIZE is a static shared by the whole JVM. It is restored in finally
		// so later tests see the original value even if main throws.
		SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE = 1;
		try {
			PocketSiteEvaluator.main(new String[0]);
		} finally {
			SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE = minSize;
		}
		BufferedReader br = new BufferedReader(new FileReader("C:/MyPoject/data/site_results/allranking.dat"));
		// The first line is skipped. In the second line, field 4 holds specificity, field 5
		// sensitivity and field 6 RMSD.
		br.readLine();
		String[] fields = br.readLine().split("\t");
		br.close();
		assertEquals("9smaA", fields[0]);
		double bestSens = Double.parseDouble(fields[5]);
		double bestSpec = Double.parseDouble(fields[4]);
		double bestRmsd = Double.parseDouble(fields[6]);
		// computed percentages over the 65 residues (unset values are -1); the pockets found lie
		// on the surface, away from the buried benzoate
		assertTrue(bestSens >= 0 && bestSens <= 100);
		assertTrue(bestSpec > 50 && bestSpec < 100);
		assertTrue(bestRmsd > 0 && bestRmsd < 10);
	}
}
