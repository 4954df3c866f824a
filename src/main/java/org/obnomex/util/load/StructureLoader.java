/*
 * Loads one structure entry into the database from its XML mmCIF file, and removes it again,
 * either singly or as a multithreaded batch driven by revision info. A single load first removes
 * old rows and downloads the entry's files. It registers them in the shared static fileMapMap so
 * getFileFromStructureLoader can find them, then runs loadXml, LoadAtoms, loadMvStructure, an
 * optional loadModel and the per-structure derived loaders, deleting the Datablock when a stage
 * reports errors. loadXml must run first on an instance, because it saves the Datablock and sets
 * the parser and primaryCitation fields that later stages read. The batch path removes new and
 * withdrawn IDs, feeds new ones through a bounded queue to worker threads and stops them with one
 * sentinel each, while keepGoing, guarded by the class lock, lets its loops stop between IDs.
 */
package org.obnomex.util.load;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.zip.GZIPInputStream;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.ChemCompRef;
import org.obnomex.derived.CitationAuthorMaster;
import org.obnomex.derived.Files;
import org.obnomex.derived.Model;
import org.obnomex.derived.MvStructure;
import org.obnomex.ormapping.Atom_site;
import org.obnomex.ormapping.Cell;
import org.obnomex.ormapping.Chem_comp;
import org.obnomex.ormapping.Citation;
import org.obnomex.ormapping.Database_PDB_rev;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.Entity;
import org.obnomex.ormapping.Entity_src_gen;
import org.obnomex.ormapping.Entity_src_nat;
import org.obnomex.ormapping.Exptl;
import org.obnomex.ormapping.Pdbx_database_PDB_obs_spr;
import org.obnomex.ormapping.Pdbx_database_status;
import org.obnomex.ormapping.Struct;
import org.obnomex.ormapping.Struct_keywords;
import org.obnomex.ormapping.Symmetry;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.informatic.SequenceSearch;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.loaders.LoadDerivedStructConf;
import org.obnomex.util.load.loaders.LoadDerivedStructConn;
import org.obnomex.util.load.loaders.LoadDomainFragments;
import org.obnomex.util.load.loaders.LoadDssp2;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.load.loaders.LoadImages;
import org.obnomex.util.load.loaders.LoadResidueTranslator;
import org.obnomex.util.load.loaders.LoadStride;
import org.obnomex.util.load.loaders.LoadVSequence;
import org.obnomex.util.load.loaders.LoadVStructureDetails;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.load.revision.FileSetRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.Emailer;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.search.DbIndexer;
import org.xml.sax.InputSource;

public class StructureLoader {
	/**
	 * Defaults to true and is replaced in the constructor whenever the cvsUseHistory property is
	 * set; it is true only for "true" in any case.
	 */
	protected boolean cvsUseHistory = true;

	/**
	 * Registers the downloaded file map for a structure under its upper-case ID. A null map leaves
	 * the key mapped to null, so getFileMapForStruct returns null and file lookups fall back to
	 * the scratch directory and the Files table. A null ID is ignored. The lock on fileMapMap is
	 * needed because the map is static and shared by every loader instance and thread.
	 */
	@SuppressWarnings("unchecked")
	protected static void setFileMapForStruct(String structureId,
			SortedMap fileMapForStruct) {
		if (structureId == null) {
			return;
		}
		synchronized (fileMapMap) {
			fileMapMap.put(structureId.toUpperCase(), fileMapForStruct);
		}
	}

	/**
	 * The field default for iAmTheMaster is always overwritten here: an absent isWorldMasterSite
	 * property yields false, and only "true" in any case yields true.
	 */
	public StructureLoader() {
		String wmSite = PdbProperties.get("isWorldMasterSite");
		iAmTheMaster = wmSite != null && wmSite.equalsIgnoreCase("true");
		String useHist = PdbProperties.get("cvsUseHistory");
		if (useHist != null) {
			cvsUseHistory = useHist.equalsIgnoreCase("true");
		}
	}

	/**
	 * Gives this loader its own LoadFiles named after the thread, instead of the default one
	 * created by the field initializer.
	 */
	public StructureLoader(String threadName) {
		this();
		myFileLoader = new LoadFiles(threadName);
	}

	/**
	 * Runs a full reload of one entry: remove old data, download its files, register them so
	 * getFileFromStructureLoader resolves names during the load, then load. The finally block
	 * unregisters the map and deletes the download directory even when loading throws;
	 * RuntimeExceptions are printed and rethrown. Removal and loading both append to the same
	 * partialResults list, which is discarded afterwards.
	 */
	public static void loadAStructure(final String structId,
			List derivedLoaderListIn) {
		PdbLogger.debug("LoadAStructure " + structId);
		StructureLoader me = new StructureLoader();
		List partialResults = new ArrayList();
		PdbLogger.debug("Remove One Structure");
		removeOneStructure(structId, derivedLoaderListIn, partialResults);
		// A fresh LoadFiles is created because this method is static and has no instance
		// myFileLoader.
		LoadFiles myFileLoader = new LoadFiles();
		SortedMap fileMap = myFileLoader.downloadAndLoadFilesForStructure(
				structId, "sl");
		setFileMapForStruct(structId, fileMap);
		try {
			PdbLogger.debug("Load One Structure");
			me.loadOneStructure(structId, derivedLoaderListIn, partialResults);
		} catch (final RuntimeException e) {
			System.out.println("Problem in loadAStructure: " + e.getMessage()
					+ "\n------------------------------------");
			e.printStackTrace();
			throw e;
		} finally {
			setFileMapForStruct(structId, null);
			System.err.println("Will now remove local directory for: "
					+ structId);
			// The download directory is taken to be the parent of the first file in the map; a
			// null or empty map leaves nothing to delete.
			if (fileMap != null && fileMap.size() > 0) {
				File aFile = (File) fileMap.values().iterator().next();
				LoadFiles.clearDir(aFile.getParentFile(), true);
			}

		}

	}

	/**
	 * Same as the two-argument form with a new default derived-loader list, so every call builds
	 * new loader instances.
	 */
	public static void loadAStructure(String structId) {
		List loaders = getDefaultDerivedLoaderList();
		loadAStructure(structId, loaders);
	}

	/**
	 * When false, doSubLoaders lets ReplicablePerStructure loaders copy results from the master
	 * before falling back to a local load.
	 */
	protected boolean iAmTheMaster = true;

