/*
 * Writes a one-atom ligand at x 0 and a one-atom receptor at x 3 as mol2 files, docks them with
 * executeSfDock, and expects affinity 0.1 and inter crash 0, each within 0.001.
 */
package org.elrotor.docking;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * Docking one ligand atom 3 Angstrom from one receptor atom with the Surflex-Dock stand-in.
 */
public class SurflexDockTest extends TestCase {

	private static String mol2(String name, double x) throws Exception {
		File file = File.createTempFile(name, ".mol2");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write("@<TRIPOS>MOLECULE\n" + name + "\n1 0 0 0 0\nSMALL\nNO_CHARGES\n\n@<TRIPOS>ATOM\n"
				+ "      1 C1  " + x + " 0.0 0.0 C.3\n");
		out.close();
		return file.getAbsolutePath();
	}

	public void testDockingReturnsItsScore() throws Exception {
		SurflexDockScore score = new SurflexDock().executeSfDock(mol2("lig", 0.0), mol2("rec", 3.0));
		assertNotNull(score);
		assertEquals(0.1, score.getAffinity(), 0.001);
		assertEquals(0.0, score.getInterCrash(), 0.001);
	}
}
