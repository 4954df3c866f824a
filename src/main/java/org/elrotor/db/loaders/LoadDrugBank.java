/*
 * Turns the DrugBank drug card text file into a tab separated list of drug-target bindings by
 * reading it line by line as a small state machine. Each header line raises one boolean flag, and
 * the next data line fills the matching field of the current target annotation or
 * database-reference object, then lowers that flag. Each "Drug_References" header writes one
 * binding line, reusing a target id when the same combination of external ids was already seen.
 * The database hooks (replicate, clear, backup, restore) all act on the table named by
 * drugbankName, while preDatabaseLoad only keeps the result list.
 */
package org.elrotor.db.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.elrotor.external.drugbank.DrugbankTargetAnnot;
import org.elrotor.external.drugbank.DrugbankTargetDbRef;
import org.elrotor.external.drugbank.DrugbankTargetDrugBinding;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;

/**
 * The LoadDrugBank class.
 * Reads the DrugBank drug card set and writes the drug-target bindings
 * to a tab separated file.
 */

public class LoadDrugBank extends AbstractLoader implements Replicable, PreLoader, Recoverable {

	/**
	 * Serves as the resource name, the table name and the first part of the download path.
	 */
	public final static String drugbankName="drugcard_set";
	public final static String drugbankServer="www.drugbank.ca";
	public final static String drugbankPath=drugbankName+"/";  
	
	public void loadMissing(List loadResultList) {
	
	}

