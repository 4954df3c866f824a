package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;

import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.DomainFragmentMaker;
import org.obnomex.util.load.ExternalAppHelper;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.LoaderUtils;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.DeployHelper;

public class LoadPdp extends AbstractLoader implements PerStructureLoader {
	public void loadMissing(List loadResultList) {

	}


	/**
	 * PDP reads secondary structure produced by LoadDssp2, so that loader must run first.
	 */
	private static final List requiredPredecessors; 
	static {
		List l = new ArrayList();
		l.add(LoadDssp2.class);
		requiredPredecessors = Collections.unmodifiableList(l);	   
	}
	

	public List getRequiredPredecessors() {
		return requiredPredecessors;
		
	}


	// Object used to hold the name of the output file for access among different
	// output methods.
	private File pdpOutputFile;
	

   public SortedSet getLoadedIds(){
	   return LoaderUtils.getLoadedIds("domain_fragment", "struct_id", "prediction_method", "pdp");
   }
	
	public void perStructureUnload(String structureId, List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearRows(this.getClass(), structureId, 
				"delete from domain_fragment where struct_id = '" + structureId + "' " +  
		        "and prediction_method = 'pdp'"));
	} 
	
	/** loads PDP results into the database.
	 */
	public void perStructureLoad(String structureId, List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, structureId);
		
		// initialize
    	int fragcount = 0;
		
    	// Parsing is skipped when PDP is absent or wrote no output; the structure then gets a
    	// warning rather than a failure.
    	if (LoadPdp.this.runPdp(structureId)) {
    		List l = LoadPdp.this.parsePdpFile(structureId);
    		fragcount = DomainFragmentMaker.insertFragmentsIntoDatabase(this.getClass(), l, loadResultList);
    	}
    	
    	if (fragcount > 0) {
    		lrh.successful(this.getClass().getName() + " added " + fragcount + " domain fragments");
    	} else {
    		lrh.warn(null, this.getClass().getName() + " added no domain fragments");
    	}
    	
    	// The output file is per structure, so the shared field is cleared after each load.
    	pdpOutputFile = null;
	}
	
	// Execute PDP for PDB file with structId
	// Returns boolean whether deployment of PDP was successful
	private boolean runPdp(String structId){
		String pdpAppName = "pdp";
    	File pdbFile = StructureLoader.getPdbFileFromStructureLoader(structId);
    	// PDP cannot read gzipped input; an uncompressed file with the same name minus ".gz" in
    	// the working directory is reused instead of gunzipping again.
    	if (pdbFile.getName().endsWith(".gz")) {
    		// Pdp does not work with gzipped files so uncompress
    		// first.  If an uncompressed file of that name already exists
    		// in the working directory, use that instead of gunzip'ing.
    		String pdbFn = pdbFile.getName();
    		File tst = new File(pdbFn.substring(0,pdbFn.length()-3));
    		if (tst.exists()){
    			pdbFile = tst;
    		} 	else {
    			pdbFile = FileUtils.gunzip(pdbFile);
    		}
    	}
		// PDP parameters
		final String app_pdp_Parms_cmdString = "-CUT 50 -CUT1 29 -CUT2 44 -CUT1S 19 -CUT1M 21";
    	
    	File dirHandle = ExternalAppHelper.getLocalDirHandle();
    	final File pdpApp = ExternalAppHelper.getApp(pdpAppName);
    	
    	final Iterator chainsIt = ExternalAppHelper.getChains(structId).iterator();
    	if (!pdpApp.exists()) {
    		return false;
    	} else {
    		
    		// Every chain run writes to the same output path, e.g. "1abc.pdb.pdp" for "1abc.pdb".
    		String pdpOutput = pdbFile.getAbsolutePath() + "." + pdpAppName;
    		pdpOutputFile = new File(pdpOutput);
    		
    		
    		String pdpCmd = null;
    		final String pdpExecPath = pdpApp.getAbsolutePath();
    		while (chainsIt.hasNext()){
	    		// Call pdp once per chain
	    		pdpCmd = pdpExecPath + " " + 
	    		            pdbFile.getAbsolutePath() + " " + 
	    		            (String) chainsIt.next() + " " +
	                        app_pdp_Parms_cmdString +
	    		            " -dr " + pdpOutput; 
	    		
	    		// Each chain run is given a limit of 60; a non-zero exit only logs the command
	    		// output and the loop goes on with the next chain.
	    		int rc = DeployHelper.runAcmd(pdpCmd, dirHandle, 60, null).getExitValue();
	    		
	            // Log error output if the return code's not zero
	    		if (rc != 0) {
	    			DeployHelper.logLastCommandOutputToPdbLogger();
	    		} 
    		}
    		
    		// Success means only that an output file exists, even if some chain runs failed.
    		return pdpOutputFile.exists();
    	}
	}

	// Parse the PDP output file into a list of domain fragments for structId
	private List parsePdpFile(String structId){
		List result = null;
		
		BufferedReader br = null;
		String line = null;
		String item = null;
		StringTokenizer st = null;
		String[] range = (String[]) null;
		int numFrags = 0;
		DomainFragmentMaker dfm = null;
		result = new ArrayList();
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(pdpOutputFile))); 

			String domainId = null;
			String chainId = null;
			while ((line = br.readLine()) != null){
				// example line #1 1---139 141---151   65 - 0 -> Aa_b - 2 0 -420  20 25 49 47 135 9 b.55.1.2   b.6.1.2   ALS,TBS
				// example line #1 2-92    (coordinate system of output does not match DSSP) 
				st = new StringTokenizer(line.replaceAll(" - ", "--"));
				if (st.countTokens() > 2){
					item = st.nextToken();
					// The first token ends with chain then domain letter, e.g. "...Aa" gives chain
					// "A" and domain "a".
					domainId = item.substring(item.length()-1,item.length());
					chainId = item.substring(item.length()-2,item.length()-1);
		
					dfm = new DomainFragmentMaker(structId,domainId,structId+chainId+domainId,
							"pdp",
							"20050217");
					
					
					// The second token is skipped; the third holds the number of fragments that
					// follow.
					item = st.nextToken(); // skip this token
					item = st.nextToken();
					try {
						numFrags = Integer.parseInt(item);
					} catch (NumberFormatException e2){
						System.out.println("Coudn't make int from " + item);
						// An unreadable fragment count yields no fragments for this line, but the
						// domain row is still kept.
						numFrags = 0;
					}
	
					for (int i = 0; i < numFrags; i++){
						item = st.nextToken();
						range = item.split("--");
						dfm.addDomainFragment(chainId,range[0],range[1]);
					}// for
				} else if (line.endsWith("0")) { // not partitioned into domains
					 // example line #  1 - 1             -  0 -   0          0  0  0  0  0  0  0 0 0 0 0
					 // example line #  1 - 1-146        (  0          0          0          0          0          0          0   0   0 )
					item = st.nextToken();
					
					domainId = "_";
					chainId = item.substring(item.length()-1,item.length());
					dfm = new DomainFragmentMaker(structId,domainId,structId+chainId+domainId,
		                     "pdp",
		                     "20050217");
					numFrags = 1;
	
					dfm.addDomainFragment(chainId,"_","_");
				} else {
					continue;
				}
				
				// Only lines matching one of the forms above reach here, each with the
				// DomainFragmentMaker made for that line.
				List l = dfm.getDomainFragments();
				if(l != null){
					result.addAll(l);
				}
			}  // while loop

			br.close();
			br = null;
			
			// The output file is deleted after a successful parse and on error, so the next run
			// never reads stale results.
			pdpOutputFile.delete();
			return result;
		} catch (Exception e1) {
			PdbLogger.error("Error reading " + pdpOutputFile.getAbsolutePath(), e1);
			if (br != null){
				try { 
					br.close();
				} catch (IOException ignore) {
					PdbLogger.ignoringError(ignore);
				}
			}
			if (pdpOutputFile != null) {
				pdpOutputFile.delete();
			}
		}
		// On a read error, the fragments parsed so far are returned.
		return result;
	}


}
