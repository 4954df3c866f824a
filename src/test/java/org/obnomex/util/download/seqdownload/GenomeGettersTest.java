package org.obnomex.util.download.seqdownload;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.obnomex.util.load.loaders.StandIns;

/**
 * The genome and UniProt getters walk the NCBI, Ensembl and EBI trees of stubs/server/ftp and join
 * the FASTA files they find (gunzipped where zipped) into files in the working directory.
 */
public class GenomeGettersTest extends TestCase {

	private static final String[] OUT = { "bacteria_genomes.fa", "fungi_genoms.fa", "uniprot.fa", "bee", "celegans", "chicken",
		"chimp", "dog", "fly", "fugu", "human", "mart", "mosquito", "mouse", "rat", "tetraodon", "worm", "zebrafish" };

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(name).toPath()));
	}

	public void testGetters() throws Exception {
		StandIns.start();
		// Clears the outputs of an earlier run before the getters write theirs.
		tearDown();
		RunGenomeGetter.main(new String[0]);
		UniProtSeqGetter.main(new String[0]);
		assertEquals(">gi|16127995|ref|NP_414542.1| thr operon leader peptide [Escherichia coli K12]\nMKRISTTITTTITITTGNGAG\n",
			read("bacteria_genomes.fa"));
		assertTrue(read("fungi_genoms.fa").startsWith(">gi|6319248|"));
		assertTrue(read("human_genome.fa").startsWith(">ENSP00000251595 "));
		// mouse_genome.fa must exist and be empty. Below, split(">") on text that starts with '>'
		// yields an empty first part: ">a\n>b" gives 3 parts, so 3 - 1 = 2 records.
		assertEquals("", read("mouse_genome.fa"));
		// Swiss-Prot and TrEMBL in one file
		assertEquals(2, read("uniprot.fa").split(">").length - 1);
	}

	protected void tearDown() throws Exception {
		// Bare names are genome outputs, stored as the name plus "_genome.fa".
		for (int i = 0; i < OUT.length; i++) new File(OUT[i].endsWith(".fa") ? OUT[i] : OUT[i] + "_genome.fa").delete();
	}
}
