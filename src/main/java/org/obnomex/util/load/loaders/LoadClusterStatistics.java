/*
 * Counts the sequence clusters in ten clustering result files and stores one count per result as a
 * row of the cluster_statistics table. postDatabaseLoad stores the shared result list, sets the
 * cdhit path and fetches the "sequence" support folder. It then reads four cdhit files, taking the
 * leading number of the last line, and six blastclust files, counting lines. All ten rows are
 * saved in one transaction, and success or failure is recorded through LoadResultHelper. Unload
 * clears the table, replication copies it from the master, and restore clears it before bringing
 * back the backup.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.ClusterStatistics;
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
import org.obnomex.util.middle.PdbProperties;

public class LoadClusterStatistics extends AbstractLoader implements Replicable, PostLoader, Recoverable {

	/**
	 * No per-entry work is needed because postDatabaseLoad recomputes the whole table from the
	 * cluster files.
	 */
	@SuppressWarnings("unchecked")
	@Override public void loadMissing(List loadResultList) {
		// we expect postLoad to be run even for these entries, so we don't need to do anything
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean replicateFromMaster(List loadResultList) {
		// copy the table from the master
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(
				this.getClass(), "cluster_statistics", loadResultList));
		
		// Returns true only when no entry in the list reports an error, including entries added
		// before this call.
		return DataLoaderUtil.hasErrors(loadResultList) ? false : true;
	}


	/**
	 * Set by init at the start of each postDatabaseLoad and reset to null when that run ends.
	 */
	protected String cdhitPath = null;
	
	// FTP connection items
	public static final String PDB_FTP_SERVER = "ftpserver.example";
	public static final String USER = "anonymous";
	public static final String PASSWORD = "anonymous@mail.example";
	public static final String FTP_BASE_DIR = "/pub/data_summary/sequence/clusters/";

	
	
	/**
	 * Entry point allows the data loading actions for this class to be run from command line.
	 * @param args
	 */
	public static void main(String[] args) {
		// Builds a one-entry id set so the loader can be run by hand from the command line.
		SortedSet<String> ids = new TreeSet<String>();
		ids.add("11BA");
		LoadClusterStatistics me = new LoadClusterStatistics();
		me.runLoad(ids);
		
	}
	
	// -----------------------------------
	// Loader methods
	
	

	@SuppressWarnings("unchecked") @Override
	public List getRequiredExternalResourcesList() {
		// An empty list: this loader declares no required external resources.
		List answer = new ArrayList();
		
		return answer;
	}



	@Override
	@SuppressWarnings("unchecked")
	synchronized public void postDatabaseLoad(List loadResultList){

		// loadClusterStatistics reports through this inherited field, so it must be assigned
		// before that call.
		this.loadResultList = loadResultList;
		this.init();

		// The support folder must be fetched first, because getClustStream reads files from the
		// local support directory's sequence/clusters folder.
		FileSetFtpRevisionInfo fsfri = new FileSetFtpRevisionInfo();
		fsfri.grabSupportFolder("sequence");

		// count the clusters and store them in the database
		loadClusterStatistics();

		// Runs at the end of the synchronized load, so a later run gets a fresh value from init.
		cdhitPath = null;
	}

	protected InputStream getClustStream(String fn) {
		InputStream ans = null;
		
		try {

			// No separator is added after localSupportDir, so it must already end with one; for
			// clusters95.txt the path is localSupportDir + "sequence/clusters/clusters95.txt" on
			// Unix.
			String filePath = AbstractFileSetRevisionInfo.localSupportDir + "sequence" + File.separator + "clusters" + File.separator + fn;
			ans = new FileInputStream(filePath);

		} catch(FileNotFoundException e) {
			// The error is only printed and null is returned; the caller then fails while wrapping
			// the null stream, and that failure is handled by its catch block.
			e.printStackTrace();
		}
		
		return ans;
	}
	
	// Load the new cluster_statistics table
	@SuppressWarnings("unchecked")
	protected void loadClusterStatistics() {

		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");

		Session sess = null;
		BufferedReader br = null;
		Transaction tx = null;
		
		String aLine = null;
		String lastLine = null;
		
		try {

		    // Get # clusters from cdhit output files: last cluster number plus one
		    
		    // load cdhit clusterings
		    br = new BufferedReader(new InputStreamReader(getClustStream("clusters95.txt")));
		    while ((aLine = br.readLine()) != null)
		        lastLine = aLine;
		    	
		    br.close();
		    // Splits the last line on runs of whitespace and parses the first field; a last line
		    // "4821  1ABC_A" gives 4821 + 1 = 4822 clusters.
		    int countCdhit95 = new Integer(lastLine.split("\\s+")[0]).intValue() + 1;
		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("clusters90.txt")));
		    while ((aLine = br.readLine()) != null)
		        lastLine = aLine;
		    	
		    br.close();
		    int countCdhit90 = new Integer(lastLine.split("\\s+")[0]).intValue() + 1;
		    		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("clusters70.txt")));
		    while ((aLine = br.readLine()) != null)
		        lastLine = aLine;
		    	
		    br.close();
		    int countCdhit70 = new Integer(lastLine.split("\\s+")[0]).intValue() + 1;
		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("clusters50.txt")));
		    while ((aLine = br.readLine()) != null)
		        lastLine = aLine;
		    	
		    br.close();
		    int countCdhit50 = new Integer(lastLine.split("\\s+")[0]).intValue() + 1;
		    
		    // load blastclust results: one cluster per line
		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("bc-95.out")));
		    // Each line read, blank or not, adds one cluster.
		    int countBlast95 = 0;
		    while ((aLine = br.readLine()) != null)
		        countBlast95++;
		    	
		    br.close();
		        		    		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("bc-90.out")));
		    int countBlast90 = 0;
		    while ((aLine = br.readLine()) != null)
		        countBlast90++;
		    	
		    br.close();
		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("bc-70.out")));
		    int countBlast70 = 0;
		    while ((aLine = br.readLine()) != null)
		        countBlast70++;
		    	
		    br.close();
		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("bc-50.out")));
		    int countBlast50 = 0;
		    while ((aLine = br.readLine()) != null)
		        countBlast50++;
		    	
		    br.close();
		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("bc-40.out")));
		    int countBlast40 = 0;
		    while ((aLine = br.readLine()) != null)
		        countBlast40++;
		    	
		    br.close();
		    
		    br = new BufferedReader(new InputStreamReader(getClustStream("bc-30.out")));
		    int countBlast30 = 0;
		    while ((aLine = br.readLine()) != null)
		        countBlast30++;
		    	
		    br.close();
		    
		    // Cleared so the catch block does not close a reader that is already closed.
		    br = null;
		    
		    ClusterStatistics cs = null;

		    sess = HibernateUtils.getSession();
		    // One transaction covers all ten rows, so a failure on any row rolls all of them back.
		    tx = sess.beginTransaction();

		    cs = new ClusterStatistics("cdhit95");
		    cs.setClusterMethod("cdhit");
		    cs.setClusterMethodDescription("95% identity");
		    cs.setNumberOfClusters(new Integer(countCdhit95));
		    // Sort orders run 1 to 4 for the cdhit rows and 5 to 10 for the blast rows, in the
		    // same sequence the files are read.
		    cs.setSortOrder(new Integer(1));
		    sess.saveOrUpdate(cs);
		    

		    cs = new ClusterStatistics("cdhit90");
		    cs.setClusterMethod("cdhit");
		    cs.setClusterMethodDescription("90% identity");
		    cs.setNumberOfClusters(new Integer(countCdhit90));
		    cs.setSortOrder(new Integer(2));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("cdhit70");
		    cs.setClusterMethod("cdhit");
		    cs.setClusterMethodDescription("70% identity");
		    cs.setNumberOfClusters(new Integer(countCdhit70));
		    cs.setSortOrder(new Integer(3));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("cdhit50");
		    cs.setClusterMethod("cdhit");
		    cs.setClusterMethodDescription("50% identity");
		    cs.setNumberOfClusters(new Integer(countCdhit50));
		    cs.setSortOrder(new Integer(4));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("blast95");
		    cs.setClusterMethod("blast");
		    cs.setClusterMethodDescription("95% identity (one chain)");
		    cs.setNumberOfClusters(new Integer(countBlast95));
		    cs.setSortOrder(new Integer(5));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("blast90");
		    cs.setClusterMethod("blast");
		    cs.setClusterMethodDescription("90% identity (one chain)");
		    cs.setNumberOfClusters(new Integer(countBlast90));
		    cs.setSortOrder(new Integer(6));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("blast70");
		    cs.setClusterMethod("blast");
		    cs.setClusterMethodDescription("70% identity (one chain)");
		    cs.setNumberOfClusters(new Integer(countBlast70));
		    cs.setSortOrder(new Integer(7));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("blast50");
		    cs.setClusterMethod("blast");
		    cs.setClusterMethodDescription("50% identity (one chain)");
		    cs.setNumberOfClusters(new Integer(countBlast50));
		    cs.setSortOrder(new Integer(8));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("blast40");
		    cs.setClusterMethod("blast");
		    cs.setClusterMethodDescription("40% identity (one chain)");
		    cs.setNumberOfClusters(new Integer(countBlast40));
		    cs.setSortOrder(new Integer(9));
		    sess.saveOrUpdate(cs);
		    
		    cs = new ClusterStatistics("blast30");
		    cs.setClusterMethod("blast");
		    cs.setClusterMethodDescription("30% identity (one chain)");
		    cs.setNumberOfClusters(new Integer(countBlast30));
		    cs.setSortOrder(new Integer(10));
		    sess.saveOrUpdate(cs);
		    
		    
		    // If commit throws, the catch block rolls back and records the failure.
		    tx.commit();
	 	    sess.close();
	 	    
		    lrh.successful("Loaded cluster statistics");
		    
		} catch (Exception e) {

			// tx is still null if the error came while reading files, so only a started
			// transaction is rolled back.
			if (tx != null) tx.rollback();
			if (br != null) {
		    	try {
		    		br.close();
		    	} catch (IOException e1) {
		    		PdbLogger.ignoringError(e1);
		    	}
		    }
			
			PdbLogger.ignoringError(e);
			HibernateUtils.HandleHibernateException(sess, e);
			// The exception is recorded and not rethrown, so postDatabaseLoad returns normally and
			// callers must check loadResultList.
			lrh.failed(e, "Unable to load cluster statistics");
		}



		return;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void postDatabaseUnload(List loadResultList) {
		
		// wipe out previous run of the database
		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "cluster_statistics", "postLoad"));
		
		return;
	}
	
	/**
	 * Initializes the cdhit path from the OS-dependent directory property.
	 */
	protected void init(){		
		String ospath = PdbProperties.get("pdbOsDependent");
		// Adds a trailing separator only when one is missing, so "/opt/os" and "/opt/os/" both
		// give "/opt/os/cdhit/".
		if(!ospath.endsWith(File.separator))
			ospath+=File.separator;
		cdhitPath = ospath +"cdhit/";
	}
	
	
	//-----------------------------------
	// Recoverable methods
	
	@SuppressWarnings("unchecked")
	@Override
	public void backupTables() {
		backedUp = true;
		// With a single table, backedUp ends up equal to the backup result; further tables would
		// be ANDed in the same way.
		backedUp = backedUp && DataLoaderUtil.backupTable("cluster_statistics");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreTables() {
		// A fresh list collects the unload results so that only this clearing step decides whether
		// the restore goes ahead.
		List loadResultList = new ArrayList();
		postDatabaseUnload(loadResultList);
		
		if (DataLoaderUtil.hasErrors(loadResultList)) {
			// don't try to restore if unload wasn't successful.
			return;
		}
		
		// As with backups, recovered ends up equal to the restore result for the single table.
		recovered = true;
		// restore the data
		recovered = recovered && DataLoaderUtil.restoreTable("cluster_statistics");
	}

	@Override
	public void deleteBackupFiles() {
		// Deletes the backup made by backupTables for cluster_statistics.
		DataLoaderUtil.deleteBackupFile("cluster_statistics");
	}
	
	
}
