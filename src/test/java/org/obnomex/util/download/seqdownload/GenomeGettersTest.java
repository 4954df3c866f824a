package org.obnomex.util.download.seqdownload;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.apache.commons.net.ftp.FTPClient;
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
		tearDown();
		RunGenomeGetter.main(new String[0]);
		UniProtSeqGetter.main(new String[0]);
		assertEquals(">gi|16127995|ref|NP_414542.1| thr operon leader peptide [Escherichia coli K12]\nMKRISTTITTTITITTGNGAG\n",
			read("bacteria_genomes.fa"));
		assertTrue(read("fungi_genoms.fa").startsWith(">gi|6319248|"));
		assertTrue(read("human_genome.fa").startsWith(">ENSP00000251595 "));
		assertEquals("", read("mouse_genome.fa"));
		// Swiss-Prot and TrEMBL in one file
		assertEquals(2, read("uniprot.fa").split(">").length - 1);
	}

	/** a transfer that breaks off is fetched whole on the retry, not listed as the part it left */
	public void testRetryAfterBrokenTransfer() throws Exception {
		StandIns.start();
		FTPClient broken = new FTPClient() {
			public boolean retrieveFile(String remote, OutputStream local) throws IOException {
				local.write('>');
				throw new IOException("connection reset");
			}
		};
		File piece = new File("NC_000913.faa");
		piece.delete();
		FtpGetter.grabFile(broken, "ftp.ncbi.nih.gov", "/genomes/Bacteria/Escherichia_coli_K12/", piece.getName(), ".faa", false, "./",
			new ArrayList());
		assertTrue(read(piece.getName()).endsWith("GNGAG\n"));
		piece.delete();
	}

	protected void tearDown() throws Exception {
		for (int i = 0; i < OUT.length; i++) new File(OUT[i].endsWith(".fa") ? OUT[i] : OUT[i] + "_genome.fa").delete();
	}
}
