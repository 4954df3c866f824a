package org.elrotor.siteengine.sitesearch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.ontology.funcunit.ConformerUnitIOTest;
import org.elrotor.util.SmapProperties;
import org.obnomex.util.middle.PdbProperties;

/**
 * ParSMAP's command: the benzoate site of 9sma searched in a rotated, mutated copy of the same
 * protein (9smb) and in an unrelated protein (9smc). The helices of 9sma and 9smb are annotated, so
 * the search tells the identity alignment from label-swapped ones. Only 9smb is a hit: the polar
 * benzoate site of 9smc shares no three matching residues with the hydrophobic site of 9sma. The
 * command runs in a JVM of its own, as it is started: classes that keep a parameter when they load
 * (the ligand contact distance of LigandSiteBuilder) then read the parameter file's value, not one
 * left by an earlier test.
 */
public class ParSMAPTest extends TestCase {

	private File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	public void testSearchRanksRelatedSiteFirst() throws Exception {
		// Opening and closing a connection first makes the test stop here when the database cannot
		// be reached.
		TestDatabase.connect().close();
		String[] ids = { "9sma", "9smb", "9smc" };
		for (int i = 0; i < ids.length; i++) {
			ConformerUnitIOTest.installStructure(ids[i]);
			// Cached units are deleted from both directories, so the child process builds them
			// from the installed structures.
			new File(PdbProperties.get("QUERY_CONFORMER_UNIT_DIR"), ids[i].toUpperCase() + "_A.object").delete();
			new File(PdbProperties.get("TEMPLATE_CONFORMER_UNIT_DIR"), ids[i].toUpperCase() + "_A.object").delete();
		}
		File pdbDir = new File(SmapProperties.get("SUPER_PDB_OUTPUT_DIR"));
		pdbDir.mkdirs();
		File superFile = new File(pdbDir, "9SMB_A-9SMA_A.pdb");
		// Deleted so that exists() at the end shows this run wrote the superposition.
		superFile.delete();

		File dir = Files.createTempDirectory("parsmap-test").toFile();
		File query = write(dir, "query.txt", "# queries\n9smb_A\n9smc_A\n");
		File templ = write(dir, "template.txt", "9sma_A\n");
		// PRINT_PDB with SUPER_PDB_OUTPUT_DIR makes the run write 9SMB_A-9SMA_A.pdb into pdbDir.
		File param = write(dir, "smap.param", "SCORE_MATRIX=McLachlan\nLIGAND_CONTACT_DISTANCE_CUTOFF=5.0\n"
				+ "PRINT_PDB=true\nSUPER_PDB_OUTPUT_DIR=" + pdbDir.getPath() + "\nTIMES_RANDOM_SHUFFLE=20\n");
		File report = new File(dir, "report.txt");

		List cmd = new ArrayList();
		// Same java executable, JVM arguments and class path as this JVM, so the child process
		// sees the same configuration.
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(ParSMAP.class.getName());
		cmd.add(query.getPath());
		cmd.add(templ.getPath());
		cmd.add(param.getPath());
		cmd.add(report.getPath());
		// Output and errors go to a log file. Unread pipe output could otherwise block the child
		// process.
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "parsmap.log"));
		// The command must exit with status 0.
		assertEquals(0, pb.start().waitFor());

		List hits = new ArrayList();
		BufferedReader br = new BufferedReader(new FileReader(report));
		String template = null;
		boolean smcHit = false;
		for (String line; (line = br.readLine()) != null;) {
			// Checked on every line, so 9SMC_A anywhere in the report fails the test.
			smcHit |= line.indexOf("9SMC_A") >= 0;
			if (line.startsWith("Template="))
				template = line;
			else if (line.startsWith("9SM"))
				hits.add(line.split("\t"));
		}
		br.close();

		assertEquals("Template=9SMA_A: TEST BUNDLE PROTEIN (UNIPROT ACCESSIONS=Q99991)", template);
		assertEquals(1, hits.size());
		String[] first = (String[]) hits.get(0);
		assertEquals("9SMB_A", first[0]);
		assertFalse(smcHit);
		// columns: p-value, density score, Tanimoto, query cover, target cover, receptor RMSD
		assertTrue(Double.parseDouble(first[5]) < SMAPParameter.PVALUE_CUTOFF);
		assertTrue(Double.parseDouble(first[10]) < 1.0);
		assertTrue(superFile.exists());
	}
}
