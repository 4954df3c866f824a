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

/**
 * Use the domain parsing program dp to generate domain fragment data.
 */
public class LoadDp extends AbstractLoader 
                    implements PerStructureLoader 
    {

        /**
         * Runs the external dp program for each chain from the structure's DSSP file and stores
         * one dp domain per domain it reports.
         */
        public void loadMissing(List loadResultList) { }
        
        // load depends on the DSSP output used by runDp
        private static final List requiredPredecessors;
        
        public List getRequiredPredecessors() {
            return requiredPredecessors;
        }
        
        public SortedSet getLoadedIds () {
            return LoaderUtils.getLoadedIds("domain_fragment", "struct_id", "prediction_method", "dp");
        }

        public void perStructureUnload(String structureId, List loadResultList) {
            loadResultList.add(
                    DataLoaderUtil.clearRows(getClass(),
                        structureId,
                        "delete from domain_fragment where struct_id = '"
                        + (structureId == null ? null : structureId.replace("'", "''")) + "' and " +
                        "prediction_method = 'dp'"));
      }

        public void perStructureLoad(String structureId, List loadResultList) {
            
            LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, structureId);
            int fragcount = 0;
            if (runDp(structureId)) {
                fragcount = DomainFragmentMaker.insertFragmentsIntoDatabase(getClass(),
                                                                            parseDpFiles(structureId),
                                                                            loadResultList);
            }
            
            if (fragcount > 0) {
                lrh.successful(getClass().getName() + " added " +fragcount
                           + " domain fragments");
            } else {
                lrh.warn(null, "" + getClass().getName() + " added no domain fragments");
            }
                
            // dpOutputFile is instance state set by runDp, so concurrent calls on one instance
            // would share it; it is deleted after each structure so output is not carried over.
            if (dpOutputFile != null && dpOutputFile.exists()) { dpOutputFile.delete(); }
            dpOutputFile = null;
            
        } // end perStructureload


        static {

            List predecessors = new ArrayList();
            predecessors.add(LoadDssp2.class); // dp works from the dssp file
            requiredPredecessors = Collections.unmodifiableList(predecessors);
        }

        private File dpOutputFile = null;
        
        /**
         * Runs dp to generate domain boundary information, writing it to a file
         * @param structId
         */
        private boolean runDp(String structId){
            String dpAppName = "dp";
            // Get paths to all the files we'll need.
            File dsspFile = StructureLoader.getDsspFileFromStructureLoader(structId);
            if (dsspFile.getName().endsWith(".gz")) { 
                // Use an already unzipped copy if there is one, otherwise gunzip the file
                String dsspFn = dsspFile.getName();
                // The unzipped name keeps no directory, so it is checked against the working
                // directory rather than the .gz file's folder.
                File unzipped = new File(dsspFn.substring(0, dsspFn.length() - 3));
                if (unzipped.exists()) {
                    dsspFile = unzipped;
                } else {
                    dsspFile = FileUtils.gunzip(dsspFile);
                }
            }
            String dsspFileName = dsspFile.getAbsolutePath();
            
            String pdbFilePath = dsspFileName.substring(0,dsspFileName.lastIndexOf(File.separator)) + File.separator;
            File dirHandle = ExternalAppHelper.getLocalDirHandle();
            String appDir = ExternalAppHelper.getLocalDirPath();
            File dpApp = ExternalAppHelper.getApp(dpAppName);
            Iterator chainsIt = ExternalAppHelper.getChains(structId).iterator();
            String dpCmd = null;
            String dpExecPath = null;
            String chain = null;

            if (!dpApp.exists()) { return false; }
            
            dpExecPath = dpApp.getAbsolutePath();
            // Every chain run writes to this one file; whether later runs replace or add to
            // earlier output depends on runAcmd.
            dpOutputFile = new File(dsspFileName + "." + dpAppName);
            
            while (chainsIt.hasNext()) {

                chain = (String)chainsIt.next();

                dpCmd = dpExecPath + " -dsspfile " + dsspFileName + " -pdbpath " + pdbFilePath 
                + " -pdbname " + structId + chain;

                int rc = DeployHelper.runAcmd(dpCmd,
                                              dirHandle, // cmd runs from "." so use dirhandle for that
                                              60, // allow one minute to run
                                              null, // no background
                                              null, // no input string
                                              dpOutputFile, // capture output to defined file 
                                              true // log all output 
                                              ).getExitValue();

                // Log the command output if it was a non-zero exit code
                if (rc != 0) { DeployHelper.logLastCommandOutputToPdbLogger(); }
                
                // Clean up intermediate files created by dp
                String tempDpFileName = structId + chain + ".pdb";
                String tempDpFileName2 = structId + chain.toLowerCase() + ".pdb";
                
                // The temporary .pdb file may be written in the app dir or the pdb dir with either
                // letter case; the || stops after the first successful delete.
                if (!(new File(appDir + tempDpFileName).delete() 
                        || new File(appDir + tempDpFileName2).delete()
                        || new File(pdbFilePath + tempDpFileName).delete()
                        || new File(pdbFilePath + tempDpFileName2).delete()))
                    System.out.println("WARNING: Temporary file " + tempDpFileName2 + " could not be deleted.");

            }
            
            // Returns true whatever the exit codes were; only a missing dp binary makes it false.
            return true;
        }
        
        /**
         * Parse the dp output file and return a list of DomainFragment objects.
         * @param structId
         */
        private List parseDpFiles(String structId) {
            
            List result = new ArrayList();
            
            // Open results file for reading and parse it
            if (!dpOutputFile.exists()) { return result; }
            String lineOfData = null;
            String[] itemsOnLine = (String[]) null;
            BufferedReader br = null;
            String chainId = null;
            String domainId = null;
            int numDomains = 0;
            String doms = null;
            String[] domains = (String[]) null;
            String[] fragmentBoundaries = (String[]) null;
            DomainFragmentMaker dfm = null;
            
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(dpOutputFile))); 
                    
                // Scan over data file, skip lines not in correct format and create domain fragment objects.
                while ((lineOfData = br.readLine()) != null) {
                    itemsOnLine = lineOfData.split("\t");
                    // Lines with fewer than three tab-separated fields are skipped.
                    if (itemsOnLine.length < 3) { continue; }
                    
                    if (itemsOnLine[0].length() > 4) {
                        chainId = itemsOnLine[0].substring(4);
                    } else {
                        // No chain id in the output, so default the chain id to '_'
                        chainId = "_";
                    }
                    
                    // Number of domains reported by dp
                    try {
                        // On a parse failure numDomains keeps the value from the previous line and
                        // is used for this line's domains.
                        numDomains = Integer.parseInt(itemsOnLine[2]);
                    } catch (NumberFormatException nfe) {
                        System.out.println("Can't convert " + itemsOnLine[2] + " into an integer (nunDomains)");
                        nfe.printStackTrace();
                    }
                    
                    // The fourth field lists the fragment boundaries of the domains.  Parentheses 
                    // enclose all the fragment boundaries for one domain.  Each domain is made up 
                    // of range descriptions, separated by semicolons.
                    if (itemsOnLine.length >= 4) {
                        
                        doms = itemsOnLine[3];
                        if (doms.length() > 1) {
                            // substring(1) drops the first character, then domains are split on
                            // spaces; numDomains larger than the number of entries throws an index
                            // exception out of the loop.
                            domains = doms.substring(1).split(" ");
                        } else {
                            domains = (String[]) null;
                            numDomains = 0;
                        }
                        
                    } else {
                        domains = (String[]) null;
                        numDomains = 0;
                    }
                    
                    // Create DomainFragmentMaker objects from dp data
                    // Assume each entry in domains list is a separate domain
                    for (int i = 0; i < numDomains; i++) {
                        
                        domainId = Integer.toString(i);
                        dfm = new DomainFragmentMaker(structId, domainId, 
                                structId + chainId + domainId, "dp", "stellaversion_new");
                        
                        // Split out the fragment boundaries
                        doms = domains[i];
                        if (doms.length() > 1) {
                            // The enclosing parentheses are stripped and ranges split on ";", e.g.
                            // "(1-50;80-120)" gives "1-50" and "80-120".
                            fragmentBoundaries = doms.substring(1,doms.length()-1).split(";");
                        } else {
                            fragmentBoundaries = new String[] { "_-_" }; 
                        }
                        
                        // Add each fragment to domain fragment object
                        for (int j = 0; j < fragmentBoundaries.length; j++) {
                            
                            // A range without "-" yields a single element, and bounds[1] then
                            // throws.
                            String[] bounds = fragmentBoundaries[j].split("-");                    
                            dfm.addDomainFragment(chainId, bounds[0], bounds[1]);
    
                        }
                        
                        // Add to the list
                        result.addAll(dfm.getDomainFragments());
                        
                    } // for fragments
    
                } // while ((lineOfData = br.readLine()) != null)
                
                // Close reader.
                br.close();
                
            } catch (IOException e3) {
                if (br != null) {  try { br.close(); } catch (IOException e) { PdbLogger.ignoringError(e); } }
                    PdbLogger.error("Error reading " + dpOutputFile.getAbsolutePath(), e3);
            }

            return result;

        }

}
