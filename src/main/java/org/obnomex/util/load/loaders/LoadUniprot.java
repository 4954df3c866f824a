/*
 * Loads a downloaded file that maps PDB residues to UniProt accessions into the database, as one
 * ExternalRefMapping per structure:chain and, when enabled, one UniprotPdb row per residue.
 * getRequiredExternalResourcesList declares the download under the key "uni". preDatabaseUnload
 * reads the properties, works out structureIdsToLoad for a partial load and clears old rows.
 * preDatabaseLoad then parses the file through parseIDs, so unload must run first whenever
 * reloadAll is false. Residue rows are saved while lines are read; chain mappings are gathered in
 * an insertion-ordered map and saved after the file ends, and both phases commit in batches on
 * fresh Hibernate sessions.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.SetUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.ExternalRefMapping;
import org.obnomex.derived.ResidueTranslator;
import org.obnomex.derived.UniprotPdb;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.StructureUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.load.ResidueTranslatorMap;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

public class LoadUniprot extends AbstractLoader implements PreLoader {
    
    /**
     * Every ExternalRefMapping this loader writes carries this value, and the same value chooses
     * which rows are cleared and which structures count as already loaded.
     */
    protected final static String refType = "UNI_ACC";
    /**
     * Host of the download; the remote path is httpBaseDir + httpFileName.
     */
    protected final static String httpServer = "www.bioinf.org.uk/";
    // where on server, and what to call local copy of file
    protected final static String httpBaseDir = "pdbsws/";
    /**
     * Also the name of the local copy of the downloaded file.
     */
    protected final static String httpFileName = "pdbsws_res.txt";
    
    /**
     * Does nothing for this loader.
     */
    public void loadMissing(List loadResultList) {}

    /**
     * Allocated in preDatabaseLoad and set back to null once parsing ends; parseIDs does not read
     * it.
     */
    protected Map nameMap = null; // just intialize
    /**
     * Only consulted when reloadAll is false; setupStructuresToLoad replaces it, and
     * preDatabaseLoad sets it to null afterwards.
     */
    protected SortedSet structureIdsToLoad = SetUtils.EMPTY_SORTED_SET;

    private boolean debug = false;
    /**
     * Overridden by the uniprotPdbMappings.forceReloadAll property when present.
     */
    private boolean reloadAll = true; // default: reload everything every time
    /**
     * Overridden by the uniprotPdbMappings.ignoreUniprotPdb property when present.
     */
    private boolean ignoreUniprotPdb = true; // default: do not load the uniprot_pdb table at all
    
	/**
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Manual run with debug logging and the debug flag on, given a set holding one structure
		// id.
		PdbLogger.setLogLevel("debug");

		SortedSet ids = new TreeSet();
		
		ids.add("11BA");

		LoadUniprot me = new LoadUniprot();
		me.debug = true;
		me.runLoad(ids);

	}

	/**
	 * Builds a new LoadUniprot
	 */
	public LoadUniprot() {}
	
    
    /**
     * The key "uni" given here is the one parseIDs passes to getResource to open the file.
     */
    public List getRequiredExternalResourcesList() {
        List answer = new ArrayList();
        
        // This defines the http resource we need to download.
        RequiredHttpExternalResource rer = new RequiredHttpExternalResource(
        		this.getClass(), "uni", httpServer, null, null,
        		httpBaseDir + httpFileName, httpFileName, null);
        
        // Only download when the server's copy is newer than the local one.
        rer.setOnlyDownloadIfLocalIsOld(true);
        answer.add(rer);
        
        return answer;
    }
    
	/**
	 * Both fields are nulled after parsing so the large map can be collected; a later partial load
	 * needs preDatabaseUnload to rebuild structureIdsToLoad.
	 */
	public synchronized void preDatabaseLoad(List loadResultList) {
        this.loadResultList = loadResultList;

        nameMap = new HashMap(200000);
        parseIDs();
        // Kinda like a "finalize()"
        nameMap = null;
        structureIdsToLoad = null;

	}

    /**
     * A property only changes its flag when it is set, and any value other than "true" sets the
     * flag to false, so "TRUE" or "yes" turns reloading all off.
     */
    private void setupStructuresToLoad() {
        // if nothing in erm table, then want to load everything,
        // so set a flag and don't bother figuring out which structures to load
        
        String forceReloadAllStr = PdbProperties.get("uniprotPdbMappings.forceReloadAll");
        String ignoreUniprotPdbStr = PdbProperties.get("uniprotPdbMappings.ignoreUniprotPdb");
        
        if(forceReloadAllStr != null) {
            reloadAll = "true".equals(forceReloadAllStr);
        }

        if(ignoreUniprotPdbStr != null) {
            ignoreUniprotPdb = "true".equals(ignoreUniprotPdbStr);
        }

        
        if (!reloadAll) {
            // get already-loaded Structures
        	StatelessSession sess = HibernateUtils.getStatelessSession();
            // Ids are upper-cased so removeAll matches the upper-case structure ids read from the
            // file.
            List alreadyLoadedIds = sess.createQuery("select distinct upper(erm.structId) from org.obnomex.derived.ExternalRefMapping erm " +
            "where erm.refType = '" + LoadUniprot.refType + "'").list();
            sess.close();

            // find structures to load: all structures less already loaded ones.
            structureIdsToLoad = new TreeSet(PdbIdType.getProteinIds());
            structureIdsToLoad.removeAll(alreadyLoadedIds);
            // add any structures that may be in properties file
            structureIdsToLoad.addAll(StructureUtils.getStructIdSetFromString(PdbProperties.get("uniprotPdbMappings.forceReloadList")));
         }
    }

	/**
	 * The set computed here is the one parseIDs filters on, so this must run before
	 * preDatabaseLoad.
	 */
	public void preDatabaseUnload(List loadResultList) { 
        // if doing a fill instead of a full reload set structureIdsToLoad to 
        // structIdsMissing less structIdsExistAlready; preDatabaseLoad, which runs next, uses it too
        setupStructuresToLoad();
        if (reloadAll) {
            // With reloadAll, every UNI_ACC mapping is removed. Otherwise only mappings for the
            // structures about to be reloaded are removed.
            loadResultList.add(DataLoaderUtil.clearExternalReferences(this.getClass(), LoadUniprot.refType, "preLoad"));
        } else {
            loadResultList.add(DataLoaderUtil.clearExternalReferences(this.getClass(), LoadUniprot.refType, "preLoad", structureIdsToLoad));
        }

        // The uniprot_pdb table is touched only when residue rows are loaded: emptied fully when
        // reloading all, otherwise only the rows for structureIdsToLoad.
        if(!ignoreUniprotPdb) {
	        if (reloadAll) {
	            loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "uniprot_pdb", "preLoad"));
	        } else {
	            if(!reloadAll) {
	                loadResultList.add(DataLoaderUtil.clearRowsForStructureIds(this.getClass(), UniprotPdb.class,
	                        structureIdsToLoad, "preLoad"));
	            }
	        }
        }        
	}	
	
	/**
	 * Reads the file line by line in fixed columns, saving residue rows and remembering one
	 * accession per chain, then writes the chain mappings; any line that fails to parse is logged
	 * and skipped without stopping the load.
	 */
	private void parseIDs () {
        LoadResultHelper lrh = new LoadResultHelper(
                this.getClass(), this.loadResultList, "preLoad");
		int ermCount = 0;
        int upCount = 0;
        
        Session sess = null;
        Transaction tx = null;
        BufferedReader br = null;
		try {
            // The accession is the six characters from index 27, trimmed, so a blank field becomes
            // "".
            int uniAccIdx = 27; 
            String lineOfData = null;
            //
            String uniAcc = null;
            String structId = null;
            String pdbChainId = null;
            String pdbResidueNumber = null;
            //
            String ermName = null;
            String prevErmName = null;
            Map ermMap = new LinkedHashMap();
            
            sess = HibernateUtils.getSession();
            tx = sess.beginTransaction();
            SessionFactory sf = sess.getSessionFactory();
            
    		ResidueTranslatorMap resTrans = null;
    		String failedResTransId = null;
    		
            br = new BufferedReader(new InputStreamReader(getResource("uni").getStream()));
			while((lineOfData = br.readLine()) != null) {
			    try {
                    // A line shorter than the columns read throws StringIndexOutOfBoundsException,
                    // which the per-line catch logs before moving to the next line.
                    structId = lineOfData.substring(0,4).toUpperCase();
                    
                    // In a partial load, lines for structures outside structureIdsToLoad produce
                    // no rows at all.
                    if(!reloadAll && !structureIdsToLoad.contains(structId)) {
                        PdbLogger.debug("Skipping " + structId);
                        continue;
                    }
                    
                    pdbChainId = lineOfData.substring(5,6);
                    if("@".equals(pdbChainId)) {
                        // Throws off file-parsing in later steps
                        pdbChainId = "_";
                    }
                    
                    // get uniprot acc for any use below
    			    uniAcc = lineOfData.substring(uniAccIdx, uniAccIdx+6).trim();

    			    //
    			    // UniprotPdb
    			    // 
                    
                    if(!ignoreUniprotPdb) {
		                pdbResidueNumber = lineOfData.substring(20, 26).trim();
	    			    UniprotPdb up = new UniprotPdb();
	    			    
	    			    up.setStructureId(structId);
	    			    up.setPdbChainId(pdbChainId);
	    			    // A non-numeric field throws NumberFormatException here and the line is
	    			    // skipped by the catch below.
	    			    up.setPdbSeqResidueNumber(new Integer(lineOfData.substring(7, 15).trim()));
	    			    up.setPdbResidueType(lineOfData.substring(16, 19).trim());
	    			    up.setPdbResidueNumber(pdbResidueNumber);
	    			    up.setUniProtAccession(uniAcc);
	    			    
	                    // Residues without a UniProt accession (e.g. nucleic-acid chains) are skipped.
	                    if("".equals(uniAcc)) {
	                        PdbLogger.debug("No UniProt mapping for " + structId + ":" + pdbChainId + up.getPdbResidueNumber());
	                        continue;
	                    }
	    			    
	    			    up.setUniProtResidueType(lineOfData.substring(37, 38).trim());
	    			    up.setUniProtResidueNumber(new Integer(lineOfData.substring(39, 48).trim()));
	    			    
                        // Put in CIF residue numbers corresponding to PDB residue numbers
	        				if((resTrans == null || !structId.equals(resTrans.getStructId())) && !structId.equals(failedResTransId)) {
	        		            PdbLogger.debug("Getting ResidueTranslatorMap for " + structId + "...");
	        		            try {
	    		                    resTrans = ResidueTranslatorMap.getPdbToCifMap(structId);
	    		                    PdbLogger.debug("Got.");
	        		            } catch(RuntimeException e) {
	        		                PdbLogger.error("LoadUniprot couldn't get ResidueTranslatorMap", e);
	        		                resTrans = null;
	        		                failedResTransId = structId;
	        		            }
	        				}
        				
        		            // This triggers when the map for the current structure could not be loaded.
        		            if(resTrans == null) {
        		                PdbLogger.error("LoadUniprot couldn't get ResidueTranslatorMap " +
        		                    "in a way that really shouldn't be possible");
                                continue;
        		            }
        		            
    	    			    up.setCifChainId(resTrans.getCifChainId(pdbChainId));
    	    			    
                        // When no translator exists the CIF residue number stays unset, but the
                        // row is still saved.
                        ResidueTranslator rt = resTrans.get(pdbChainId, up.getPdbResidueNumber());
                        if(rt != null) {
        				    up.setCifResidueNumber(resTrans.get(pdbChainId, up.getPdbResidueNumber()).getComp_id().getCifSeqId());
                        } else {
        		            PdbLogger.debug("Could not get ResidueTranslator for " + structId + ":" + pdbChainId + up.getPdbResidueNumber());                            
                        }
                        
    	    			sess.save(up);
    	    			upCount++;
                    }
    			    //
    			    // ExternalRefMapping
    			    //
                    if("".equals(uniAcc)) {
                        continue;
                    }
                    // The key is structure id, a colon, then the one-character chain, which the
                    // second loop splits again at fixed positions.
                    ermName = structId + ":" + pdbChainId;
                    // The file is grouped by chain, so a new key appears only when structure:chain
                    // changes. The first non-blank accession seen for each chain is the one kept. If a chain
                    // turns up again later, put overwrites the value but keeps its first insertion
                    // position in the LinkedHashMap.
                    if(!ermName.equals(prevErmName)) {
                        ermMap.put(ermName, uniAcc);
                    }
    			} catch(Exception nfe) {
    			    PdbLogger.error("Couldn't create UniprotPdb object from '" + lineOfData + "'", nfe);
                    continue;
    			}
			    // Lines that left through continue do not update prevErmName.
			    prevErmName = ermName;

			    // Every 20000 residue rows the work is committed, the session closed, UniprotPdb
			    // evicted from the factory cache and a fresh session and transaction opened, to
			    // keep memory bounded.
			    if(!ignoreUniprotPdb && (upCount % 20000) == 0) {
                    PdbLogger.debug("About to commit 20000 to UniprotPdb");
			        tx.commit();
                    sess.close();
                    sf.evict(UniprotPdb.class);
                    sess = HibernateUtils.getSession();
                    tx = sess.beginTransaction();
                    PdbLogger.debug("Committed");
                    determineMemoryStatus();
			    }
 			}
			br.close();
			br = null;
            
			// Second phase: one ExternalRefMapping per key, in the order the keys were first
			// inserted.
			for(Iterator it = ermMap.keySet().iterator();it.hasNext();) {
                String combo = (String)it.next();
                // Characters 0 to 3 are the structure id; everything after the colon at index 4 is
                // the chain.
                structId = combo.substring(0, 4);
                pdbChainId = combo.substring(5);

                PdbLogger.debug("Processing Uniprot ExternalRefMapping for " + structId + ":" + pdbChainId);

                ExternalRefMapping erm = null;
                erm = new ExternalRefMapping();
                erm.setRefType(LoadUniprot.refType);
                erm.setRefId(ermMap.get(combo).toString());
			    erm.setStructId(structId);
			    erm.setChainId(pdbChainId);
			    sess.save(erm);
			    ermCount++;
			    // commit now and then to keep memory down 
			    if(((ermCount+upCount) % 5000) == 0) {
			        tx.commit();
	                sess.close();
	                sf.evict(UniprotPdb.class);
	                sf.evict(erm.getClass());
	                sess = HibernateUtils.getSession();
	                tx = sess.beginTransaction();
			    }
			}
            // Commits whatever remains since the last batch boundary.
            tx.commit();
            sess.close();

			lrh.successful("Loaded " + ermCount + " uni ID mappings and " + upCount + " uni residue mappings in parseIDs() "); 
		} catch (Exception e) {
		    // Only the current transaction is rolled back; batches committed earlier stay in the
		    // database.
		    if(tx != null) {
		        tx.rollback();
		    }
			if(br != null) {
				try {
                    br.close();
                } catch (IOException e1) {
                    PdbLogger.ignoringError(e1);
                }
			}
	        HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to load uni IDs from web");
		}
	}
    
    protected long freeMem = -1;
    protected long totalMem = -1;
    protected long usedMem = -1;
    protected long maxMem = -1;
    /**
     * Converts the runtime figures to whole megabytes by integer division, for example
     * 1,572,864,000 free bytes / 1,048,576 = 1500, and logs them at debug level.
     */
    private void determineMemoryStatus() {
        Runtime r = Runtime.getRuntime();
        freeMem = r.freeMemory() / (1024 * 1024);
        totalMem = r.totalMemory() / (1024 * 1024);
        usedMem = totalMem - freeMem;
        maxMem = r.maxMemory() / (1024 * 1024);
        StringBuffer debug = new StringBuffer(100);
        debug.append("Mem used: ").append(usedMem).append("M; free: ").append(freeMem).append("M; total: ").append(totalMem).append("M; max: ").append(maxMem).append("M");
        PdbLogger.debug(debug.toString());
    }
}
