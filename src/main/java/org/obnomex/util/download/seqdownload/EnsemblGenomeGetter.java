/*
 * Downloads gzip-compressed peptide FASTA files for each species in a fixed list and joins them
 * into one local file per species. getFile builds a remote directory for each species and hands it
 * to the inherited FTP routine in GZIP mode. That routine downloads every matching file below the
 * directory, decompresses it, appends it to the local file and deletes the download. main times
 * one full run.
 */
package org.obnomex.util.download.seqdownload;

import java.util.Date;

/**
 * Retrieves ENSEMBL protein sequences from the appropriate ENSEMBL source
 * web site (via ftp).
 *
 */

public class EnsemblGenomeGetter extends FtpGetter {

	private static final String ENSEMBL_SERVER          = "ftp.ensembl.org";
	private static final String ENSEMBL_ROOT_DIR        = "/pub";
	private static final String ENSEMBL_FASTA_DIR       = "/data/fasta/pep";
	private static final String ENSEMBL_FASTA_FILE_EXTENSION = ".pep.fa.gz";
	
	private static final String[] ENSEMBL_ANNOTTED_SPECIES = { "bee", "celegans",
		"chicken", "chimp", "dog", "fly", "fugu", "human", "mart",
		"mosquito", "mouse", "rat", "tetraodon", "worm", "zebrafish"
	};


	/**
	 * grab ENSEMBL files
	 */
	public static void getFile(){
		
		String remoteDir = null;
		String localDir  = "./";
		String localUnzippedFileName = null;
		
		for (int i=0; i < ENSEMBL_ANNOTTED_SPECIES.length; i++) {
			// For example "human" gives "human_genome.fa" in the working directory. The inherited
			// routine opens it for appending, so a second run adds to an existing file.
			localUnzippedFileName = ENSEMBL_ANNOTTED_SPECIES[i] + "_genome.fa";
			// For example "human" gives "/pub/current_human/data/fasta/pep".
			remoteDir = ENSEMBL_ROOT_DIR +  "/current_" + ENSEMBL_ANNOTTED_SPECIES[i] + ENSEMBL_FASTA_DIR;
			getFile(ENSEMBL_SERVER, remoteDir, ENSEMBL_FASTA_FILE_EXTENSION, localDir, 
					localUnzippedFileName, GZIP);
		}
		
	}
	
	public static void main(String[] args){
		
        Date start_date = new Date();
        System.out.println("Starting grab ENSEMBL files");

        getFile();

        System.out.println("Finishing grab ENSEMBL files");
        Date end_date = new Date();
        // Prints the elapsed wall-clock time in milliseconds.
        System.out.print(end_date.getTime() - start_date.getTime());
        System.out.println(" total milliseconds");

	}
}
