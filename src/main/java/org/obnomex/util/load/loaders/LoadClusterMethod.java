package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.ClusterExpMethod;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 * Loads the cluster_exp_method table
 */
public class LoadClusterMethod extends AbstractLoader implements Replicable, 
    PostLoader, Recoverable {


    @Override
	public void loadMissing(List loadResultList) {

    }

    /**
     * Copy the table from the master database
     */
	@Override
	public boolean replicateFromMaster(List loadResultList) {
	    // Table copy replaces local building; success is judged on the whole result list, so
	    // errors already in it from earlier steps also make this return false.
	    loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "cluster_exp_method", loadResultList));
	    return (!DataLoaderUtil.hasErrors(loadResultList));            
	}
	
    public static void main(String args[]) {
        
    	SortedSet ids = new TreeSet();
    	ids.add("11BA");
        LoadClusterMethod me = new LoadClusterMethod();
        me.runLoad(ids);
    }
    
    protected List allClusterMethods = new ArrayList();
    protected Map expMethods = new HashMap();
    protected Map chainLengths = new HashMap();
    
    protected TreeSet xrayIds = new TreeSet();
    protected TreeSet nmrIds = new TreeSet();
    protected TreeSet cryoIds = new TreeSet();
    
    protected boolean runningWindows = false;
    protected String cdhitPath = null;
    protected File cdhitDir = null;
    protected String fastaFile = null;
    
    protected static final String PDB_FTP_SERVER = "ftp.mirror.example";
    protected static final String USER = "anonymous";
    protected static final String PASSWORD = "anonymous@mirror.example";
    protected static final String FTP_BASE_DIR = "/pub/data_summary/sequence/clusters/";
    
    /**
     * @return A list of classes that must be successfully loaded before this object can be. 
     */
    @Override
	public List getRequiredPredecessors() {
    	
    	List answer = new ArrayList();
    	answer.add(org.obnomex.util.load.loaders.LoadClusterEntity.class);
        return answer;
    }
    

    /**
     * @return A list of external resources this loader needs (none). 
     */
    @Override
	public List getRequiredExternalResourcesList() {
        return new ArrayList();
    }
    
    /**
     * Builds the clusters of multiple methods from the blast cluster file
     * in the sequence support folder and loads them
     */
    @Override
	public void postDatabaseLoad(List loadResultList) {

    	// Stored on the instance because loadClusterMethods reports to this list through its own
    	// LoadResultHelper.
    	this.loadResultList = loadResultList;
        try {

            init();

            FileSetFtpRevisionInfo fsfri = new FileSetFtpRevisionInfo();
            fsfri.grabSupportFolder("sequence");
            
            //get the exp methods
            getExpMethods();
            //get chain lengths            
            getChainLengths();

            // The argument selects the blast cluster file "bc-95.out". The cutoff recorded on each
            // row is fixed separately in createClusterMethods.
            filterBlastClustersFromFtpForExpMethods("95");
            //store the collected "allClusterMethods" in the database
            loadClusterMethods();

        }
        catch( Exception e ) {
            e.printStackTrace();
            LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");
            lrh.failed(e, "Failure in LoadClusterMethod.postDatabaseLoad()");
        }
        
        // All working state is cleared even after a failure, so a repeated run on the same
        // instance starts empty. Otherwise allClusterMethods would be saved a second time.
        allClusterMethods.clear();
        cdhitDir = null;
        cdhitPath = null;
        chainLengths.clear();
        cryoIds.clear();
        expMethods.clear();
        fastaFile = null;
        nmrIds.clear();
        xrayIds.clear();
    }
    
    /**
     * Filter the PDB provided raw cluster file for method clusters
     */
    protected void filterClustersForExpMethods( File rawClusterFile ) {
        
    	String aLine = null;
    	String cString = null;
    	String anEntity = null;
        String structId = null;
    	String method = null;
    	String seqLength = null;
        TreeSet methods = new TreeSet();
        int minSeqLength = 100;
        boolean aboveMinSeqLength = true;
        
        int fcInt = 0;
        
        if( rawClusterFile.exists() ) {

            System.out.println("Trying to read file " + rawClusterFile.toString());
            BufferedReader br = null;
            
            try {
            	
    			br = new BufferedReader(new InputStreamReader(new FileInputStream(rawClusterFile)));

            while ((aLine = br.readLine()) != null) {
                
                if (aLine.startsWith(">") ) {
                    //new cluster header line

                    //close out previous
                    if (methods.size() >= 2 && aboveMinSeqLength) {
                        // two or more distinct methods were found!  
                        fcInt++;
                        createClusterMethods(fcInt);
                    } 
                    
                    //get new cluster string key
                    cString = aLine.substring(9).trim();
                    
                    //reset
                    aboveMinSeqLength = true;
                    xrayIds.clear();
                    nmrIds.clear();
                    cryoIds.clear();
                    methods.clear();
                    
                }
                else {
                    //get exp method and length for this chain
                    if (aLine.lastIndexOf(">") >= 0) {                    
                        anEntity = aLine.substring((aLine.lastIndexOf(">") + 1));
                        anEntity = anEntity.split(" ")[0].trim();
                        structId = anEntity.split(":")[0].trim();
                        // Length is the second whitespace token before the first "aa" on the line,
                        // e.g. "0 250aa, >1ABC:1..." gives "250". A line without that layout
                        // throws and ends the read.
                        seqLength = aLine.split("aa")[0].trim();
                        seqLength = seqLength.split("\\s+")[1];
                        
                        method = "n/a";
                        if (expMethods.containsKey(structId) && expMethods.get(structId) != null) {
                            method = (String) expMethods.get(structId);

                            // Classification checks X-RAY, then NMR, then CRYO, so a combined
                            // method string counts only under the first one that matches. Any
                            // other method adds nothing, which makes a cluster count toward only
                            // the methods found here.
                            if( method.toUpperCase().matches(".*X-RAY.*") ) {
                                methods.add("XRAY");
                                xrayIds.add(structId);
                            }
                            else if( method.toUpperCase().matches(".*NMR.*") ) {
                                methods.add("NMR");
                                nmrIds.add(structId);
                            }
                            else if( method.toUpperCase().matches(".*CRYO.*") ) {
                                methods.add("CRYO-EM");
                                cryoIds.add(structId);
                            }
                        }
                        
                        // new Integer throws NumberFormatException on a non-numeric length, which
                        // the outer catch swallows along with the rest of the file.
                        if (new Integer(seqLength).intValue() < minSeqLength) {
                            aboveMinSeqLength = false;
                        }
                        
                    }
                }
            }

            //close out last cluster entry, if it included more than one method
            if (methods.size() >= 2 && aboveMinSeqLength) {
                //two or more distinct methods were found!  
                fcInt++;
                createClusterMethods(fcInt);
            } 
            System.out.println("Found " + fcInt + " clusters containing multiple methods above min seq length");
            // main loop ends here
            // clear out the lists to prepare the next cluster
            xrayIds.clear();
            nmrIds.clear();
            cryoIds.clear();
            methods.clear();            
            br.close();
            br = null;
                
            }
            catch (Exception e) {
                PdbLogger.ignoringError(e);
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (IOException ioe2) {
                        // don't really care
                        PdbLogger.ignoringError(ioe2);
                    }
                }
            }
        
            
        } else {
            System.out.println("File " + rawClusterFile.toString() + " not found!");
            
        }
        
        return;
    }
    

    /**
     * Filter the PDB provided raw cluster file for method clusters via FTP access only
     */
    protected void filterClustersFromFtpForExpMethods( String clusterFile ) {
    	
    	String aLine = null;
    	String aChain = null;
    	String anEntity = null;
    	String chainId = null;
    	String entityId = null;
        String structId = null;
    	String method = null;
    	int seqLength = 0;
    	BufferedReader br = null;
    	int clusterNumber = 0;
    	int lastClusterNumber = 0;
    	int filteredClusterNumber = 0;
        TreeSet methods = new TreeSet();
        int minSeqLength = 100;
        boolean aboveMinSeqLength = true;
        
        try {
        	
        	br = new BufferedReader(new InputStreamReader(getResource(clusterFile).getStream()));
        	String [] fields = new String[3];

            while ((aLine = br.readLine()) != null) {
                
            	// line is a chain within a cluster
                fields = aLine.split("\\s+");
                // The first whitespace-separated field must be an integer cluster number. A
                // non-numeric value ends the whole read through the catch.
                clusterNumber = new Integer(fields[0]).intValue();
                if (clusterNumber > lastClusterNumber) {
                	// first cluster or next cluster, clean up old cluster and start new one

                	lastClusterNumber = clusterNumber++;
                	
                    //close out previous
                    if (methods.size() >= 2 && aboveMinSeqLength) {
                        // two or more distinct methods were found!  
                        filteredClusterNumber++;
                        createClusterMethods(filteredClusterNumber);
                    } 
                    
                    //reset
                    aboveMinSeqLength = true;
                    xrayIds.clear();
                    nmrIds.clear();
                    cryoIds.clear();
                    methods.clear();                    
                    continue;
                }

            	// line adds another chain to the cluster
                aChain = fields[2];
                structId = aChain.substring(0, 4);
                //verify that this is a current structId
                if (!PdbIdType.isCurrentPdbId(structId)) {
                	continue;
                }
                //find entity id corresponding to this chain
                chainId = aChain.substring(5, 6);
                entityId = PdbIdType.getEntityId(structId, chainId);              
                if (entityId == null) {
                	if (chainId.equals("A")) {
                		// if we can't get entity for chain A, try chain _
                		entityId = PdbIdType.getEntityId(structId, "_");
                	}
                	else if (chainId.equals("_")) {
                		// if we can't get entity for chain _, try chain A
                		entityId = PdbIdType.getEntityId(structId, "A");
                	}
                }
                if (entityId == null) {
        			// entity still didn't match up, probably broken mapping in pdb_entity_poly_seq_scheme
                	// skip this chain
                	continue;
                }
               	anEntity = structId + ":" + entityId;
                
                //get the seq length                
                seqLength = ((Integer) chainLengths.get(anEntity)).intValue();
                        
                //now get exp method for this chain
                method = "n/a";
                if (expMethods.containsKey(structId) && expMethods.get(structId) != null) {
                    method = (String) expMethods.get(structId);

                    if( method.toUpperCase().matches(".*X-RAY.*") ) {
                        methods.add("XRAY");
                        xrayIds.add(structId);
                    }
                    else if( method.toUpperCase().matches(".*NMR.*") ) {
                        methods.add("NMR");
                        nmrIds.add(structId);
                    }
                    else if( method.toUpperCase().matches(".*CRYO.*") ) {
                        methods.add("CRYO-EM");
                        cryoIds.add(structId);
                    }
                }
                
                if (seqLength < minSeqLength) {
                    aboveMinSeqLength = false;
                }
                
            }

            //close out last cluster entry, if it included more than one method
            if (methods.size() >= 2 && aboveMinSeqLength) {
                //two or more distinct methods were found!  
                filteredClusterNumber++;
                createClusterMethods(filteredClusterNumber);
            } 
            
            System.out.println("Found " + filteredClusterNumber + " clusters containing multiple methods above min seq length");
         
            // main loop ends here
            // clear out the lists to prepare the next cluster
            xrayIds.clear();
            nmrIds.clear();
            cryoIds.clear();
            methods.clear();
            br.close();
            br = null;
                
        }
        catch (Exception e) {
        	
        	System.err.println("filterClustersFromFtpForExpMethods failed");
            PdbLogger.ignoringError(e);
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException ioe2) {
                    // don't really care
                    PdbLogger.ignoringError(ioe2);
                }
            }
        }
        
        return;
    }
    

    /**
     * Filter the blast cluster file of the local sequence support folder for method clusters.
     * A cluster at a percent identity is a set of entities that all pair with one
     * another at the blast identity at or above the cutoff. Store a cluster if it
     * contains entities of different methods, and the minimum size entity above some
     * minimum. Using blast, a cluster is uniquely identified by a set of method
     * entities since every pair of method entities in at a different method will appear in
     * different clusters.
     */
    protected void filterBlastClustersFromFtpForExpMethods( String clusterFile ) {
    	
    	String aLine = null;
    	String aChain = null;
    	String anEntity = null;
    	String chainId = null;
    	String entityId = null;
        String structId = null;
    	String method = null;
    	int seqLength = 0;
    	BufferedReader br = null;
    	int filteredClusterNumber = 0;
        StringBuffer filteredClusterKey = new StringBuffer();
        List filteredClusterKeys = new ArrayList();
        TreeSet methods = new TreeSet();
        int minSeqLength = 100;
        boolean aboveMinSeqLength = true;
        
        try {
        	

            // Reads the locally fetched blast cluster file, for example "bc-95.out" under the
            // sequence support folder; this needs postDatabaseLoad to have grabbed that folder
            // first, or the open fails and the whole method exits through the catch with nothing
            // collected.
            String filePath = AbstractFileSetRevisionInfo.localSupportDir + "sequence" + File.separator + "clusters"  + File.separator + "bc-" + clusterFile + ".out";
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            
            while ((aLine = br.readLine()) != null) {
                
            	// line is a list of chains that make up a blast cluster
            	String [] chains = aLine.split("\\s+");

                //reset cluster tracking for new cluster
                aboveMinSeqLength = true;
                xrayIds.clear();
                nmrIds.clear();
                cryoIds.clear();
                methods.clear();
                // The key buffer is reused for every line; it must be emptied here, or the ids of
                // earlier clusters would be prefixed to this cluster's key.
                filteredClusterKey.setLength(0);
                
                for (int i = 0; i < chains.length; i++) {
            	// line adds another chain to the cluster
                aChain = chains[i];
                structId = aChain.substring(0, 4);
                //verify that this is a current structId
                if (!PdbIdType.isCurrentPdbId(structId)) {
                	continue;
                }
                               
                	// find entity id corresponding to this chain
                	try {
                	// A token shorter than six characters has no chain id after the four-character
                	// structure id and separator. substring then throws, which sends it to the
                	// single-entity fallback below.
                	chainId = aChain.substring(5, 6);
                	entityId = PdbIdType.getEntityId(structId, chainId);
                	}
                	catch (StringIndexOutOfBoundsException e) {
                		// no chain id given, only usable if the structure has a single entity
                        if (PdbIdType.getPdbChainList(structId, 1) != null &&
                                PdbIdType.getPdbChainList(structId, 2) == null) {
                        	// a single entity in this structure
                        	entityId = "1"; // the only entity in this structure
                        }
                        else {
                        	// multiple entities in this structure, but no chain
   		        			System.out.println(structId + ": " + "No chain Id in " + clusterFile + " and could not map to single entity");
		        			// chainId keeps its value from the previous chain whenever this branch
		        			// is not taken, so entityId = "1" skips the null checks below and
		        			// never reads chainId.
		        			continue;
                        }
                	}
	                if (entityId == null) {
	                	if (chainId.equals("A")) {
		                		// if we can't get entity for chain A, try chain _
	                		entityId = PdbIdType.getEntityId(structId, "_");
	                		if (entityId != null) {
      			        			System.out.println(structId + ":A -> " + structId + ":_ => " + structId + ":" + entityId);
	                		}
	                	}
	                	else if (chainId.equals("_")) {
	                		// if we can't get entity for chain _, try chain A
	                		entityId = PdbIdType.getEntityId(structId, "A");
	                		if (entityId != null) {
      			        			System.out.println(structId + ":_ -> " + structId + ":A => " + structId + ":" + entityId);
	                		}
	                	}
	                }
	                if (entityId == null) {
        			// entity still didn't match up, probably broken mapping in pdb_entity_poly_seq_scheme
      			        System.out.println("no Entity for " + structId + ":" + chainId);
	                	// loop to next chain
	                	continue;
	                }
	               	anEntity = structId + ":" + entityId;
                
	                //get the seq length for the current entity, 0 when unknown
	                Integer entityLength = (Integer) chainLengths.get(anEntity);
	                seqLength = (entityLength != null) ? entityLength.intValue() : 0;
	                		                	
	                // now get exp method for this chain
	                method = "n/a";

	                // The continue skips method classification for short chains, and
	                // aboveMinSeqLength stays false, so one chain under 100 residues rules out the
	                // whole line whatever the other chains are.
	                if (seqLength < minSeqLength) {
	                	aboveMinSeqLength = false;
	                	continue;
	                }

	                if (expMethods.containsKey(structId) && expMethods.get(structId) != null) {
	                	method = (String) expMethods.get(structId);

		                if( method.toUpperCase().matches(".*X-RAY.*") ) {
		                    methods.add("XRAY");
		                    xrayIds.add(structId);
		                }
		                else if( method.toUpperCase().matches(".*NMR.*") ) {
		                    methods.add("NMR");
		                    nmrIds.add(structId);
		                }
		                else if( method.toUpperCase().matches(".*CRYO.*") ) {
		                    methods.add("CRYO-EM");
		                    cryoIds.add(structId);
		                }
		            }                
                } // end of chains in blast cluster block
                
                
                if (methods.size() >= 2 && aboveMinSeqLength) {
                    // two or more distinct methods and min length entity found in blast cluster  
                	// but is it a new cluster of identical methods entities?
                	filteredClusterKey.append(cryoIds.toString());
                	filteredClusterKey.append(nmrIds.toString());
                	filteredClusterKey.append(xrayIds.toString());
                	// A blast cluster is recorded only once per distinct set of method entities.
                	// The key joins the cryo, NMR and X-ray id sets in that fixed order, and
                	// TreeSet.toString keeps each set sorted, so two lines with the same members
                	// give equal keys, e.g. "[][1ABC][2DEF]".
                	if (!filteredClusterKeys.contains(filteredClusterKey.toString())) {

	                	filteredClusterNumber++;
	                	// we have a new cluster with a unique set of entities
	                	filteredClusterKeys.add(filteredClusterKey.toString());
	                	// add unique set to list of seen sets to filter matches
	
	                	createClusterMethods(filteredClusterNumber);
                	}
                } 
            }

            br.close();
            br = null;
            
            System.out.println("Found " + filteredClusterNumber + " clusters containing multiple methods above min seq length");
         
        }
        
        catch (Exception e) {
        	
        	System.err.println("filterBlastClustersFromFtpForExpMethods failed");
            PdbLogger.ignoringError(e);
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException ioe2) {
                    // don't really care
                    PdbLogger.ignoringError(ioe2);
                }
            }
            throw new RuntimeException(e);
        }
        
        return;
    }
    
    
    /**
     * Adds cluster_method records for a multiple method cluster
     * to the allClusterMethods list.
     * 
     * @param fcInt the cluster number
     */
    protected void createClusterMethods( int fcInt ) {
        
        //get all methods
        int mInt = 0;
        Iterator ci = cryoIds.iterator();
        Iterator ni = nmrIds.iterator();
        Iterator xi = xrayIds.iterator();

        String structId = null;
            
        while( ci.hasNext() ) {
            mInt++;
            structId = ci.next().toString();
            //CRYO-EM cluster record
            ClusterExpMethod cem = new ClusterExpMethod();
            // The cutoff type is fixed at "95" whatever cluster file was filtered, so the ids
            // match only the "95" run used by postDatabaseLoad.
            cem.setClusterCutoffTypeId("95");
            cem.setClusterNumber(new Integer(fcInt));
            cem.setMemberNumber(new Integer(mInt));
            cem.setExpMethod("CRYO-EM");
            cem.setStructId(structId);
            String cmi = cem.getClusterNumber().toString()+":"+cem.getMemberNumber().toString()+":"+cem.getClusterCutoffTypeId().toString();
            cem.setClusterMethodId(cmi);
            allClusterMethods.add(cem);
        }
        while( ni.hasNext() ) {
            mInt++;
            structId = ni.next().toString();
            //NMR cluster record
            ClusterExpMethod cem = new ClusterExpMethod();
            cem.setClusterCutoffTypeId("95");
            cem.setClusterNumber(new Integer(fcInt));
            cem.setMemberNumber(new Integer(mInt));
            cem.setExpMethod("NMR");
            cem.setStructId(structId);
            String cmi = cem.getClusterNumber().toString()+":"+cem.getMemberNumber().toString()+":"+cem.getClusterCutoffTypeId().toString();
            cem.setClusterMethodId(cmi);
            allClusterMethods.add(cem);
        }
        while( xi.hasNext() ) {
            mInt++;
            structId = xi.next().toString();

            //XRAY cluster record
            ClusterExpMethod cem = new ClusterExpMethod();
            cem.setClusterCutoffTypeId("95");
            cem.setClusterNumber(new Integer(fcInt));
            cem.setMemberNumber(new Integer(mInt));
            cem.setExpMethod("X-RAY");
            cem.setStructId(structId);
            String cmi = cem.getClusterNumber().toString()+":"+cem.getMemberNumber().toString()+":"+cem.getClusterCutoffTypeId().toString();
            cem.setClusterMethodId(cmi);
            allClusterMethods.add(cem);
        }
        
    }
    
    /**
     * populates the expMethods map (structure id to experimental method)
     */
    protected void getExpMethods() {
    
    	Session s = null;
        try {
        	
        	expMethods.clear();
            s = HibernateUtils.getSession();
            List res = s.createQuery("select mvstr.structId, mvstr.expMethod from org.obnomex.derived.MvStructure mvstr where mvstr.structId is not NULL ").list();
            ListIterator it = res.listIterator();
            while (it.hasNext()) {
            	Object [] al = (Object []) it.next();
            	// A later row for the same structId overwrites an earlier one, so only one method
            	// per structure is kept.
            	expMethods.put((String) al[0], (String) al[1]);
            }

            s.close();

        }
        catch( Exception e ) {
            HibernateUtils.HandleHibernateException(s, e);
        }
        
    }
    
    /**
     * populates the chainLengths map (structure id:entity id to chain length)
     */
    protected void getChainLengths() {
    
    	Session s = null;
        try {
        	
        	chainLengths.clear();
            s = HibernateUtils.getSession();
            List res = s.createQuery("select vseq.structureId, vseq.entityId, vseq.chainLength from org.obnomex.derived.VSequence vseq where vseq.structureId is not NULL ").list();
            ListIterator it = res.listIterator();
            String anEntity = null;
            int chainLength = 0;
            while (it.hasNext()) {
            	chainLength = 0;
            	Object [] al = (Object []) it.next();
                anEntity = (String) al[0] + ":" + (String) al[1];
                try {
                	// A null or non-Integer length is stored as 0, which later counts as below the
                	// minimum and disqualifies any cluster containing that entity.
                	chainLength = ((Integer) al[2]).intValue();
                }
                catch (Exception e) {
                	System.err.println("Could not determine chain length for " + anEntity);
                }
            	chainLengths.put(anEntity, new Integer(chainLength));
            }

            s.close();
        }
        catch( Exception e ) {
            HibernateUtils.HandleHibernateException(s, e);
        }


    }
    
    /**
     * Loads cluster_exp_method rows
     */
    protected void loadClusterMethods() {
        
    	System.out.println("Loading method clusters...");
        int clCount = 0;
    	Session loadSession = null;
    	Transaction tx = null;
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");
        
        try {
            
            loadSession = HibernateUtils.getTestSession();
            tx = loadSession.beginTransaction();
            SessionFactory sf = loadSession.getSessionFactory();
        
            //store method cluster records
            for( ListIterator li = allClusterMethods.listIterator(); li.hasNext(); ) {
                
                ClusterExpMethod cem = (ClusterExpMethod) li.next();
                loadSession.save(cem);
                clCount++;
                //periodically flush the session to the database
                if (clCount % 1000 == 0) {
                	tx.commit();
                    System.out.println("Loaded " + clCount + " ClusterExpMethod objects into database");
                    sf.evict(cem.getClass());
                	tx = loadSession.beginTransaction();
                }

            } 

            tx.commit();
            loadSession.close();
            lrh.successful("Loaded " + clCount + " ClusterExpMethod objects");
           
        }
        catch( Exception e ) {
            
            e.printStackTrace();
            // Rows committed in earlier batches of 1000 stay in the table; only the current batch
            // is rolled back.
            if (tx != null) tx.rollback();
            HibernateUtils.HandleHibernateException(loadSession, e);
            lrh.failed(e, "Unable to load method clusters");
        }
        
    }
    
    @Override
	public void postDatabaseUnload(List loadResultList) {

    	loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "cluster_exp_method", "postLoad"));
        
    }
    
    protected void init() {
        
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase().startsWith("win") ) {
            runningWindows = true;
        }
        
        String ospath = PdbProperties.get("pdbOsDependent");
        // Ensures a trailing separator before "cdhit/" is appended. A null property throws
        // NullPointerException here, before any cluster work starts.
        if( !ospath.endsWith(File.separator) ) ospath += File.separator;

        cdhitPath = ospath+"cdhit/";
        
        fastaFile = cdhitPath+"pdb.fasta";

        cdhitDir = new File( cdhitPath );
        
    }
    
	@Override
	public void backupTables() {
		backedUp = true;
		// Starting from true makes backedUp reflect only the result of this table's backup.
		backedUp = backedUp && DataLoaderUtil.backupTable("cluster_exp_method");
	}
	
	@Override
	public void restoreTables() {
		List loadResultList = new ArrayList();
		postDatabaseUnload(loadResultList); // delete target rows
		// Restoring is tried only when the delete succeeded, so restored rows are never mixed with
		// old ones.
		if (!DataLoaderUtil.hasErrors(loadResultList)) { // table(s) exist and are empty
			recovered = true;
			recovered = recovered && DataLoaderUtil.restoreTable("cluster_exp_method");
		}
	}
	
	@Override
	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile("cluster_exp_method");
	}
}
