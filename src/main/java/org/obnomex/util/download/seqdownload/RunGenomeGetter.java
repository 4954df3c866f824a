package org.obnomex.util.download.seqdownload;

import java.util.Date;

/**
 * Retrieves genome sequences from the NCBI and ENSEMBL web sites 
 * each of which comprise the sequences of protein chains of complete 
 * sets of genes genomes (via ftp) and concatenates them into local files. 
 *
 */


public class RunGenomeGetter {

	
	
	
	/**
	 * Runs the NCBI download first and then the Ensembl one, and prints the total time.
	 */
	public static void main(String[] args){

		
		
		
        Date start_date = new Date();
        System.out.println("Starting grab genome files");

        // Each getter writes its own output files in the current directory.
        NcbiGenomeGetter.getFile();        
        EnsemblGenomeGetter.getFile(); 
              
        System.out.println("Finishing grab genome files");
        Date end_date = new Date();
        System.out.print(end_date.getTime() - start_date.getTime());
        System.out.println(" total milliseconds");
		
		
	}
}
