/*
 * Loads four tab-separated files fetched over HTTP into the pmr_data_names, pmr_data_entries,
 * pmr_morph_entries and pmr_morph_stats tables after the main database load, and can also
 * replicate, clear, back up and restore those same tables. postDatabaseLoad stores the result list
 * in the inherited loadResultList field and then runs one reader method per file. Each reader
 * opens its own session and a single transaction, skips lines starting with #, saves one object
 * per row, and commits at end of file. Names are loaded first and cleared last, since data entries
 * link to a PmrDataNames key, and restore follows the load order.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.PmrDataEntries;
import org.obnomex.derived.PmrDataEntriesCompositeID;
import org.obnomex.derived.PmrDataNames;
import org.obnomex.derived.PmrMorphEntries;
import org.obnomex.derived.PmrMorphEntriesCompositeID;
import org.obnomex.derived.PmrMorphStats;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;

public class LoadPmr extends AbstractLoader implements Replicable, PostLoader, Recoverable {

	/**
	 * Host and path prefix for the four files; getRequiredExternalResourcesList joins them, giving
	 * paths such as db/PmrMorphStats.txt.
	 */
	private static final String HTTP_SERVER = "pmr.sdsc.edu";
	private static final String HTTP_PATH = "db/";

	public LoadPmr() {
		super();

	}

	@Override
	public void loadMissing(List loadResultList) {

	}

	/**
	 * Copies the four tables from the master. The whole list is passed to hasErrors, so errors
	 * added before this call can also make it return false.
	 */
	@Override
	public boolean replicateFromMaster(List loadResultList) {

		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "pmr_data_names", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "pmr_morph_stats", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "pmr_morph_entries", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "pmr_data_entries", loadResultList));

		return !DataLoaderUtil.hasErrors(loadResultList);
	}

	/**
	 * Standalone entry point that runs a load for a one-id set.
	 */
	public static void main(String[] args) {

		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadPmr me = new LoadPmr();
		me.runLoad(ids);

	}

	/**
	 * Declares the four files to fetch. The second argument is the resource name that the reader
	 * methods pass to getResource, so a name changed here must also change there.
	 */
	@Override
	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		answer.add(new RequiredHttpExternalResource(getClass(), "PmrMorphStats", LoadPmr.HTTP_SERVER, null, null, LoadPmr.HTTP_PATH+ "PmrMorphStats.txt", "PmrMorphStats.txt", null));
		answer.add(new RequiredHttpExternalResource(getClass(), "PmrMorphEntries", LoadPmr.HTTP_SERVER, null, null, LoadPmr.HTTP_PATH+ "PmrMorphEntries.txt", "PmrMorphEntries.txt", null));
		answer.add(new RequiredHttpExternalResource(getClass(), "PmrDataEntries", LoadPmr.HTTP_SERVER, null, null, LoadPmr.HTTP_PATH+ "PmrDataEntries.txt", "PmrDataEntries.txt", null));
		answer.add(new RequiredHttpExternalResource(getClass(), "PmrDataNames", LoadPmr.HTTP_SERVER, null, null, LoadPmr.HTTP_PATH+ "PmrDataNames.txt", "PmrDataNames.txt", null));
		return answer;
	}

	/**
	 * A load runs only when anyNewFiles reports a changed file.
	 */
	@Override
	public boolean isLoadNeeded() {

		return anyNewFiles();
	}
	/**
	 * Synchronized because the list is kept in a shared field that the four reader methods read
	 * when building their LoadResultHelper, and a second concurrent call would replace it mid-run.
	 * Each reader catches its own exceptions and reports its own result, so a failed file does not
	 * stop the later ones.
	 */
	@Override
	public synchronized void postDatabaseLoad(List loadResultList) {
		this.loadResultList = loadResultList;
		loadPmrDataNamesFromWeb();
		loadPmrDataEntriesFromWeb();
		loadPmrMorphEntriesFromWeb();
		loadPmrMorphStatsFromWeb();
	}

	/**
	 * Reads rows of key, rms and cadisp. A malformed number or a short line throws to the outer
	 * catch, which rolls back every row of this file and records a failure.
	 */
	protected void loadPmrMorphStatsFromWeb() {

		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");

		int domcount = 0;

		 // Keys already seen in this file; only the first line for a key is saved, and later ones
		 // are skipped before any object is built.
		 Collection usedKeys = new TreeSet();

		BufferedReader br = null;
		Session s = null;
		Transaction tx = null;

		try {

			s = HibernateUtils.getSession();

			br = new BufferedReader(new InputStreamReader(getResource("PmrMorphStats").getStream()));
			String[] fields = (String[]) null;
			String lineOfData = null;

			tx = s.beginTransaction();

			while ((lineOfData = br.readLine()) != null) {
				if(lineOfData.startsWith("#")){
					System.out.println("Skipping comment line: "+lineOfData);
					continue;
				}
				// Splitting on runs of tabs merges empty columns, so 'k\t\t1.2\t0.5' gives [k,
				// 1.2, 0.5] and a blank column never yields an empty field.
				fields = lineOfData.split("\\t+");

				if(usedKeys.contains(fields[0]))continue;
				usedKeys.add(fields[0]);

				PmrMorphStats cpd = new PmrMorphStats(fields[0]);
				cpd.setRms(new Float(fields[1]));
				cpd.setCadisp(new Float(fields[2]));

				// A save failure is logged as a duplicate and the loop continues with the next
				// row.
				try {
					s.save(cpd);
					domcount++;
				}

				catch (HibernateException e) {
					System.out.println("Duplicate key in file for: "+ cpd.toString());
				}
			}
			// One commit covers all rows saved from the file.
			tx.commit();

			br.close();
			br = null;

			s.close();

			lrh.successful("Loaded " + domcount + " Pmr Protein Entries in loadPmrMorphStatsFromWeb()");

		} catch (Exception e) {

			// tx is null when getting the session or opening the stream failed, and then there is
			// nothing to roll back.
			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(s, e);

			if (br != null) {
				try {

					br.close();

				} catch (Exception e1) {

					PdbLogger.ignoringError(e1);
				}
			}

			lrh.failed(e, "Unable to load Pmr Morph Stats from web");
		}
	}

	/**
	 * Reads morph entries keyed by morph key, upper-cased mutant PDB id and mutant chain. Unlike
	 * the stats and data readers it keeps no set of seen keys, so repeated keys reach save.
	 */
	protected void loadPmrMorphEntriesFromWeb() {

		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");

		int domcount = 0;

		BufferedReader br = null;
		Session s = null;
		Transaction tx = null;

		try {

			s = HibernateUtils.getSession();

			br = new BufferedReader(new InputStreamReader(getResource("PmrMorphEntries").getStream()));
			String[] fields = (String[]) null;
			String lineOfData = null;

			tx = s.beginTransaction();

			while ((lineOfData = br.readLine()) != null) {
				if(lineOfData.startsWith("#")){
					System.out.println("Skipping comment line: "+lineOfData);
					continue;
				}
				// A single-tab split keeps empty middle columns in place, so 'm\t1abc\t\t...'
				// gives an empty third field.
				fields = lineOfData.split("\\t");
				

				// Chain columns must be one character; an empty or longer value such as '' or 'AB'
				// becomes a single space.
				if(fields[2].length() != 1){fields[2] = " ";}
				if(fields[4].length() != 1){fields[4] = " ";}
				
				PmrMorphEntriesCompositeID pci = new PmrMorphEntriesCompositeID();
				pci.setMorphKey(fields[0]);
				pci.setMutPdbid(fields[1].toUpperCase());
				pci.setMutChain(fields[2]);
				PmrDataNames pmrkey = new PmrDataNames();
				pmrkey.setPmrkey(fields[7]);
				PmrMorphEntries cpd = new PmrMorphEntries(pci);
					cpd.setWtPdbid(fields[3].toUpperCase());
					cpd.setWtChain(fields[4]);
					cpd.setPmrkey(fields[5]);
					cpd.setMorph_comment(fields[6]);
					// The alias flag is true only when the eighth column is exactly 1.
					cpd.setIsAlias(fields[7].equals("1"));

				try {
					s.save(cpd);
					domcount++;
				}

				catch (HibernateException e) {
					System.out.println("Duplicate key in file for: "+ cpd.toString());
				}
			}
			tx.commit();

			br.close();
			br = null;

			s.close();

			lrh.successful("Loaded " + domcount + " Pmr Protein Entries in loadPmrMorphEntriesFromWeb()");

		} catch (Exception e) {

			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(s, e);

			if (br != null) {
				try {

					br.close();

				} catch (Exception e1) {

					PdbLogger.ignoringError(e1);
				}
			}

			lrh.failed(e, "Unable to load Pmr Morph Entries from web");
		}
	}

	/**
	 * Reads data entries keyed by upper-cased mutant PDB id, two chains and a mutant entry number,
	 * each linked to a PmrDataNames object built from the eighth column.
	 */
	protected void loadPmrDataEntriesFromWeb() {

		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");

		int domcount = 0;
		
		 Collection usedKeys = new TreeSet();

		BufferedReader br = null;
		Session s = null;
		Transaction tx = null;

		try {

			s = HibernateUtils.getSession();

			br = new BufferedReader(new InputStreamReader(getResource("PmrDataEntries").getStream()));
			String[] fields = (String[]) null;
			String lineOfData = null;

			tx = s.beginTransaction();

			while ((lineOfData = br.readLine()) != null) {
				if(lineOfData.startsWith("#")){
					System.out.println("Skipping comment line: "+lineOfData);
					continue;
				}
				fields = lineOfData.split("\\t");
				

				if(fields[1].length() != 1){fields[1] = " ";}
				if(fields[2].length() != 1){fields[2] = " ";}
				
				// The entry number must parse as an integer, and rows with -1 are skipped.
				int mutEntry = new Integer(fields[3]).intValue();
				if(mutEntry == -1)continue;

				// The dedup key concatenates the id parts, so 1abc, A, a blank chain and 2 give
				// '1ABCA 2'; the first line with that key wins.
				String tst = fields[0].toUpperCase()+fields[1]+fields[2]+Integer.toString(mutEntry);
				if(usedKeys.contains(tst))continue;
				usedKeys.add(tst);
				
				PmrDataEntriesCompositeID pci = new PmrDataEntriesCompositeID();
				pci.setMutPdbid(fields[0].toUpperCase());
				pci.setMutChain(fields[1]);
				pci.setMutChain2(fields[2]);
				pci.setMutEntryNum(new Integer(mutEntry));
				PmrDataNames pmrkey = new PmrDataNames();
				pmrkey.setPmrkey(fields[7]);
				PmrDataEntries cpd = new PmrDataEntries(pci);
					cpd.setWtpos(new Integer(fields[4]));
					cpd.setChangedFrom(fields[5]);
					cpd.setChangedTo(fields[6]);
					// Only the key is set on the linked PmrDataNames object; postDatabaseLoad runs
					// the names reader before this one.
					cpd.setPmrkey(pmrkey);

				try {
					s.save(cpd);
					domcount++;
				}

				catch (HibernateException e) {
					System.out.println("Duplicate key in file for: "+ cpd.toString());
				}
			}
			tx.commit();

			br.close();
			br = null;

			s.close();

			lrh.successful("Loaded " + domcount + " Pmr Protein Entries in loadPmrDataEntriesFromWeb()");

		} catch (Exception e) {

			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(s, e);

			if (br != null) {
				try {

					br.close();

				} catch (Exception e1) {

					PdbLogger.ignoringError(e1);
				}
			}

			lrh.failed(e, "Unable to load Pmr Data Entries from web");
		}
	}

	/**
	 * Reads one protein-family row per line: key, class, species, wild-type PDB id, two chains cut
	 * to one character as in the other readers, long name and short name.
	 */
	protected void loadPmrDataNamesFromWeb() {

		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");

		int domcount = 0;

		BufferedReader br = null;
		Session s = null;
		Transaction tx = null;

		try {

			s = HibernateUtils.getSession();

			br = new BufferedReader(new InputStreamReader(getResource("PmrDataNames").getStream()));
			String[] fields = (String[]) null;
			String lineOfData = null;

			tx = s.beginTransaction();

			while ((lineOfData = br.readLine()) != null) {
				if(lineOfData.startsWith("#")){
					System.out.println("Skipping comment line: "+lineOfData);
					continue;
				}
				fields = lineOfData.split("\\t");
				

				if(fields[4].length() != 1){fields[4] = " ";}
				if(fields[5].length() != 1){fields[5] = " ";}
				
				PmrDataNames cpd = new PmrDataNames();
					cpd.setPmrkey(fields[0]);
					cpd.setProteinclass(fields[1]);
					cpd.setSpecies(fields[2]);
					cpd.setWtpdbid(fields[3]);
					cpd.setWtpdbchain(fields[4]);
					cpd.setWtpdbchain2(fields[5]);
					cpd.setLongname(fields[6]);
					cpd.setShortname(fields[7]);

				try {
					s.save(cpd);
					domcount++;
				}

				catch (HibernateException e) {
					System.out.println("Duplicate key in file for: "+ cpd.toString());
				}
			}
			tx.commit();

			br.close();
			br = null;

			s.close();

			lrh.successful("Loaded " + domcount + " Pmr Protein Familes in loadPmrDataNamesFromWeb()");

		} catch (Exception e) {

			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(s, e);

			if (br != null) {
				try {

					br.close();

				} catch (Exception e1) {

					PdbLogger.ignoringError(e1);
				}
			}

			lrh.failed(e, "Unable to load Pmr Data Names from web");
		}
	}

	/**
	 * Clears the tables in the reverse of load order, data and morph entries before stats and
	 * names.
	 */
	@Override
	public void postDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "pmr_data_entries", "postLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "pmr_morph_entries", "postLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "pmr_morph_stats", "postLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "pmr_data_names", "postLoad"));
	}
	
	/**
	 * backedUp stays true only while every backup succeeds. Because && short-circuits, the tables
	 * after the first failure are not backed up.
	 */
	@Override
	public void backupTables() {
		backedUp = true;
		backedUp = backedUp && DataLoaderUtil.backupTable("pmr_data_entries");
		backedUp = backedUp && DataLoaderUtil.backupTable("pmr_morph_entries");
		backedUp = backedUp && DataLoaderUtil.backupTable("pmr_morph_stats");
		backedUp = backedUp && DataLoaderUtil.backupTable("pmr_data_names");
	}
	
	/**
	 * Clears the tables first and restores only if clearing reported no errors. Restore runs in
	 * load order, names first, and stops at the first table that fails, leaving recovered false.
	 */
	@Override
	public void restoreTables() {
		List loadResultList = new ArrayList();
		postDatabaseUnload(loadResultList);
		if(!DataLoaderUtil.hasErrors(loadResultList)){
			recovered = true;
			recovered = recovered && DataLoaderUtil.restoreTable("pmr_data_names");
			recovered = recovered && DataLoaderUtil.restoreTable("pmr_morph_stats");
			recovered = recovered && DataLoaderUtil.restoreTable("pmr_morph_entries");
			recovered = recovered && DataLoaderUtil.restoreTable("pmr_data_entries");
		}
	}
	
	
	@Override
	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile("pmr_data_entries");
		DataLoaderUtil.deleteBackupFile("pmr_morph_entries");
		DataLoaderUtil.deleteBackupFile("pmr_morph_stats");
		DataLoaderUtil.deleteBackupFile("pmr_data_names");
	}
	
	
}