	public boolean replicateFromMaster(List loadResultList) {
	
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(),drugbankName, loadResultList));
    	return !DataLoaderUtil.hasErrors(loadResultList);
	}
	
	/**
	 * This implementation returns the drug card set text file that is
	 * specified by the field definitions at the top of this module.
	 *
	 * @return Required Connections
	 */
	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		// Registers the plain text file at "drugcard_set/drugcard_set.txt" under the name
		// drugcard_set, which is the name getResource looks it up by.
		answer.add(  new RequiredHttpExternalResource(this.getClass(),drugbankName,
				this.drugbankServer, null, null,
		                this.drugbankPath+drugbankName+".txt", drugbankName, null) );
		return answer;
	}

	public boolean isLoadNeeded() {
		return anyNewFiles();
	}
	
	/**
	 * Only records the result list; no rows are written here.
	 */
	public synchronized void preDatabaseLoad(List loadResultList) {
		this.loadResultList=loadResultList;
	}
	
	/**
	 * This method is used to output a drugbankTargetDrugBinding.tab file
	 * from the locally stored drug card set.
	 * @param outfile the tab file to write
	 */
	protected void outputDrugbankTabFileFromWeb(String outfile) {
		int domcount=0;
		// Both counters start at 1: targetId is handed to each new distinct target key and
		// drugRefId to each binding line written.
		int targetId = 1;
		int drugRefId = 1;
		// Maps a target key (the concatenated external ids) to its assigned target id, so the same
		// target in several drug cards shares one id.
		Map loadedTargets = new HashMap();
		// Each flag means "the next data line holds this field"; if several are raised, the data
		// branch below fills and clears only the first one in its else-if order.
		boolean foundName=false, foundSynonyms=false,
		foundGeneName=false, foundGeneralFunc=false,
		foundSpecificFunc=false, foundPathway=false, 
		foundReaction=false, foundCellLoc=false, 
		foundEssentiality=false, foundGenebankProtId=false,
		foundGenebankGeneId = false, foundUniprotId=false,
		foundUniprotName=false, foundGeneCardId=false,
		foundGeneAtlasId=false, foundHGNCId=false,
		foundHPRDId=false;
		
		
		BufferedReader br=null;
		try {
			// Opening the stream truncates any existing file of that name.
			FileOutputStream outFile=new FileOutputStream (new File(outfile));
			br=new BufferedReader(new InputStreamReader(getResource(drugbankName).getStream()));
			String drugId = null;
			String targetMultiId = null;
			String lineOfData=null;
			DrugbankTargetDrugBinding targetDrug=null;
			DrugbankTargetAnnot targetAnnot=null;
			DrugbankTargetDbRef targetDbRef=null;
			while ((lineOfData=br.readLine())!=null) {
				// Removes every run of digits followed by an underscore, so "#
				// Drug_Target_1_Name:" becomes "# Drug_Target_Name:" and one prefix test serves
				// every numbered target.
				if (lineOfData.startsWith("# Drug_Target")) {
					// Get rid of this number in front of the term so the pattern matching works
					lineOfData=lineOfData.replaceAll("\\d+\\_", "");
				}
				if (lineOfData.startsWith("#BEGIN_DRUGCARD ")) {
					// The prefix "#BEGIN_DRUGCARD " is 16 characters long, so "#BEGIN_DRUGCARD
					// DB00001" yields the drug id "DB00001".
					drugId = lineOfData.substring(16);
					targetDrug = new DrugbankTargetDrugBinding();
					targetDrug.setDrugId(drugId);
				} else if (lineOfData.startsWith("# Drug_Target_Name:")) {
					// A name header starts a new target, so fresh annotation and reference objects
					// are made and the target key is reset to empty.
					foundName = true;
					targetAnnot = new DrugbankTargetAnnot();
					targetDbRef = new DrugbankTargetDbRef();
					targetMultiId="";
				} else if (lineOfData.startsWith("# Drug_Target") && lineOfData.endsWith("_Synonyms:")) {
					foundSynonyms = true;
				} else if (lineOfData.startsWith("# Drug_Target_General_Function:")) {
					foundGeneralFunc = true;
				} else if (lineOfData.startsWith("# Drug_Target_Specific_Function:")) {
					foundSpecificFunc = true;
				} else if (lineOfData.startsWith("# Drug_Target_Pathway:")) {
					foundPathway = true;
				} else if (lineOfData.startsWith("# Drug_Target_Reaction:")) {
					foundReaction = true;
				} else if (lineOfData.startsWith("# Drug_Target_Cellular_Location:")) {
					foundCellLoc = true;
				} else if (lineOfData.startsWith("# Drug_Target_Essentiality:")) {
					foundEssentiality = true;
				} else if (lineOfData.startsWith("# Drug_Target_GenBank_ID_Protein:")) {
					foundGenebankProtId = true;
				} else if (lineOfData.startsWith("# Drug_Target_GenBank_ID_Gene:")) {
					foundGenebankGeneId = true;
				} else if (lineOfData.startsWith("# Drug_Target_SwissProt_ID:")) {
					foundUniprotId = true;
				} else if (lineOfData.startsWith("# Drug_Target_SwissProt_Name:")) {
					foundUniprotName = true;
				} else if (lineOfData.startsWith("# Drug_Target_GeneCard_ID:")) {
					foundGeneCardId = true;
				} else if (lineOfData.startsWith("# Drug_Target_GenAtlas_ID:")) {
					foundGeneAtlasId = true;
				} else if (lineOfData.startsWith("# Drug_Target_HGNC_ID:")) {
					foundHGNCId = true;
				} else if (lineOfData.startsWith("# Drug_Target_HPRD_ID:")) {
					foundHPRDId = true;
				} else if (lineOfData.startsWith("# Drug_Target_Drug_References:")) {
					//Determine if this is the first pass of the info...
					Integer thisTargetId = (Integer)loadedTargets.get(targetMultiId);
					// A key not yet in the map is a first sighting: it gets the next target id.
					// For example, the first target gets 1, and a later card with the same key
					// reuses 1 while a new key gets 2.
					if (thisTargetId==null) {
						loadedTargets.put(targetMultiId, targetId);
						targetDbRef.setPrimaryId(String.valueOf(targetId));
						targetAnnot.setPrimaryId(String.valueOf(targetId));
						targetDrug.setTargetId(String.valueOf(targetId));
						targetId++;
					} else {
						targetDrug.setTargetId(String.valueOf(thisTargetId));
					}
					//Write this record here:
					targetDrug.setPrimaryId(String.valueOf(drugRefId));
					drugRefId++;
					// Writes the binding id, a tab, then the binding's own tab form, encoded with
					// the platform default charset.
					outFile.write(
							(targetDrug.getPrimaryId()
							+"\t"+targetDrug.toTab())
							.getBytes());
					domcount++;
				} else if (!lineOfData.startsWith("#END_DRUGCARD")) {
					// A data line belongs to the header line that came just before it;
					// "Not Available" marks a missing value.
					if (foundName) {
						// "Not Available" marks a missing value, so the field stays unset but the
						// flag is still cleared.
						if (!lineOfData.startsWith("Not Available")) {
							targetAnnot.setTargetName(lineOfData);
						}
						foundName = false;
					} else if (foundSynonyms) {
						if (!lineOfData.startsWith("Not Available")) {
							targetAnnot.setTargetSynonyms(lineOfData);
						}
						foundSynonyms = false;
					} else if (foundGeneralFunc) {
						if (!lineOfData.startsWith("Not Available")) {
							targetAnnot.setGeneralFunction(lineOfData);
						}
						foundGeneralFunc = false;
					} else if (foundSpecificFunc) {
						if (!lineOfData.startsWith("Not Available")) {
							targetAnnot.setSpecificFunction(lineOfData);
						}
						foundSpecificFunc = false;
					} else if (foundPathway) {
						if (!lineOfData.startsWith("Not Available")) {
							targetAnnot.setPathway(lineOfData);
						}
						foundPathway = false;
					} else if (foundReaction) {
						if (!lineOfData.startsWith("Not Available")) {
							targetAnnot.setReaction(lineOfData);
						}
						foundReaction = false;
					} else if (foundCellLoc) {
						if (!lineOfData.startsWith("Not Available")) {
							targetAnnot.setCellLocation(lineOfData);
						}
						foundCellLoc = false;
					} else if (foundEssentiality) {
						if (!lineOfData.startsWith("Not Available")) {
							// A value starting with "Not" (other than "Not Available") records the
							// target as not essential, and any other value records it as
							// essential.
							if (lineOfData.startsWith("Not")) {
								targetAnnot.setEssentiality(false);
							} else {
								targetAnnot.setEssentiality(true);
							}
						}
						foundEssentiality = false;
					} else if (foundGenebankProtId) {
						if (!lineOfData.startsWith("Not Available")) {
							targetDbRef.setGeneBankProteinId(lineOfData);
							// The target key is built by appending trimmed ids with no separator,
							// in the order GenBank protein, GenBank gene, SwissProt, GeneCard,
							// GenAtlas, HGNC, HPRD.
							targetMultiId+=lineOfData.trim();
						}
						foundGenebankProtId = false;
					} else if (foundGenebankGeneId) {
						if (!lineOfData.startsWith("Not Available")) {
							targetDbRef.setGeneBankGeneId(lineOfData);
							targetMultiId+=lineOfData.trim();
						}
						foundGenebankGeneId = false;
					} else if (foundUniprotId) {
						// Unlike the other fields, any SwissProt value starting with "Not" sets
						// the target key to null and prints a warning.
						if (lineOfData.startsWith("Not")) {
							targetMultiId=null;
							System.err.println("Warning: uniprot id is not available for this target");
						} else {
							targetMultiId+=lineOfData.trim();
							targetDbRef.setUniprotId(lineOfData);
						}
						foundUniprotId = false;
					} else if (foundUniprotName) {
						if (!lineOfData.startsWith("Not Available")) {
							targetDbRef.setUniprotName(lineOfData);
						}
						foundUniprotName = false;
					} else if (foundGeneCardId) {
						if (!lineOfData.startsWith("Not Available")) {
							targetDbRef.setGeneCardId(lineOfData);
							targetMultiId+=lineOfData.trim();
						}
						foundGeneCardId = false;
					} else if (foundGeneAtlasId) {
						if (!lineOfData.startsWith("Not Available")) {
							targetDbRef.setGeneAtlasId(lineOfData);
							targetMultiId+=lineOfData.trim();
						}
						foundGeneAtlasId = false;
					} else if (foundHGNCId) {
						if (!lineOfData.startsWith("Not Available")) {
							targetDbRef.setHGNCId(lineOfData);
							targetMultiId+=lineOfData.trim();
						}
						foundHGNCId = false;
					} else if (foundHPRDId) {
						if (!lineOfData.startsWith("Not Available")) {
							targetDbRef.setHPRDId(lineOfData);
							targetMultiId+=lineOfData.trim();
						}
						foundHPRDId = false;
					}
					
				} // end if..else
			}
			// Clearing br stops the error path from closing the reader a second time.
			br.close();br=null;
			System.out.println(".");
		} catch (Exception e) {
			try {
				if (br != null) br.close();
			} catch (IOException e1) {
				PdbLogger.ignoringError(e1);
			}
			// Any failure, I/O or parsing (such as a data line arriving before its drug card),
			// reaches the caller as an unchecked exception, and no load result is recorded.
			throw new RuntimeException(e);
		}
	}
	

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PreLoader#preDatabaseUnload(java.util.List)
	 */
	public void preDatabaseUnload(List loadResultList) {
		// Empties the table named drugcard_set and adds the outcome to the caller's list.
		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),drugbankName,
		"preLoad"));
	}
	

	public void backupTables() {
		backedUp=true;
		// backedUp ends true only if the table backup reports success.
		backedUp = backedUp && DataLoaderUtil.backupTable(drugbankName);
	}

	public void restoreTables() {
		List loadResultList = new ArrayList();
		// The table is cleared first, and the backup is restored only when clearing reported no
		// errors.
		preDatabaseUnload(loadResultList);
		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered=true;
			recovered = recovered && DataLoaderUtil.restoreTable(drugbankName);
		}
	}

	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile(drugbankName);
	}
	
	public static void main(String[] args) {
		TreeSet owToCHO = new TreeSet();
		LoadDrugBank me = new LoadDrugBank();
		// A relative path, so the file lands in the current working directory.
		String outfile = "drugbank_target_drug_binding.tab";
		me.outputDrugbankTabFileFromWeb(outfile);
	}
	

}
