/*
 * Runs the conformer-unit command end to end and checks what it stores and prints. A gzipped test
 * structure is copied from the classpath into the local PDB directory. The command then runs
 * twice: once for a chain that loads, and once for a chain with no installed structure. Afterwards
 * the test reads back the stored unit and searches the captured standard output. A second test
 * seeds catalytic_residue rows, builds the catalytic motifs of one chain, and always removes the
 * rows again.
 */
package org.elrotor.ontology.funcunit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.ontology.motif.CatSiteMotif;
import org.elrotor.ontology.motif.CatSiteMotifBuilder;
import org.elrotor.ontology.motif.LigandSiteMotif;
import org.obnomex.util.middle.PdbProperties;

/**
 * ConformerUnitIO's command on a small four-helix protein with a bound benzoate (9sma).
 */
public class ConformerUnitIOTest extends TestCase {

	/** Puts the test structure where the structure loader reads PDB files. */
	public static void installStructure(String id) throws Exception {
		// Other tests in the suite call installStructure too. The PDB subdirectory is created
		// first because the FileOutputStream below throws on a missing directory.
		File dir = new File(PdbProperties.get("LOCAL_PDB_DIR"), "PDB");
		dir.mkdirs();
		InputStream in = ConformerUnitIOTest.class.getResourceAsStream("/org/elrotor/" + id + ".pdb.gz");
		FileOutputStream out = new FileOutputStream(new File(dir, id + ".pdb.gz"));
		byte[] buf = new byte[8192];
		// Copies in 8192-byte chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		in.close();
	}

	public void testMainBuildsUnitAndListsMissedChain() throws Exception {
		installStructure("9sma");
		File unitFile = new File(PdbProperties.get("QUERY_CONFORMER_UNIT_DIR"), "9SMA_A.object");
		unitFile.getParentFile().mkdirs();
		// A unit stored by an earlier run is deleted, so the exists check below proves that this
		// run wrote the file.
		unitFile.delete();

		PrintStream stdout = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		// Standard output is redirected so the printed site motif and the missed-chain list can be
		// searched. The finally restores it even if main throws.
		System.setOut(new PrintStream(buff, true));
		try {
			ConformerUnitIO.main(new String[] { "-chain", "9sma_A", "-type", "QUERY" });
			// No structure is installed for 9zzz, and this chain is the one expected under the
			// missed-chains heading checked at the end.
			ConformerUnitIO.main(new String[] { "-chain", "9zzz_A" });
		} finally {
			System.setOut(stdout);
		}
		String output = buff.toString();

		assertTrue(unitFile.exists());
		ConformerUnit unit = ConformerUnitIO.getConformerUnit("9sma", "A", FuncUnitIfc.QUERY_OBJECT);
		assertEquals(65, unit.getResidueUnits().size());
		LigandSiteMotif ligandSite = null;
		for (Iterator iter = unit.getSiteMotifs().iterator(); iter.hasNext();) {
			Object motif = iter.next();
			if (motif instanceof LigandSiteMotif)
				ligandSite = (LigandSiteMotif) motif;
		}
		assertNotNull(ligandSite);
		// the core residues lining the benzoate are in the site
		assertTrue(ligandSite.getMotifIds().contains("A8"));
		assertTrue(ligandSite.getMotifIds().contains("A46"));
		// The motif printed by the command must equal, as text, the ligand site loaded back from
		// the stored unit.
		assertTrue(output.indexOf(ligandSite.toString()) >= 0);

		assertTrue(output.indexOf("missed chains\n9zzz_A") >= 0);
	}

	/** The catalytic site of the unit's chain, for an entry with no residue_translator rows. */
	public void testCatalyticMotifOfChainWithoutTranslatorRows() throws Exception {
		Connection conn = TestDatabase.connect();
		try {
			conn.createStatement().executeUpdate("insert into catalytic_residue (struct_id, chain_id, site_id, residue_name, residue_index) values "
					+ "('9cat', 'A', 1, 'HIS', '57'), ('9cat', 'A', 1, 'ASP', '102'), ('9cat', 'B', 2, 'HIS', '57')");
			// Only chain A rows count, so the chain B row of site 2 is left out. The two site 1
			// rows form one motif whose ids join chain and residue index, e.g. A and 57 give A57.
			List motifs = new CatSiteMotifBuilder().buildCatSiteMotifs("9cat", "A");
			assertEquals(1, motifs.size());
			Set ids = new HashSet();
			ids.add("A57");
			ids.add("A102");
			assertEquals(ids, ((CatSiteMotif) motifs.get(0)).getMotifIds());
		} finally {
			// Cleanup sits in finally so that a failed assertion does not leave the 9cat rows for
			// later tests.
			conn.createStatement().executeUpdate("delete from catalytic_residue where struct_id = '9cat'");
			conn.close();
		}
	}
}
