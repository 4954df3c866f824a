package org.elrotor.ontology.funcunit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;

import junit.framework.TestCase;

import org.elrotor.ontology.motif.LigandSiteMotif;
import org.obnomex.util.middle.PdbProperties;

/**
 * ConformerUnitIO's command on a small four-helix protein with a bound benzoate (9sma).
 */
public class ConformerUnitIOTest extends TestCase {

	/** Puts the test structure where the structure loader reads PDB files. */
	public static void installStructure(String id) throws Exception {
		File dir = new File(PdbProperties.get("LOCAL_PDB_DIR"), "PDB");
		dir.mkdirs();
		InputStream in = ConformerUnitIOTest.class.getResourceAsStream("/org/elrotor/" + id + ".pdb.gz");
		FileOutputStream out = new FileOutputStream(new File(dir, id + ".pdb.gz"));
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		in.close();
	}

	public void testMainBuildsUnitAndListsMissedChain() throws Exception {
		installStructure("9sma");
		File unitFile = new File(PdbProperties.get("QUERY_CONFORMER_UNIT_DIR"), "9SMA_A.object");
		unitFile.getParentFile().mkdirs();
		unitFile.delete();

		PrintStream stdout = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buff, true));
		try {
			ConformerUnitIO.main(new String[] { "-chain", "9sma_A", "-type", "QUERY" });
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
		assertTrue(output.indexOf(ligandSite.toString()) >= 0);

		assertTrue(output.indexOf("missed chains\n9zzz_A") >= 0);
	}
}
