/*
 * Downloads every ".fasta.gz" file found recursively under the knowledge base directory. Each file
 * is fetched in binary, gunzipped and appended to uniprot.fa in the working directory, and the
 * download is then deleted. main times the whole run.
 */
package org.obnomex.util.download.seqdownload;

import java.util.Date;

/**
 * Retrieves UniProt protein sequences from the appropriate UniProt source
 * web site (via ftp).
 * 
 *
 */

public class UniProtSeqGetter extends FtpGetter {

	private static final String UNIPROT_SERVER          = "ftp.ebi.ac.uk";
	private static final String UNIPROT_ROOT_DIR        = "/pub/databases/uniprot/knowledgebase";
	private static final String UNIPROT_FASTA_FILE_EXTENSION = ".fasta.gz";
	
	/**
	 * grab UNIPROT files
	 */
	public static void getFile(){
		
		String localDir  = "./";
		String localUnzippedFileName = "uniprot.fa";
		
		// GZIP selects binary transfer and decompression before each file is appended.
		getFile(UNIPROT_SERVER, UNIPROT_ROOT_DIR, UNIPROT_FASTA_FILE_EXTENSION, localDir, 
				localUnzippedFileName, GZIP);
		
	}
	

	public static void main(String[] args) {

        Date start_date = new Date();
        System.out.println("Starting grab UNIPROT files");

        getFile();
              
        System.out.println("Finishing grab UNIPROT files");
        Date end_date = new Date();
        System.out.print(end_date.getTime() - start_date.getTime());
        System.out.println(" total milliseconds");
		
	}

}