	/**
	 * Removes one entry and reports only when something failed. A null loader list is replaced by
	 * the default list, and the ID is upper-cased before removal. The results are saved and
	 * appended to loadResultList, which must not be null. On errors an overall failure row is
	 * recorded, saved and emailed. Exceptions from the removal steps do not reach here, since
	 * removeDerivedAndStructFromDatabase catches each step's RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static void removeOneStructure(String structId,
										  List derivedLoaderList,
										  List loadResultList) {
		List partialResult = new ArrayList();

		List myDerivedLoaderList = derivedLoaderList;
		if (derivedLoaderList == null) {
			myDerivedLoaderList = StructureLoader.getDefaultDerivedLoaderList();
		}
		LoadResultHelper lrh = new LoadResultHelper(StructureLoader.class,
				loadResultList, structId);

		StructureLoader.removeDerivedAndStructFromDatabase(structId
				.toUpperCase(), myDerivedLoaderList, partialResult);
		LoadResultHelper.saveLoadResultList(partialResult);
		loadResultList.addAll(partialResult);
		if (DataLoaderUtil.hasErrors(partialResult)) {
			lrh.failed(null, "Overall Status for Structure");
			lrh.save();
			String aMsg = LoadResultHelper.dumpLoadResultList(partialResult);
			Emailer.sendEmailFailureMessage(
					"Problem with removeDerivedAndStructFromDatabase for "
							+ structId, aMsg);
			return;
		}
	}
	
	/**
	 * Loads one entry in four stages, each writing into partialResult: loadXml, then LoadAtoms
	 * plus loadMvStructure, then loadModel for listed model entries, then the derived sub-loaders.
	 * After each stage its results are appended to loadResultList. If any has errors, the
	 * Datablock is deleted, an overall failure is saved, a dump is emailed and the method returns,
	 * so later stages never run on a half-loaded entry. The order is required because
	 * loadMvStructure and loadModel read the Datablock that loadXml saved and the parser and
	 * primaryCitation it set.
	 */
	@SuppressWarnings(value = {"unchecked"})
	public void loadOneStructure(String structId, List derivedLoaderList,
			List loadResultList) {

		List partialResult = new ArrayList();

		List myDerivedLoaderList = derivedLoaderList;
		if (derivedLoaderList == null) {
			myDerivedLoaderList = StructureLoader.getDefaultDerivedLoaderList();
		}
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList,
				structId);
		try {
			Long aStructId = loadXml(structId, myDerivedLoaderList,
					partialResult);
			PdbLogger.debug("aStructId in loadOneStructure = " + aStructId);
			loadResultList.addAll(partialResult);
			// loadXml returns null whenever it caught an exception, so a null ID is treated the
			// same as error results.
			if (aStructId == null || DataLoaderUtil.hasErrors(partialResult)) {
				aStructId = removeStructFromDatabase(structId.toUpperCase());
				lrh.failed(null, "Overall Status for Structure");
				lrh.save();
				String aMsg = LoadResultHelper
						.dumpLoadResultList(partialResult);
				Emailer.sendEmailFailureMessage(
						"Problem with loadXml for " + structId, aMsg);
				return;
			}
			// Cleared so the next stage's hasErrors check sees only that stage's results; the
			// earlier ones are already in loadResultList.
			partialResult.clear();

			// A failed atom load is printed and atomParser is left null, so loadMvStructure fails
			// on it and the error path runs.
			LoadAtoms atomParser = null;
			try {
				atomParser = new LoadAtoms();
				atomParser.load(structId.toUpperCase());
			} catch (RuntimeException e1) {
				e1.printStackTrace();
				atomParser = null;
			}
			loadMvStructure(structId, partialResult, atomParser);
			loadResultList.addAll(partialResult);
			if (DataLoaderUtil.hasErrors(partialResult)) {
				aStructId = removeStructFromDatabase(structId.toUpperCase());
				lrh.failed(null, "Overall Status for Structure");
				lrh.save();
				String aMsg = LoadResultHelper
						.dumpLoadResultList(partialResult);
				Emailer.sendEmailFailureMessage(
						"Problem with loadMvStructure for " + structId, aMsg);
				return;
			}
			partialResult.clear();
			// Only entries named in the all-model-list file get a model row; for others this stage
			// adds no results and always passes.
			if (getAllModelsList().contains(structId)) {
				loadModel(structId, partialResult);
			}
			loadResultList.addAll(partialResult);
			if (DataLoaderUtil.hasErrors(partialResult)) {
				aStructId = removeStructFromDatabase(structId.toUpperCase());
				lrh.failed(null, "Overall Status for Structure");
				lrh.save();
				String aMsg = LoadResultHelper
						.dumpLoadResultList(partialResult);
				Emailer.sendEmailFailureMessage(
						"Problem with loadModel for " + structId, aMsg);
				return;
			}
			partialResult.clear();

			// Only this stage's results are saved in bulk here; the earlier stages call save on
			// their own LoadResultHelper instead.
			doSubLoaders(structId.toUpperCase(), myDerivedLoaderList,
					partialResult);
			loadResultList.addAll(partialResult);
			LoadResultHelper.saveLoadResultList(partialResult);
			if (DataLoaderUtil.hasErrors(partialResult)) {
				aStructId = removeStructFromDatabase(structId.toUpperCase());
				lrh.failed(null, "Overall Status for Structure");
				lrh.save();
				String aMsg = LoadResultHelper
						.dumpLoadResultList(partialResult);
				Emailer.sendEmailFailureMessage(
						"Problem with doSubLoaders for " + structId, aMsg);
				return;
			}
			partialResult.clear();

			// The overall success row is written only after all four stages passed their error
			// checks.
			lrh.successful("Overall Status for Structure");
			lrh.save();
		} catch (final Exception e) {
			System.err
					.println("------------------------------------------------------------------------------------");
			System.err
					.println("------------------------------------------------------------------------------------");
			System.err.println("Problem loading structure "
					+ structId.toUpperCase() + " from XML: " + e.getMessage());
			e.printStackTrace();
			System.err
					.println("------------------------------------------------------------------------------------");
			System.err
					.println("------------------------------------------------------------------------------------");
			lrh.failed(e, "Overall Status for Structure");
			lrh.save();
			Emailer.sendEmailFailureMessage("Execption occured loading "
					+ structId, e.getMessage());
			return;
		}
	}

	/**
	 * Checked by the batch loops after each ID. Reads and writes go through the
	 * StructureLoader.class lock, so setKeepGoing(false) from another thread stops further
	 * removals and queueing.
	 */
	protected boolean keepGoing = true;

	/**
	 * Maps an upper-case structure ID to that entry's downloaded files, keyed by file name. It is
	 * static so every loader instance and thread sees the same registrations, and access is
	 * synchronized on the map itself.
	 */
	@SuppressWarnings("unchecked")
	protected static SortedMap fileMapMap = new TreeMap();

	/**
	 * Returns null for a null ID, for an unregistered ID, or for one whose map was cleared with
	 * null.
	 */
	@SuppressWarnings("unchecked")
	private static SortedMap getFileMapForStruct(String structureId) {
		SortedMap ans = null;
		if (structureId == null) {
			return ans;
		}
		synchronized (fileMapMap) {
			ans = (SortedMap) fileMapMap.get(structureId.toUpperCase());
		}
		return ans;
	}

	/**
	 * Filled by loadAllNewOrModifiedStructures from the FTP revision info; null until that runs.
	 */
	@SuppressWarnings("unchecked")
	protected SortedMap revisionMap = null;

	/**
	 * Replaced by the thread-named LoadFiles in the one-argument constructor; used to reload the
	 * files of changed entries and to clear scratch directories.
	 */
	LoadFiles myFileLoader = new LoadFiles();

	/**
	 * Prints the message, then the IDs, each followed by a comma, writing the buffer out every
	 * time the count reaches a multiple of 20.
	 */
	public static void showIdsToLoad(SortedSet idsToLoad, String message) {
		Iterator it = idsToLoad.iterator();
		System.out.println(message);
		int prtcnt = 0;
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) {
			prtcnt++;
			sb.append(it.next());
			sb.append(',');
			if (prtcnt % 20 == 0) {
				System.out.println(sb.toString());
				sb.setLength(0);
			}
		}
		System.out.println(); // just to put last \n on
	}

	/**
	 * Batch update. It fetches revision info, refuses to run on implausible input, and reloads
	 * files for entries whose files changed. It then drops search-index entries for new and
	 * withdrawn IDs, starts the worker threads, removes all new and withdrawn entries, queues the
	 * new IDs for loading, stops the workers and waits, then rebuilds indexes and clears the
	 * scratch directory. Removal of every new ID finishes before the first ID is queued. The model
	 * list is refreshed first so loadOneStructure sees the current one.
	 */
	@SuppressWarnings("unchecked")
	public void loadAllNewOrModifiedStructures(final List derivedLoaderList) {
		PdbLogger.debug("Load All New or Modified Structures");
		initAllModelsList();
		FileSetRevisionInfo fsri = new FileSetFtpRevisionInfo();
		fsri.execute();
		revisionMap = fsri.getRevisionMap();
		// Fewer than 10 revision entries is taken as a failed history fetch; the method emails and
		// returns before changing anything.
		if (revisionMap == null || revisionMap.keySet().size() < 10) {
			int size = revisionMap == null ? 0 : revisionMap.keySet().size();
			Emailer.sendEmailFailureMessage(
					"StructureLoader failed to get CVS history info",
					"revisionMap size was: " + size);
			return;
		}
		// Assemble the list of structures to be added, new StructureIDs
		SortedSet idsToLoad = fsri.getStructureIdsToLoad();
		showIdsToLoad(idsToLoad, "Structure IDs to load:");
		// sanity check...
		int maxStructuresToLoad = 5000;
		String maxLoadParm = PdbProperties.get("maxStructuresToLoad");
		if (maxLoadParm != null) {
			try {
				maxStructuresToLoad = Integer.parseInt(maxLoadParm);
			} catch (Exception e) {
				// do nothing
			}
		}
		if (PdbIdType.getCurrentKeys().size() > 500
				&& idsToLoad.size() > maxStructuresToLoad) {
			int size = 0;
			if (idsToLoad != null) {
				size = idsToLoad.size();
			}
			Emailer.sendEmailFailureMessage(
					"StructureLoader was gonna load way too many structures - something is wrong.",
					"idsToLoad size was: " + size);
			return;
		}
		// obtain list of structure IDs that were only modified, and remove ones
		// we are about to load or that were removed
		SortedSet reloadFilesSet = fsri.getRevChangedSet();
		System.out.println("fsri.getRevChangedSet().size(): "
				+ fsri.getRevChangedSet().size());
		reloadFilesSet.removeAll(idsToLoad); // remove structure IDs that are
		// completely new already (will reload
		// from scratch).
		System.out
				.println("fsri.getRevChangedSet().size() after removing idsToLoad: "
						+ reloadFilesSet.size());
		reloadFilesSet.removeAll(fsri.getRemovedSet()); // remove from reload
		// list those
		// that are
		// scheduled for
		// removal
		System.out
				.println("fsri.getRevChangedSet().size() after removing fsri.getRemovedSet(): "
						+ reloadFilesSet.size());

		Iterator rfsIt = reloadFilesSet.iterator();
		while (rfsIt.hasNext()) {
			String anId = (String) rfsIt.next();
			System.out.println("gonna remove and reload files for: " + anId);
			// Each changed entry's stored files are unloaded before the fresh download, and the
			// download directory is cleared once the files are loaded.
			LoadFiles.perStructureUnloadCvsFiles(anId, new ArrayList());
			SortedMap downloaded = myFileLoader
					.downloadAndLoadFilesForStructure(anId, "sl");
			if (downloaded != null && downloaded.size() > 0) {
				File aFile = (File) downloaded.values().iterator().next();
				myFileLoader.clearDir(aFile.getParentFile());
			}
		}

		PdbLogger
				.debug("About to call db indexer's, remove structures from all Indexes");

		// Index entries are dropped before any database change; missing entries are rebuilt by
		// indexMissingStructures after the workers finish.
		DbIndexer.removeStructuresFromAllIndexes(idsToLoad); // blow away any
		// indexes of
		// new structures
		DbIndexer.removeStructuresFromAllIndexes(fsri.getRemovedSet()); // blow
		// away
		// any
		// indexes
		// of
		// removed
		// structures
		PdbLogger.debug("ReInit All in PdbIdType");
		PdbIdType.reInitAll(); // (re)init PdbIdTypes

		// Initialize structure loader (how many threads will be loading)
		int queueCapacity = 4;
		String queueCapacityProp = PdbProperties.get("queueCapacity");
		if (queueCapacityProp != null) {
			try {
				queueCapacity = Integer.parseInt(queueCapacityProp);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				queueCapacity = 7;
			}
		}

		BlockingQueue<String> queue = new ArrayBlockingQueue<String>(
				queueCapacity);

		int numWorkers = queueCapacity;

		StructureLoadRunner[] workers = new StructureLoadRunner[numWorkers];

		// Workers are named SLR0, SLR1 and so on, and each receives this loader instance along
		// with the shared queue and loader list.
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new StructureLoadRunner(queue, "SLR"
					+ Integer.toString(i), derivedLoaderList, this);
			workers[i].start();
		}

		// First - delete ALL of the StructureId's that are to be added.

		boolean myKeepGoing = true;
		// The flag is sampled once before the removal loops and again after each ID.
		synchronized (StructureLoader.class) {
			myKeepGoing = keepGoing;
		}

		Iterator it = idsToLoad.iterator();
		PdbLogger.debug("About to enter loops to remove structues");
		String anId = null;
		while (it.hasNext() && myKeepGoing) {
			anId = (String) it.next();
			// Only the first four characters are used as the entry ID, so an ID such as "1abc-x"
			// removes entry 1abc, upper-cased later. An ID shorter than four characters throws
			// StringIndexOutOfBoundsException.
			removeOneStructure(anId.substring(0, 4), derivedLoaderList,
					new ArrayList());
			synchronized (StructureLoader.class) {
				myKeepGoing = keepGoing;
			}
		}

		// Second - delete Remove List of structuures
		it = fsri.getRemovedSet().iterator();
		while (it.hasNext() && myKeepGoing) {
			anId = (String) it.next();
			removeOneStructure(anId.substring(0, 4), derivedLoaderList,
					new ArrayList());
			synchronized (StructureLoader.class) {
				myKeepGoing = keepGoing;
			}
		}

		// Third - now do Load
		it = idsToLoad.iterator();
		PdbLogger.debug("About to enter load loop");
		anId = null;
		while (it.hasNext() && myKeepGoing) {
			anId = (String) it.next();
			try {
				// put blocks while the queue is full, so this thread advances only as fast as the
				// workers take IDs. An interrupt stops queueing but still falls through to the
				// shutdown below.
				queue.put(anId);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			synchronized (StructureLoader.class) {
				myKeepGoing = keepGoing;
			}
		} // end while
		// puts DieDieDies' in queue to stop workers
		for (int i = 0; i < workers.length; i++) {
			try {
				queue.put("DieDieDie");
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		int runningCount = 0;
		// Polls every ten seconds with no time limit. The loop ends only when isAlive is false for
		// every worker; an interrupt during the sleep is printed and polling continues.
		while (true) {
			runningCount = 0;
			for (int i = 0; i < workers.length; i++) {
				StructureLoadRunner runner = workers[i];
				if (runner.isAlive()) {
					runningCount += 1;
				}
			}
			System.err.println("StructureLoadRunner count: " + runningCount);
			if (runningCount == 0) {
				System.err.println("All StructureLoadRunners dead!");
				break;
			}
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Runs only after all workers have ended, so ID types, indexes and sequence search are
		// rebuilt from the finished database state.
		PdbIdType.reInitAll(); // (re)init PdbIdTypes
		DbIndexer.indexMissingStructures();
		DbIndexer.zipIndexes();
		SequenceSearch.reInit();
		myFileLoader.clearDir(new File("slScratch"));
	}

	/**
	 * Starts empty and is replaced by an unmodifiable set on each initAllModelsList call.
	 */
	@SuppressWarnings("unchecked")
	protected static SortedSet allModelsList = new TreeSet();

	/**
	 * Loads the list lazily; because the check is on size, an empty model-list file makes every
	 * call fetch and read it again.
	 */
	@SuppressWarnings("unchecked")
	public static SortedSet getAllModelsList() {
		if (allModelsList.size() == 0) {
			initAllModelsList();
		}

		return allModelsList;
	}

	/**
	 * Downloads the update-lists support folder, reads the IDs from its all-model-list file, and
	 * replaces the static set with an unmodifiable view of them, which it also returns.
	 */
	@SuppressWarnings("unchecked")
	public static SortedSet initAllModelsList() {
		String filePath;

		FileSetFtpRevisionInfo fsri = new FileSetFtpRevisionInfo();
		fsri.grabSupportFolder("update-lists");

		filePath = FileSetFtpRevisionInfo.localSupportDir + "update-lists"
				+ File.separator + "all-model-list";

		File aFile = new File(filePath);

		SortedSet ss = FileUtils.readIdsFromFile(aFile);
		synchronized (allModelsList) {
			allModelsList = Collections.unmodifiableSortedSet(ss);
		}
		return allModelsList;
	}

	/**
	 * Builds fresh instances of the ten default per-entry loaders; their run order is whatever
	 * sortDerivedLoaderList returns, not the order they are added here.
	 */
	@SuppressWarnings("unchecked")
	protected static List getDefaultDerivedLoaderList() {
		List dlList = new ArrayList();
		dlList.add(new LoadDerivedStructConf());
		dlList.add(new LoadDerivedStructConn());
		dlList.add(new LoadDomainFragments());
		dlList.add(new LoadDssp2());
		dlList.add(new LoadFiles());
		dlList.add(new LoadImages());
		dlList.add(new LoadResidueTranslator());
		dlList.add(new LoadStride());
		dlList.add(new LoadVSequence());
		dlList.add(new LoadVStructureDetails());

		return DataLoaderUtil.sortDerivedLoaderList(dlList);
	}

	/**
	 * Removes an entry with the default loaders plus any given extras, which are appended after
	 * the sorted defaults; the collected results are discarded.
	 */
	@SuppressWarnings(value = { "unchecked" })
	public static void removeStruct(String anId, List derivedLoaderListIn) {
		List partialResults = null;
		List loaders = getDefaultDerivedLoaderList();
		if (derivedLoaderListIn != null) {
			loaders.addAll(derivedLoaderListIn);
		}
		partialResults = new ArrayList();

		removeDerivedAndStructFromDatabase(anId, loaders, partialResults);
	}

	/**
	 * Same removal with only the default loaders; the results are discarded.
	 */
	@SuppressWarnings(value = { "unchecked" })
	public static void removeStruct(String anId) {
		List partialResults = null;
		List loaders = getDefaultDerivedLoaderList();
		partialResults = new ArrayList();

		removeDerivedAndStructFromDatabase(anId, loaders, partialResults);
	}

	/**
	 * Removes an entry in a fixed order: derived sub-unloaders, atom_site rows, the miscellaneous
	 * derived tables, then the Datablock itself. Each step has its own try, so a failure is
	 * printed and the later steps still run; nothing is rethrown. A null ID or one shorter than
	 * four characters is ignored. A null result list is replaced for the unloaders only.
	 */
	@SuppressWarnings(value = { "unchecked" })
	public static void removeDerivedAndStructFromDatabase(String anId,
			List derivedLoaderListIn, List loadResultList) {
		if (anId == null || anId.length() < 4) {
			return;
		}

		List partialResult = loadResultList;
		if (partialResult == null) {

			partialResult = new ArrayList();
		}
		try {
			// doSubUnloaders does not use the two file-name arguments; it works from the ID alone.
			doSubUnloaders(anId, null, null, derivedLoaderListIn, partialResult);
		} catch (RuntimeException e) {
			System.err
					.println("doSubUnloaders OUCH! in removeDerivedAndStructFromDatabase:");
			e.printStackTrace();
		}
		try {
			removeAtomsFromDatabase(anId.toUpperCase());
		} catch (RuntimeException e) {
			System.err
					.println("removeAtomsFromDatabase OUCH! in removeDerivedAndStructFromDatabase:");
			e.printStackTrace();
		}
		try {
			removeMiscDerivedFromDatabase(anId.toUpperCase(), loadResultList);
		} catch (RuntimeException e) {
			System.err
					.println("removeMiscDerivedFromDatabase OUCH! in removeDerivedAndStructFromDatabase:");
			e.printStackTrace();
		}
		try {
			removeStructFromDatabase(anId);
		} catch (RuntimeException e) {
			System.err
					.println("removeStructFromDatabase OUCH! in removeDerivedAndStructFromDatabase:");
			e.printStackTrace();
		}
	}

	/**
	 * Runs perStructureUnload on each PerStructureLoader in list order; other Loader types are
	 * skipped. The ID is upper-cased and cut to four characters, so "1abc_a" becomes "1ABC". Each
	 * loader gets a cleared partialResult. Error results or any Throwable are recorded, printed
	 * and emailed, and the loop continues with the next loader. Every loader's results are
	 * appended to loadResultList, which must not be null.
	 */
	@SuppressWarnings(value = { "unchecked" })
	public static void doSubUnloaders(String id, String fileName,
			String atomFileName, List derivedLoaderList, List loadResultList) {
		String aStructId = id.toUpperCase();
		if (aStructId.length() > 4) {
			aStructId = aStructId.substring(0, 4);
		}
		List partialResult = new ArrayList();

		ListIterator li = derivedLoaderList.listIterator();
		while (li.hasNext()) {
			Loader aLoader = (Loader) li.next();
			if (aLoader instanceof PerStructureLoader) {

				partialResult.clear();
				try {
					((PerStructureLoader) aLoader).perStructureUnload(
							aStructId, partialResult);
					if (DataLoaderUtil.hasErrors(partialResult)) {
						LoadResultHelper lrh = new LoadResultHelper(aLoader
								.getClass(), partialResult, aStructId);
						lrh.failed(null, "UnLoad Failure in "
								+ aLoader.getClass().getName() + " for "
								+ aStructId);
						String aMsg = LoadResultHelper
								.dumpLoadResultList(partialResult);
						System.out.println(aMsg);
						Emailer.sendEmailFailureMessage(
								"Problem inside doSubUnloaders for " + id, aMsg);

					}
				} catch (Throwable e) {
					LoadResultHelper lrh = new LoadResultHelper(aLoader
							.getClass(), partialResult, aStructId);
					lrh.failed(e, "UnLoad Failure in "
							+ aLoader.getClass().getName() + " for "
							+ aStructId);
					String aMsg = LoadResultHelper
							.dumpLoadResultList(partialResult);
					System.out.println(aMsg);
					Emailer.sendEmailFailureMessage(
							"Problem inside doSubUnloaders for " + id, aMsg);
					e.printStackTrace();
				}
				loadResultList.addAll(partialResult);

			}
		}
	}

	/**
	 * Mirrors doSubUnloaders for loading, with one addition: off the master site, a
	 * ReplicablePerStructure loader first tries replicateFromMaster, and perStructureLoad runs
	 * only if that returns false. On the master site every loader runs perStructureLoad.
	 * Exceptions are caught per loader, so one failing loader does not stop the rest; unlike the
	 * unloader loop, Errors are not caught.
	 */
	@SuppressWarnings(value = { "unchecked" })
	public void doSubLoaders(String id, List derivedLoaderList,
			List loadResultList) {
		String aStructId = id.toUpperCase();
		if (aStructId.length() > 4) {
			aStructId = aStructId.substring(0, 4);

		}
		PdbLogger.debug("doSubLoaders aStructId = " + aStructId);
		List partialResult = new ArrayList();

		ListIterator li = derivedLoaderList.listIterator();
		boolean needToRun = true;
		while (li.hasNext()) {
			Loader aLoader = (Loader) li.next();
			if (aLoader instanceof PerStructureLoader) {
				partialResult.clear();
				try {
					needToRun = true;
					if (!iAmTheMaster && aLoader instanceof ReplicablePerStructure) {
						needToRun = !((ReplicablePerStructure) aLoader)
									.replicateFromMaster(aStructId,
										partialResult);
					}
						
					if (needToRun) {
						partialResult.clear(); // in case replicate wrote
												// results - file names etc.
						((PerStructureLoader) aLoader).perStructureLoad(
								aStructId, partialResult);
					}
					if (DataLoaderUtil.hasErrors(partialResult)) {
						LoadResultHelper lrh = new LoadResultHelper(aLoader
								.getClass(), partialResult, aStructId);
						lrh.failed(null, "Load Failure in "
								+ aLoader.getClass().getName() + " for "
								+ aStructId);
						String aMsg = LoadResultHelper
								.dumpLoadResultList(partialResult);
						System.out.println(aMsg);
						Emailer.sendEmailFailureMessage(
								"Problem inside doSubLoaders for " + id, aMsg);

					}
				} catch (Exception e) {
					LoadResultHelper lrh = new LoadResultHelper(aLoader
							.getClass(), partialResult, aStructId);
					lrh.failed(e, "Load Failure in "
							+ aLoader.getClass().getName() + " for "
							+ aStructId);
					String aMsg = LoadResultHelper
							.dumpLoadResultList(partialResult);
					System.out.println(aMsg);
					Emailer.sendEmailFailureMessage(
							"Problem inside doSubLoaders for " + id, aMsg);
					e.printStackTrace();
				}
				loadResultList.addAll(partialResult);

			}
		}
	}

	/**
	 * Set by each loadXml call; loadMvStructure and loadModel read its audit authors, so they must
	 * run on the same instance after loadXml.
	 */
	protected SaxCifNoAtomParser parser = null;

	/**
	 * Adds a ChemCompRef row for each chemical component of the entry that has no row yet and has
	 * a formula weight above zero; components with a null or zero weight are skipped. All inserts
	 * share one transaction committed at the end. loadXml calls this under the ChemCompRef.class
	 * lock, so concurrent loads in this process cannot both pass the existence check for the same
	 * component.
	 */
	public void loadChemCompRef(Datablock db, Session s)
			throws HibernateException {
		Iterator ccit = db.getChem_comps().iterator();
		Transaction tx = null;

		tx = s.beginTransaction();
		while (ccit.hasNext()) {
			Chem_comp aCc = (Chem_comp) ccit.next();
			Query ccrQ = s
					.createQuery("from org.obnomex.derived.ChemCompRef ccr where ccr.chemCompRefId = ?");
			ccrQ.setString(0, aCc.getId_());
			List ccrList = ccrQ.list();
			if (ccrList.size() == 0) {
				Float fw = aCc.getFormula_weight();
				if (fw != null && fw > 0) {
					ChemCompRef ccr = new ChemCompRef();
					ccr.setChemCompRefId(aCc.getId_());
					ccr.setChemCompTypeId(aCc.getType());
					ccr.setFormula(aCc.getFormula());
					ccr.setFormulaWeight(new Double(fw.doubleValue()));
					ccr.setMonNstdFlag(aCc.getMon_nstd_flag());
					ccr.setName(aCc.getName());
					ccr.setSynonyms(aCc.getPdbx_synonyms());
					s.save(ccr);
				}
			}
		}
		tx.commit();
	}

	/**
	 * Writes the model row for an entry. Old rows are cleared, authors come from the parser, the
	 * title from the first Struct, and obsolete and supersede data from the obs_spr records. Every
	 * OBSLTE record sets the obsolete flag and its pdb_id is joined with commas, so "2ABC" then
	 * "3DEF" give "2ABC,3DEF". For SPRSDE records the last one iterated wins. Failures, including
	 * zero or several Datablocks, roll back, go to HandleHibernateException and are recorded, not
	 * thrown.
	 */
	public void loadModel(String id, List loadResultList) {

		Session s = null;
		String aStructId = id.toUpperCase();
		if (aStructId.length() > 4) {
			aStructId = aStructId.substring(0, 4);

		}
		PdbLogger.debug("loadModel structId = " + aStructId);
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList,
				aStructId);
		Transaction tx = null;
		try {
			s = HibernateUtils.getSession();
			Datablock db = getStructFromDatabase(aStructId, s);

			Model myModel = new Model();
			loadResultList.add(DataLoaderUtil.clearRowsForStructId(getClass(),
					"model", db.getDatablockName()));

			myModel.setStructId(db.getDatablockName());
			myModel.setAuthors(parser.getAuditAuthors());
			Iterator strIt = db.getStructs().iterator();
			if (strIt.hasNext()) {
				Struct myStr = (Struct) strIt.next();
				myModel.setTitle(myStr.getTitle());
			}

			Iterator pdbRevIt = db.getPdbx_database_PDB_obs_sprs().iterator();
			String supercededBy = null;
			while (pdbRevIt.hasNext()) {
				Pdbx_database_PDB_obs_spr myPdbDatabasePdbObsSpr = (Pdbx_database_PDB_obs_spr) pdbRevIt
						.next();
				if ("OBSLTE".equalsIgnoreCase(myPdbDatabasePdbObsSpr.getId_())) {
					myModel.setIsObsolete('Y');
					if (supercededBy == null) {
						supercededBy = myPdbDatabasePdbObsSpr.getPdb_id();
					} else {
						supercededBy = supercededBy + ","
								+ myPdbDatabasePdbObsSpr.getPdb_id();
					}
				}
				if ("SPRSDE".equalsIgnoreCase(myPdbDatabasePdbObsSpr.getId_())) {
					myModel.setSupercedes(myPdbDatabasePdbObsSpr
							.getReplace_pdb_id());
				}
			}
			myModel.setSupercededBy(supercededBy);
			tx = s.beginTransaction();

			s.save(myModel);
			tx.commit();
			s.close();
			lrh.successful("Loaded Model from XML mmCIF");
			lrh.save();
		} catch (final Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(s, e);
			lrh.failed(e, "Could not load model");
			lrh.save();
		}
	}

	/**
	 * Builds the one-row mv_structure summary for an entry from four sources: the saved Datablock,
	 * the primary citation set by loadXml, audit authors from the parser, and atom and model
	 * counts from atomParser. The first Cell, Struct, Struct_keywords, Exptl and Symmetry in each
	 * set supply single values. Float cell values are copied as Double only when they are not
	 * null.
	 */
	public void loadMvStructure(String id, List loadResultList,
			LoadAtoms atomParser) {

		Session s = null;
		String aStructId = id.toUpperCase();
		if (aStructId.length() > 4) {
			aStructId = aStructId.substring(0, 4);

		}
		PdbLogger.debug("loadMvStructure structId = " + aStructId);
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList,
				aStructId);
		Transaction tx = null;
		try {
			s = HibernateUtils.getSession();
			Datablock db = getStructFromDatabase(aStructId, s);

			MvStructure myMvStructure = new MvStructure();
			loadResultList.add(DataLoaderUtil.clearRowsForStructId(getClass(),
					"mv_structure", db.getDatablockName()));

			myMvStructure.setStructId(db.getDatablockName());
			myMvStructure.setParentObjId(db.getObj_id());
			myMvStructure.setAtomSiteCount(new Integer(atomParser.getAtomCount()));
			myMvStructure.setAuditAuthors(parser.getAuditAuthors());

			if (primaryCitation != null) {
				myMvStructure.setJournalAbbrev(primaryCitation
						.getJournal_abbrev());
				Integer aPubMedId = primaryCitation
						.getPdbx_database_id_PubMed();
				if (aPubMedId != null) {
					myMvStructure.setPubmedId(aPubMedId.toString());
				}
				myMvStructure.setCitationTitle(primaryCitation.getTitle());
				myMvStructure.setCitationId(primaryCitation.getObj_id());
				myMvStructure.setCitationYear(primaryCitation.getYear());
				myMvStructure.setJournalVolume(primaryCitation
						.getJournal_volume());
				myMvStructure.setPageFirst(primaryCitation.getPage_first());
				myMvStructure.setPageLast(primaryCitation.getPage_last());
			}

			Iterator cellIt = db.getCells().iterator();
			if (cellIt.hasNext()) {
				Cell myCell = (Cell) cellIt.next();
				Float cellValue = myCell.getAngle_alpha();
				if (cellValue != null) {
					myMvStructure.setCellAngleAlpha(new Double(cellValue
							.doubleValue()));
				}
				cellValue = myCell.getAngle_beta();
				if (cellValue != null) {
					myMvStructure.setCellAngleBeta(new Double(cellValue.doubleValue()));
				}
				cellValue = myCell.getAngle_gamma();
				if (cellValue != null) {
					myMvStructure.setCellAngleGamma(new Double(cellValue
							.doubleValue()));
				}
				cellValue = myCell.getLength_a();
				if (cellValue != null) {
					myMvStructure.setCellLengthA(new Double(cellValue.doubleValue()));
				}
				cellValue = myCell.getLength_b();
				if (cellValue != null) {
					myMvStructure.setCellLengthB(new Double(cellValue.doubleValue()));
				}
				cellValue = myCell.getLength_c();
				if (cellValue != null) {
					myMvStructure.setCellLengthC(new Double(cellValue.doubleValue()));
				}
			}

			Iterator strIt = db.getStructs().iterator();
			if (strIt.hasNext()) {
				Struct myStr = (Struct) strIt.next();
				myMvStructure.setTitle(myStr.getTitle());
			}
			Iterator strkeyIt = db.getStruct_keywordss().iterator();
			if (strkeyIt.hasNext()) {
				Struct_keywords myStrKey = (Struct_keywords) strkeyIt.next();
				myMvStructure.setKeywords(myStrKey.getPdbx_keywords());

			}
			// When several revisions have num 1, the last one iterated sets both dates; getNum
			// must not be null here.
			Iterator pdbRevIt = db.getDatabase_PDB_revs().iterator();
			while (pdbRevIt.hasNext()) {
				Database_PDB_rev myPdbRev = (Database_PDB_rev) pdbRevIt.next();
				if (myPdbRev.getNum().intValue() == 1) {
					myMvStructure.setDateOriginal(myPdbRev.getDate_original());
					myMvStructure.setDateRevision(myPdbRev.getDate());
				}
			}
			Iterator exptlIt = db.getExptls().iterator();
			if (exptlIt.hasNext()) {
				Exptl myExptl = (Exptl) exptlIt.next();
				myMvStructure.setExpMethod(myExptl.getMethod());
			}
			Iterator symIt = db.getSymmetrys().iterator();
			if (symIt.hasNext()) {
				Symmetry mySym = (Symmetry) symIt.next();
				myMvStructure.setSpaceGroup(mySym.getSpace_group_name_H_M());
			}
			// Names are joined with ", " and the leading two characters dropped: "Escherichia
			// coli" then "Homo sapiens" give ", Escherichia coli, Homo sapiens" and then
			// "Escherichia coli, Homo sapiens". With no names the field is an empty string. Blank
			// names are skipped and duplicates kept.
			Iterator esgIt = db.getEntity_src_gens().iterator();
			String aGeneSrc = null;
			String aHostOrg = null;
			String geneSrc = "";
			String hostOrg = "";
			while (esgIt.hasNext()) {
				Entity_src_gen myEsg = (Entity_src_gen) esgIt.next();
				aGeneSrc = myEsg.getPdbx_gene_src_scientific_name();
				if (aGeneSrc != null && aGeneSrc.trim().length() > 0) {
					geneSrc = geneSrc + ", " + aGeneSrc.trim();
				}
				aHostOrg = myEsg.getPdbx_host_org_scientific_name();
				if (aHostOrg != null && aHostOrg.trim().length() > 0) {
					hostOrg = hostOrg + ", " + aHostOrg.trim();
				}
			}
			if (geneSrc.startsWith(",")) {
				geneSrc = geneSrc.substring(2);
			}
			if (hostOrg.startsWith(",")) {
				hostOrg = hostOrg.substring(2);
			}

			myMvStructure.setSourceScientific(geneSrc);
			myMvStructure.setHostOrgScientific(hostOrg);

			Iterator esnIt = db.getEntity_src_nats().iterator();
			String aCommon = null;
			String src = "";
			while (esnIt.hasNext()) {
				Entity_src_nat myEsn = (Entity_src_nat) esnIt.next();
				aCommon = myEsn.getCommon_name();
				if (aCommon != null && aCommon.trim().length() > 0) {
					src = src + ", " + aCommon.trim();
				}
			}
			if (src.startsWith(",")) {
				src = src.substring(2);
			}
			myMvStructure.setSourceCommon(src);

			// Entity Count
			Iterator entIt = db.getEntitys().iterator();
			String flagLig = "N";
			int entityCount = 0;
			double structureMolecularWeight = 0.0;
			while (entIt.hasNext()) {
				Entity myEnt = (Entity) entIt.next();

				String myEntType = myEnt.getType();
				if (myEntType != null) {
					if (!myEntType.equalsIgnoreCase("water")) {
						entityCount++;
						Float fw = myEnt.getFormula_weight();
						Float nom = myEnt.getPdbx_number_of_molecules();
						if (fw != null && nom != null) {
							structureMolecularWeight = structureMolecularWeight
									+ (fw * nom);
						}
					}
					if (myEntType.equalsIgnoreCase("non-polymer")) {
						flagLig = "Y";
					}
				}
			}
			myMvStructure.setFlgLigand(flagLig);
			myMvStructure.setEntityCount(new Integer(entityCount));
			myMvStructure.setStructureMolecularWeight(new Double(
					structureMolecularWeight));

			// The model count is the size of atomParser's model collection.
			myMvStructure.setModelCount(new Integer(atomParser.getModels()
					.size()));

			// Counts one row per pair of struct_asym and entity_poly_seq sharing an entity_id, so
			// each chain contributes its full sequence: an entity of 100 residues present as two
			// chains gives 200. A count query returns exactly one row, so next() is taken
			// directly.
			Query btQ = s
					.createQuery("select count(*) from Datablock db inner join db.struct_asyms sa  inner join db.entity_poly_seqs eps where db.datablockName = ?"
							+ " and eps.entity_id = sa.entity_id");
			btQ.setString(0, db.getDatablockName());
			Long seqCount = (Long) btQ.iterate().next();// single result
			myMvStructure.setResidueCount(seqCount.intValue());

			tx = s.beginTransaction();

			s.save(myMvStructure);
			tx.commit();
			s.close();
			lrh.successful("Loaded MvStructure from XML mmCIF");
			lrh.save();
		} catch (final Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(s, e);
			lrh.failed(e, "Could not load mv_structure");
			lrh.save();
		}
	}

	/**
	 * Resolves a file for an entry. While a file map is registered, names are matched
	 * case-insensitively, first exactly and then with ".gz" added, and the result, possibly null,
	 * is returned without further lookup. Otherwise the path is slScratch/<lower-case
	 * ID>/<fileName>, and an existing file there is reused as is. If the file is absent, its bytes
	 * are taken from the Files table, trying the ".gz" name first and then the plain one, then
	 * gunzipped and written to that path. When neither query finds a row, the returned File does
	 * not exist; on an exception null is returned.
	 */
	public static File getFileFromStructureLoader(String structId,
			String fileName) {

		File ans = null;
		SortedMap filesForStruct = getFileMapForStruct(structId);
		if (filesForStruct != null) {
			Iterator it = filesForStruct.keySet().iterator();
			String aFileName = null;
			while (it.hasNext()) {
				aFileName = (String) it.next();
				if (aFileName.equalsIgnoreCase(fileName)) {
					ans = (File) filesForStruct.get(aFileName);
					break;
				}
			}
			if (ans == null) {
				String fnWithGz = fileName + ".gz";

				it = filesForStruct.keySet().iterator();
				while (it.hasNext()) {
					aFileName = (String) it.next();
					if (aFileName.equalsIgnoreCase(fnWithGz)) {
						ans = (File) filesForStruct.get(aFileName);
						break;
					}
				}

			}
			return ans;
		}

		// The scratch directory name uses the lower-case ID, while the file name keeps the case it
		// was given.
		ans = new File("slScratch" + File.separator + structId.toLowerCase()
				+ File.separator + fileName);
		File structDir = new File("slScratch" + File.separator
				+ structId.toLowerCase());

		if (!ans.exists()) {
			StatelessSession ss = null;
			InputStream is = null;
			OutputStream os = null;

			try {
				ss = HibernateUtils.getStatelessSession();
				// The stored bytes are always read through GZIPInputStream, whichever of the two
				// names matched.
				Query fq = ss
						.createQuery("from org.obnomex.derived.Files as f where f.structId = ? and "
								+ "f.fileName = ?");
				fq.setString(0, structId);
				if (fileName.endsWith(".gz")) {
					fq.setString(1, fileName);
				} else {
					fq.setString(1, fileName + ".gz");
				}
				if (fq.list().size() > 0) {
					Files f = (Files) fq.list().get(0);
					is = (new GZIPInputStream(f.getFileBytes()
							.getBinaryStream()));
					structDir.mkdirs();
					os = new FileOutputStream(ans);
					FileUtils.copyInputStream(is, os);
					// Streams are set to null once closed, so the catch block closes only those
					// still open.
					os.flush();
					os.close();
					os = null;
					is.close();
					is = null;
				} else {
					fq = ss
							.createQuery("from org.obnomex.derived.Files as f where f.structId = ? and "
									+ "f.fileName = ?");
					fq.setString(0, structId);
					if (fileName.endsWith(".gz")) {
						fq.setString(1, fileName.substring(0,
								fileName.length() - 3));
					} else {
						fq.setString(1, fileName);
					}
					if (fq.list().size() > 0) {
						Files f = (Files) fq.list().get(0);
						is = (new GZIPInputStream(f.getFileBytes()
								.getBinaryStream()));
						structDir.mkdirs();
						os = new FileOutputStream(ans);
						FileUtils.copyInputStream(is, os);
						os.flush();
						os.close();
						os = null;
						is.close();
						is = null;
					}

				}
				ss.close();
				ss = null;
			} catch (final Exception e) {

				ans = null;
				if (os != null) {
					try {
						os.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				HibernateUtils.HandleHibernateException(ss, e);
			}
		}
		return ans;
	}

	/**
	 * The name pattern is "pdb" + ID + ".ent", so "1abc" gives "pdb1abc.ent". The ID case is kept,
	 * which matters for the scratch file name and the Files query but not for the map lookup.
	 */
	public static File getPdbFileFromStructureLoader(String structId) {
		return getFileFromStructureLoader(structId, "pdb" + structId + ".ent");
	}

	public static File getCifFileFromStructureLoader(String structId) {
		return getFileFromStructureLoader(structId, structId + ".cif");
	}

	public static File getDsspFileFromStructureLoader(String structId) {
		return getFileFromStructureLoader(structId, structId + ".dssp");
	}

	public static File getStrideFileFromStructureLoader(String structId) {
		return getFileFromStructureLoader(structId, structId + ".stride");
	}

	public static File getXmlFileFromStructureLoader(String structId) {
		return getFileFromStructureLoader(structId, structId + ".xml");
	}

	/**
	 * Reset by every loadXml call and set to the citation whose id_ is "primary" in any case.
	 * loadMvStructure copies its journal and page data; it stays null when no such citation
	 * exists.
	 */
	protected Citation primaryCitation = null;

	/**
	 * Parses the entry's XML without atoms, saves the resulting Datablock with its citation
	 * authors, then adds missing chemical component rows. It returns the Datablock obj_id, or null
	 * on any failure. Entries whose first status code is PROC, WAIT, HPUB, HOLD, WDRN, AUTH, POLC
	 * or REPL are rejected through an exception. The ID is upper-cased and cut to four characters
	 * for result rows, while the file lookup uses the ID as passed. Successes and failures are
	 * written through a LoadResultHelper rather than thrown.
	 */
	@SuppressWarnings("unchecked")
	public Long loadXml(String id, List derivedLoaderList, List loadResultList) {
		StatelessSession ss = null;
		Session s = null;

		Long ans = null;
		String aStructId = id.toUpperCase();
		if (aStructId.length() > 4) {
			aStructId = aStructId.substring(0, 4);
		}

		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList,
				aStructId);

		System.err.println("\n\nStructureLoader - Begin " + aStructId);

		TimingMessage overallTime = new TimingMessage("StructureLoader");
		InputStream fin = null;

		Datablock db = null;

		primaryCitation = null;

		TimingMessage myTime = new TimingMessage("StructureLoader");
		Transaction tx = null;

		try {
			// Old citation_author_master rows for the entry are cleared before anything is parsed,
			// so rows from an earlier load are gone before the new ones are saved.
			loadResultList.add(DataLoaderUtil.clearRowsForStructId(getClass(),
					"citation_author_master", aStructId));

			File f = StructureLoader.getXmlFileFromStructureLoader(id);
			// The file is decompressed on the fly when its name ends in ".gz".
			if (f.getName().endsWith(".gz")) {
				fin = new BufferedInputStream(new GZIPInputStream(
						new FileInputStream(f)));

			} else {
				fin = new BufferedInputStream(new FileInputStream(f));

			}

			ss = HibernateUtils.getStatelessSession();
			
			parser = new SaxCifNoAtomParser(null);
			parser.parse(new InputSource(fin));
			ss.close();
			ss = null;
			showTimingInfo(myTime, "read XML for " + id);
			
			db = parser.getTopLevelElement();
			
			// check pdbx_database_status
			Set scSet = db.getPdbx_database_statuss();
			if (scSet != null && scSet.size() > 0) {
				// Only the first element of the status set, in its iteration order, is checked.
				String sc = ((Pdbx_database_status) scSet.toArray()[0])
						.getStatus_code();
				if ("PROC".equalsIgnoreCase(sc)	|| "WAIT".equalsIgnoreCase(sc)
					|| "HPUB".equalsIgnoreCase(sc) || "HOLD".equalsIgnoreCase(sc)
					|| "WDRN".equalsIgnoreCase(sc)
					|| "AUTH".equalsIgnoreCase(sc)
					|| "POLC".equalsIgnoreCase(sc)
					|| "REPL".equalsIgnoreCase(sc))
				{
					throw new RuntimeException(
							"Bad pdbx_database_status.status_code: " + sc);
				}
			}
			// Duplicate original revisions are removed before saving, so only the cleaned set is
			// persisted.
			cleanupPdbRev(db);
			s = HibernateUtils.getSession();
			tx = s.beginTransaction();
			s.save(db);

			fin.close();
			fin = null;

			// obj_id is read after save, as are the citations' obj_ids below, so the author rows
			// can reference the saved citations.
			ans = db.getObj_id();
			Map citationIdToObjIdMap = new HashMap();
			Set citationSet = db.getCitations();
			Iterator csi = citationSet.iterator();
			Citation cit = null;

			while (csi.hasNext()) {
				cit = (Citation) csi.next();
				if (cit.getId_().equalsIgnoreCase("primary")) {
					primaryCitation = cit;
				}
				citationIdToObjIdMap.put(cit.getId_(), cit.getObj_id());
			}

			List citationAuthorMasterList = parser
					.getCitationAuthorMasterList();
			ListIterator camli = citationAuthorMasterList.listIterator();
			CitationAuthorMaster cam;
			while (camli.hasNext()) {
				cam = (CitationAuthorMaster) camli.next();
				// Author rows are matched to citations by their citation order value against
				// citation id_, and rows with no matching citation are printed and not saved. The
				// map is keyed case-sensitively, unlike the "primary" check.
				Long anObjId = (Long) citationIdToObjIdMap.get(cam
						.getCitationOrder());
				cam.setCitationId(anObjId);
				if (anObjId == null) {
					System.out
							.println("Could NOT find id in citationIdToObjIdMap: "
									+ cam.getCitationOrder());
				} else {
					s.save(cam);
				}
			}

			// The Datablock and author rows are committed before the chemical component step,
			// which opens its own transaction on the same session.
			tx.commit();
			// the entries load side by side and share their chemical components
			synchronized (ChemCompRef.class) {
				loadChemCompRef(db, s);
			}
			// evict with a class clears every cached entry of that class in the session factory,
			// not only this entry's.
			s.getSessionFactory().evict(CitationAuthorMaster.class);
			s.getSessionFactory().evict(Datablock.class);
			s.close();
			lrh.successful("Loaded structure from XML mmCIF");
			lrh.save();
		} catch (final Exception e) {
			ans = null;
			if (tx != null) {
				tx.rollback();
			}
			// Both sessions are handed on; either may be null depending on where the failure
			// happened.
			HibernateUtils.HandleHibernateException(s, e);
			HibernateUtils.HandleHibernateException(ss, e);
			lrh.failed(e, "Could not load structure from XML mmCIF");
			lrh.save();

			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}

		}
		showTimingInfo(overallTime, "Load structure from XML mmCIF");
		return ans;
	}

	/**
	 * When more than one revision has mod_type 0, keeps only those among them with num 1, plus
	 * every revision with another or null mod_type, then emails a notice. Example: revisions (num
	 * 1, mod 0), (num 2, mod 0) and (num 3, mod 1) leave revisions 1 and 3. With zero or one
	 * mod_type-0 revision the set is left unchanged.
	 */
	protected void cleanupPdbRev(Datablock db) {
		// Clean up Database_PDB_rev revisions:
		// a PDB_rev.num of 1 should have a mod_type of 0 (original)
		int revcount = 0;
		Iterator it = db.getDatabase_PDB_revs().iterator();
		while (it.hasNext()) {
			Database_PDB_rev aRev = (Database_PDB_rev) it.next();
			if (aRev.getMod_type() != null && aRev.getMod_type().intValue() == 0) {
				revcount++;
			}
		}

		if (revcount > 1) {
			Set keepers = new HashSet();
			it = db.getDatabase_PDB_revs().iterator();
			while (it.hasNext()) {
				Database_PDB_rev aRev = (Database_PDB_rev) it.next();
				if (aRev.getMod_type() != null && aRev.getMod_type().intValue() == 0) {
					if (aRev.getNum() != null && aRev.getNum().intValue() == 1) {
						// original record
						keepers.add(aRev);
					}
				} else {
					keepers.add(aRev);
				}
			}
			db.setDatabase_PDB_revs(keepers);
			String aMsg = "cleanupPdbRev modified: "
					+ db.getDatablockName()
					+ " - found multiple Database_PDB_revs with mod_type = zero!";
			Emailer.sendEmailFailureMessage(
					"Data Problem with Database_PDB_rev records", aMsg);
		}
	}

	/**
	 * Returns the single Datablock whose name equals the upper-cased ID, and throws a
	 * RuntimeException when there is none or more than one. Callers such as loadModel and
	 * loadMvStructure rely on this to stop on an unsaved entry.
	 */
	public static Datablock getStructFromDatabase(String id, Session s) {
		PdbLogger.debug("getStructFromDatabase struct ID = " + id);
		Datablock ans = null;
		String errmsg = null;
		List structs = null;

		try {
			Query sq = s
					.createQuery("from org.obnomex.ormapping.Datablock as datablock where datablock.datablockName = ?");
			sq.setString(0, id.toUpperCase());
			structs = sq.list();
		} catch (HibernateException e) {
			e.printStackTrace();
			errmsg = e.getMessage();
		}

		if (structs.size() > 0) {
			if (structs.size() > 1) {
				errmsg = "!!!More than one structure in database for ID " + id;
			} else {
				ListIterator iter = structs.listIterator();
				ans = (Datablock) iter.next();
			}
		} else {
			errmsg = "!!!No structure in database for ID " + id;
		}
		if (errmsg != null) {
			System.err.println(errmsg);
			throw new RuntimeException(errmsg);
		}
		return ans;
	}

	/**
	 * Deletes the entry's atom_site rows with a plain SQL delete on the session's JDBC connection,
	 * inside the Hibernate transaction, keyed by the Datablock obj_id. Because the delete bypasses
	 * Hibernate, the Atom_site and Datablock cache regions are evicted afterwards. When
	 * Utils.getDatablock gives null, nothing is deleted. Any failure is rolled back and rethrown
	 * wrapped in a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static void removeAtomsFromDatabase(String structId) {

		TimingMessage myTime = new TimingMessage("StructureLoader");
		Session s = null;
		Statement stmt = null;
		Transaction tx = null;

		try {
			s = HibernateUtils.getSession();

			Datablock db = Utils.getDatablock(structId, s);

			if (db != null) {

				tx = s.beginTransaction();
				stmt = s.connection().createStatement();
				Long oid = db.getObj_id();

				stmt
						.executeUpdate("delete from atom_site where parent_obj_id = "
								+ oid.toString());

				tx.commit();
				s.getSessionFactory().evict(Atom_site.class);
				s.getSessionFactory().evict(Datablock.class);
				stmt.close();
				stmt = null;

			}
			s.close();

		} catch (final Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception anye) {
					PdbLogger.ignoringError(anye);
				}

			}
			HibernateUtils.HandleHibernateException(s, e);
			throw (new RuntimeException(e));
		}
		showTimingInfo(myTime, "removeAtomsFromDatabase(" + structId + ")");
	}

	/**
	 * Derived entities whose ID property is structureId; removeMiscDerivedFromDatabase deletes
	 * from each. A new derived entity must go in the array matching its ID property name, since
	 * that name is built into the HQL.
	 */
	static protected final String[] viewsWithStructureId = { "VBiologicalDetail",
			"VCitation", "VCrystallizationDescription",
			"VDataCollectionDetail", "VExternalReferenc", "VGenomeDetails",
			"VLigand", "VNmrEnsemble", "VNmrExptlSample", "VNmrRefine",
			"VNmrRepresentative", "VNmrSoftware", "VNmrSpectrometer",
			"VOtherCitation", "VPolymerList", "VRefinementDetail",
			"VRefinementParameter", "VSequence", "VStructureDetail",
			"VStructureSummary", "VUnitCellDimension", "VDomains",
			"AuthorMaster" };

	/**
	 * Derived entities keyed by the structId property.
	 */
	static protected final String[] viewsWithStructId = { "CitationAuthorMaster",
			"PolyStats", "VSnp", "VStrDetailsEntPoly", "PuuProteinDomain"};

	/**
	 * Derived entities keyed by the struct_id property.
	 */
	static protected final String[] viewsWithstruct_id = { "DSSP", "Stride",
			"DerivedStructConf", "DerivedStructConfCollection",
			"ResidueTranslator" };

	/**
	 * Bulk-deletes the entry's rows from every entity in the three name arrays with HQL, all in
	 * one transaction. A failure on any entity rolls back every delete and is rethrown wrapped.
	 * Only after the commit are poly_stats_chain and mv_structure cleared through
	 * clearRowsForStructId, whose results go to loadResultList, which must not be null. The ID is
	 * bound as given; removeDerivedAndStructFromDatabase passes it upper-cased.
	 */
	@SuppressWarnings(value = { "unchecked" })
	public static void removeMiscDerivedFromDatabase(String structId,
			List loadResultList) {

		Session s = null;
		String hql = null;
		Transaction tx = null;

		try {
			s = HibernateUtils.getSession();

			tx = s.beginTransaction();

			for (int i = 0; i < viewsWithStructureId.length; i++) {
				hql = "delete org.obnomex.derived." + viewsWithStructureId[i]
						+ " where structureId = ?";
				Query dq = s.createQuery(hql);
				dq.setString(0, structId);

				dq.executeUpdate();

			}

			for (int i = 0; i < viewsWithStructId.length; i++) {
				hql = "delete org.obnomex.derived." + viewsWithStructId[i]
						+ " where structId = ?";
				Query dq = s.createQuery(hql);
				dq.setString(0, structId);
				dq.executeUpdate();
			}

			for (int i = 0; i < viewsWithstruct_id.length; i++) {
				hql = "delete org.obnomex.derived." + viewsWithstruct_id[i]
						+ " where struct_id = ?";
				Query dq = s.createQuery(hql);
				dq.setString(0, structId);
				dq.executeUpdate();
			}

			tx.commit();
			s.close();

			loadResultList.add(DataLoaderUtil.clearRowsForStructId(
					StructureLoader.class, "poly_stats_chain", structId));
			loadResultList.add(DataLoaderUtil.clearRowsForStructId(
					StructureLoader.class, "mv_structure", structId));

		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(s, e);
			throw (new RuntimeException(e));
		}

	}

	/**
	 * Prints foreign-key definitions whose source table is not one of the mapped core tables,
	 * taken from two SQL files read relative to the working directory. A missing file is skipped,
	 * and any error is logged as ignored.
	 */
	@SuppressWarnings("unchecked")
	public static void doDependenciesRpt() {
		BufferedReader br = null;

		try {
			String hql = "select table_name from metadata_category where class_name like 'org.obnomex.ormap%' order by table_name";
			Collection nonDerivedTableNames = QueryLookupValues.lookup(hql);

			File sqlFile = new File("../deploy/hibernate/derived-tables.sql");
			if (sqlFile.exists()) {
				String lineOfData = null;
				String fromTable = null;
				int pos = 0;
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(sqlFile)));
				while ((lineOfData = br.readLine()) != null) {
					if (lineOfData.startsWith("alter table")
							&& lineOfData.indexOf("foreign key") > 0
							&& lineOfData.indexOf("references") > 0) {
						// Dropping 12 characters removes "alter table " so the table name runs up
						// to the next space.
						lineOfData = lineOfData.substring(12);
						pos = lineOfData.indexOf(" ");
						fromTable = lineOfData.substring(0, pos);
						if (nonDerivedTableNames.contains(fromTable)) {
							continue;
						}
						System.out.println(lineOfData);
					}
				}
				System.out.println("\n\n");
				br.close();
				br = null;
			}

			sqlFile = new File("pdbprod5.sql");
			if (sqlFile.exists()) {
				String lineOfData = null;
				String fromTable = null;
				int pos = 0;
				StringBuffer sb = new StringBuffer();
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(sqlFile)));
				while ((lineOfData = br.readLine()) != null) {
					// Lines are joined until one ends with ";", so each statement is tested whole;
					// lines starting with "#" are skipped.
					if (lineOfData.trim().startsWith("#")) {
						continue;
					}
					sb.append(lineOfData.trim());
					sb.append(' ');
					if (lineOfData.trim().endsWith(";")) {
						lineOfData = sb.toString().trim();
						sb.setLength(0);
						if (lineOfData.startsWith("CREATE TABLE")
								&& lineOfData.indexOf("FOREIGN KEY") > 0
								&& lineOfData.indexOf("REFERENCES") > 0) {
							// Dropping 14 characters removes "CREATE TABLE", the space and the
							// opening backtick, so the name runs to the closing backtick.
							lineOfData = lineOfData.substring(14);
							pos = lineOfData.indexOf("`");
							fromTable = lineOfData.substring(0, pos);
							if (nonDerivedTableNames.contains(fromTable)) {
								continue;
							}
							System.out.println(lineOfData);
						}
					}
				}
				System.out.println("\n\n");
				br.close();
				br = null;
			}

		} catch (Exception e) {
			PdbLogger.ignoringError(e);
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
		}

	}

	/**
	 * Deletes every Datablock whose upper-cased name equals the upper-cased ID, in one
	 * transaction. It returns the obj_id of the last one deleted, or null when none matched.
	 * Failures roll back and are rethrown wrapped in a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static Long removeStructFromDatabase(String id) {

		TimingMessage myTime = new TimingMessage("StructureLoader");
		Long ans = null;
		Session s = null;
		Transaction tx = null;

		try {
			s = HibernateUtils.getSession();
			Query rq = s
					.createQuery("from org.obnomex.ormapping.Datablock as datablock where upper(datablock.datablockName) = ?");
			rq.setString(0, id.toUpperCase());
			List structs = rq.list();

			if (structs.size() > 0) {
				tx = s.beginTransaction();
				ListIterator iter = structs.listIterator();
				while (iter.hasNext()) {
					Datablock aStruct = (Datablock) iter.next();
					ans = aStruct.getObj_id();
					s.delete(aStruct);
					System.out.println("Deleted " + id + " with obj_id = "
							+ aStruct.getObj_id().toString());
				}
				tx.commit();
			}
			s.close();
			showTimingInfo(myTime, "removeStructFromDb(" + id + ")");
		} catch (final Exception e) {
			ans = null;
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(s, e);
			throw (new RuntimeException(e));
		}
		return ans;
	}

	/**
	 * Writes the Datablock as XML to "<name>.out.xml" in the working directory after printing its
	 * atom_site count; write errors are printed, not thrown.
	 */
	protected static void saveStructureToXmlFile(Datablock db) {
		TimingMessage myTime = new TimingMessage("StructureLoader");

		OutputStreamWriter osw = null;

		try {
			System.out.println(db.getAtom_sites().size());
			osw = new FileWriter(db.getDatablockName() + ".out.xml");
			osw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			db.toXml(osw, " ");
			osw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		showTimingInfo(myTime, "saveStructureToXmlFile(" + db.getDatablockName()
				+ ")");
	}

	/**
	 * Hands out the test session from HibernateUtils, not the regular one.
	 */
	public static Session getHibernateSession() {
		return HibernateUtils.getTestSession();
	}

	/**
	 * Prints the elapsed-time message produced by done.
	 */
	protected static void showTimingInfo(TimingMessage tm, String msg) {
		System.out.println(tm.done(msg));
	}

	/**
	 * Reads the flag under the same class lock used by the batch loops and setKeepGoing.
	 */
	public boolean isKeepGoing() {
		boolean keepGoing;
		synchronized (StructureLoader.class) {
			keepGoing = this.keepGoing;
		}
		return keepGoing;
	}

	public void setKeepGoing(boolean keepGoing) {
		synchronized (StructureLoader.class) {
			this.keepGoing = keepGoing;
		}
	}

	/**
	 * Null until loadAllNewOrModifiedStructures has fetched the revision info.
	 */
	@SuppressWarnings("unchecked")
	public SortedMap getRevisionMap() {
		return revisionMap;
	}

	public LoadFiles getMyFileLoader() {
		return myFileLoader;
	}
}
