/*
 * Downloads all ".faa" files found recursively under two genome directories on the NCBI FTP server
 * and appends them into one local FASTA file per directory. Both calls use TEXT mode. In that mode
 * the files are moved in ASCII and copied without decompression, and each download is deleted once
 * appended.
 */
package org.obnomex.util.download.seqdownload;

import java.util.Date;

/**
 * Retrieves NCBI Genome sequences from the appropriate
 * NCBI source web site (via ftp).
 *
 */


public class NcbiGenomeGetter extends FtpGetter {

	public static final String NCBI_SERVER          = "ftp.ncbi.nih.gov";
	public static final String NCBI_ROOT_DIR        = "/genomes";
	public static final String NCBI_FASTA_FILE_EXTENSION = ".faa";
	
	/**
	 * grab NCBI files
	 */
	public static void getFile(){
		
		String rootDir = null;
		String localDir      = "./";
		String localFile = null;
		
		rootDir = NCBI_ROOT_DIR + "/Bacteria";
		// The name already includes localDir, giving "./bacteria_genomes.fa"; since output is
		// appended, earlier contents are kept.
		localFile = localDir + "bacteria_genomes.fa";
		getFile(NCBI_SERVER, rootDir, NCBI_FASTA_FILE_EXTENSION, localDir, 
				localFile, TEXT);
		
		rootDir = NCBI_ROOT_DIR + "/FUNGI";
		localFile = localDir + "fungi_genoms.fa";
		getFile(NCBI_SERVER, rootDir, NCBI_FASTA_FILE_EXTENSION, localDir, 
				localFile, TEXT);
	}
	
	public static void main(String[] args) {
		
        Date start_date = new Date();
        System.out.println("Starting grab NCBI files");

        getFile();
              
        System.out.println("Finishing grab NCBI files");
        Date end_date = new Date();
        System.out.print(end_date.getTime() - start_date.getTime());
        System.out.println(" total milliseconds");
	}

}
