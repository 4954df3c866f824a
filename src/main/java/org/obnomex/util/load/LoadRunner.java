/*
 * Runs one full data update as a background task, driving a list of loader objects through fixed
 * phases in order. Loaders are first handed to four worker threads through a small bounded queue,
 * which the calling thread then watches until no worker counts as running. After that the same
 * list is walked again for the PreLoader steps, the StructureLoader, every PerStructureLoader and
 * the PostLoader steps. On a non-master site the Replicable loaders run last. Each loader's
 * results collect in one shared list that is saved and cleared after every step, so each error
 * check sees only that step's results.
 */
package org.obnomex.util.load;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.servlet.ServletContext;

import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.middle.Emailer;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.middle.ProgressListener;

public class LoadRunner implements Runnable
{
	/**
	 * Step name that other threads can read while the update runs; before runUpdate sets a loader
	 * name it holds the initialization text.
	 */
	private String currentUpdateStep = "Loader Initialization";

	/**
	 * Fully qualified class names of loaders that are dropped from the run when the skipPreload
	 * property is set.
	 */
	private List removablePreLoadLoaderNames = new ArrayList();
	private StructureLoader myStructureLoader = new StructureLoader();

	/** list of all derived loaders */
	private List allDerivedLoaders = null;

	/** flag set when running a limited update */
	private boolean limited = false;
	
	// ================================================================

	public LoadRunner(ServletContext servletContext, boolean limited)
	{
		this.limited = limited;
		// A new list is filled, so the later filtering and clearing change only this copy.
		allDerivedLoaders = new ArrayList();
		Iterator it = DataLoaderUtil.getDerivedLoaderList(servletContext).iterator();
		while(it.hasNext())
		{
			allDerivedLoaders.add(it.next());
		}

		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadUnreleased");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadUniprot");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadTaxonomy");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadStructSnp");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadStructGenome");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadStructGeneRef");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadStructDisease");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadSnpMappings");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadSnp3d");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadSgTargets");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadScop");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadPfam");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadPdbMetacycMap");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadPdbCSAMap");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadMmdb");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadModel");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadKingFiles");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadGo");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadFiles");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadEnzyme");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadEmdb");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadDomainFragments");
		removablePreLoadLoaderNames.add("org.obnomex.util.load.loaders.LoadCSA");
	}
	
	/**
	 * Any Exception from the update is printed and swallowed; the finally block flushes the
	 * Emailer failure queue even when the update returns early or throws.
	 */
	public void run()
	{
		try
		{
			runUpdate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Emailer.flushEmailFailureQueue();
		}
	}
	
	public void runUpdate()
	{
		Utils.mygc("LoadRunner - start update  ");

	    FileSetFtpRevisionInfo fsri = new FileSetFtpRevisionInfo();
	    fsri.grabSupportFolder("update-lists");

		boolean keepGoing = true;
		
		String wmSite = PdbProperties.get("isWorldMasterSite");
		// True only for the text "true" in any letter case; a missing property, "yes" or "1" all
		// make this site a non-master.
		boolean iAmTheMaster = (wmSite==null || !wmSite.equalsIgnoreCase("true"))?false:true;

		if(allDerivedLoaders==null)
		{
			List loadersList = DataLoaderUtil.getDerivedLoaderList();
			allDerivedLoaders = new ArrayList();
			Iterator it = loadersList.iterator();
			while(it.hasNext())
			{
				allDerivedLoaders.add(it.next());
			}
		}

		String skipPreloadProp = PdbProperties.get("skipPreload");
		// Any value starting with Y or T in either case turns this on, e.g. "yes", "y" or "True";
		// "no", "false" or a missing property leave it off.
		boolean skipPreload = (skipPreloadProp==null)?false:(
						skipPreloadProp.toUpperCase().startsWith("Y")
						|| skipPreloadProp.toUpperCase().startsWith("T"));

		if(skipPreload)
		{
			List reducedLoaderSet = new ArrayList();
			Iterator it = allDerivedLoaders.iterator();
			while(it.hasNext())
			{
				Object obj = it.next();
				Class c = obj.getClass();
				// Matching uses the exact runtime class name, so a subclass with a different name
				// stays in the run.
				if(!removablePreLoadLoaderNames.contains(c.getName()))
				{
					reducedLoaderSet.add(obj);
				}
			}
			allDerivedLoaders = reducedLoaderSet;
		}

		System.out.println("Update will run the following loaders:");
		Iterator it = allDerivedLoaders.iterator();
		while(it.hasNext())
		{
			Object obj = it.next();
			Class c = obj.getClass();
			System.out.println("\t" + c.getName());
		}
		List partialResult = new ArrayList();
		// The start record is saved on its own before any loader runs.
		LoadResultHelper lrh1 = new LoadResultHelper(LoadRunner.class, partialResult, Loader.PRE_LOAD);
		lrh1.successful("Beginning Load - " + (new Date()).toString());
		LoadResultHelper.saveLoadResultList(partialResult);
		partialResult.clear();

		LoadResultHelper lrh = null;
		Utils.mygc("LoadRunner - before external resources  ");


// grab external resources:

		List goodDerivedLoaders = new ArrayList();
		List replicableLoaders = new ArrayList();
		ListIterator li = allDerivedLoaders.listIterator();
		while(li.hasNext())
		{
			Loader aLoader = (Loader)li.next();
			// On a non-master site Replicable loaders are kept out of every later phase and only
			// run in the replication step at the end; on the master they are treated like every
			// other loader.
			if(!iAmTheMaster && (aLoader instanceof Replicable))
			{
				replicableLoaders.add(aLoader);
			}
			else
			{
				goodDerivedLoaders.add(aLoader);
			}
		}
		final int queueCapacity = 4;
		// With room for only 4 entries, put() blocks this thread until a worker takes a loader, so
		// handing out loaders is paced by the workers.
		BlockingQueue queue = new ArrayBlockingQueue(queueCapacity);
		final int numWorkers = 4;
		ExternalRefGrabber[] workers = new ExternalRefGrabber[numWorkers];
		for(int i=0; i<workers.length; i++)
		{
			workers[i] = new ExternalRefGrabber(queue, Integer.toString(i));
			// Daemon workers do not keep the JVM alive if this thread stops waiting for them.
			workers[i].setDaemon(true);
			workers[i].start();
		}

		li = goodDerivedLoaders.listIterator();
		cycleLoop:
		while(li.hasNext())
		{
			// An interrupt while blocked stops handing out loaders; the loaders not yet queued are
			// never given to a worker.
			try { queue.put((Loader)li.next()); }
			catch (InterruptedException e) { e.printStackTrace(); break cycleLoop;}
		}
		for(int i=0; i<workers.length; i++)
		{
			// One EndOfStreamLoader is queued per worker, so each of the four workers can take one
			// after the real loaders.
			try { queue.put(new EndOfStreamLoader()); }
			catch (InterruptedException e) {  e.printStackTrace(); break; }
		}
	

// wait until worker threads finish:

	    int runningCount = 0;
		ProgressListener aProgressListener = null;
	    Collection stuckThreads = new ArrayList();
	    long stm = 0L;
	    long lastm = 0L;
	   	while(true)
	   	{
			// Recounted on every pass; only workers that are alive and not yet marked stuck count.
			runningCount = 0;
			for(int i=0; i<workers.length; i++)
			{
				ExternalRefGrabber runner = workers[i];
				// A worker already interrupted for going silent is no longer counted, even if its
				// thread is still alive.
				if(stuckThreads.contains(runner))
				{
					continue;
				}
				if(runner.isAlive())
				{
					runningCount++;
					// a worker that has not taken its first loader yet has nothing to report
					if(runner.getMyLoader()==null) continue;
					aProgressListener = runner.getMyLoader().getCurrentProgressListener();
					if(aProgressListener!=null)
					{
						stm = System.currentTimeMillis();
						lastm = aProgressListener.getLastUpdateTimeMillis();
						System.err.println("progress listener for " + runner.getMyLoader().getClass().getName() + 
											" says: " + lastm + " and current millis is: " + 
											stm + " and diff = " + (stm-lastm));
						// 5*60*1000 = 300000 ms. A live worker whose progress listener has not
						// reported for longer than this is interrupted; one that has not reported
						// yet (0) has only just started.
						if(lastm > 0 && stm-lastm > 5*60*1000L) // gt 5 minutes
						{
							try
							{
									// Marking it stuck before interrupting means it is interrupted
									// only once and no longer holds up the wait loop.
									stuckThreads.add(runner);
									System.err.println("interrupting " + runner.getName());
									runner.interrupt();
							}
							catch(RuntimeException e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						System.err.println("No progress listener for " + runner.getMyLoader().getClass().getName());
					}
				}
			}
			System.err.println("ExternalRefGrabber count: " + runningCount);
			// The wait ends once every worker has died or been marked stuck, so a stuck worker may
			// still be running when the phases below start.
			if(runningCount==0) 
			{
				System.err.println("All ExternalRefGrabbers dead!");
				break;
			}
			// The workers are checked every 3 seconds.
			try{Thread.sleep(3000);}catch(InterruptedException e){e.printStackTrace();}
		}
	   	
// save partial results before moving on:
		LoadResultHelper.saveLoadResultList(partialResult);
		partialResult.clear();
		Utils.mygc("LoadRunner - after external resources  ");

// now start the full update step by step:

// per default pre-load loaders:
		li = goodDerivedLoaders.listIterator();
		// PreLoader phase: a loader runs here only if it is a PreLoader, its download succeeded
		// and it reports that a load is needed.
		while(li.hasNext())
		{
			Loader aLoader = (Loader)li.next();
			
			if(!(aLoader instanceof PreLoader))
			{
				continue;
			}
			else if(!aLoader.downloadSuccessful())
			{
				continue;
			}
			else if(!((PreLoader)aLoader).isLoadNeeded())
			{
				continue;
			}
			synchronized(this)
			{
				setCurrentUpdateStep(aLoader.getClass().getName());
			}
			keepGoing = DataLoaderUtil.isDoingUpdate();
			// When DataLoaderUtil reports that the update has stopped, runUpdate returns at once:
			// the later phases do not run, no finish record is written and the loader lists are
			// not cleared.
			if(!keepGoing) return;
			Utils.mygc("LoadRunner - before preLoad: " + getCurrentUpdateStep());
			lrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.PRE_LOAD);
			
			// Order for Recoverable loaders: old backups are deleted and tables backed up before
			// unloading, so a failed unload, load or exception can roll the tables back.
			try
			{
// back up tables so they can be restored on failure:
								
				if(aLoader instanceof Recoverable)
				{
					((Recoverable)aLoader).deleteBackupFiles();
					((Recoverable)aLoader).backupTables();
				}
				((PreLoader)aLoader).preDatabaseUnload(partialResult);
				// The load steps run only when unloading added no error to this loader's results.
				if(!DataLoaderUtil.hasErrors(partialResult))
				{
					((PreLoader)aLoader).preDatabaseLoad(partialResult);
					aLoader.loadMissing(partialResult);
				}
				else // there were errors in unloading
				{
					// The unload failure is recorded, and the tables are restored if a backup
					// exists.
					LoadResultHelper cantUnloadLrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.PRE_LOAD);
					cantUnloadLrh.failed(null, "Failure in " + aLoader.getClass().getName() 
											+ ".preDatabaseUnload()");
					if(aLoader instanceof Recoverable && ((Recoverable)aLoader).isBackedUp())
					{
						((Recoverable)aLoader).restoreTables();
					}
				}
				aLoader.detachLoadResultsList();
			}
			catch(Throwable th)
			{
				// Any Throwable, including Errors, is recorded as a failure of this loader and the
				// loop goes on with the next one.
				LoadResultHelper exceptionlrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.PRE_LOAD);
				exceptionlrh.failed(th, "Failure in " + aLoader.getClass().getName() 
										+ ".preDatabaseLoad()");
				// Restoring is skipped when the loader reports it has already recovered.
				if(aLoader instanceof Recoverable && ((Recoverable)aLoader).isBackedUp()
								&& !((Recoverable)aLoader).wasRecovered())
				{
					((Recoverable)aLoader).restoreTables();
				}
			}
			
			// The result list was emptied after the previous loader, so any error found here comes
			// from this loader alone.
			if(DataLoaderUtil.hasErrors(partialResult))
			{
				lrh.failed(null, "Failure in " + aLoader.getClass().getName() + " - " 
								+ DataLoaderUtil.getErrorMessage(partialResult));

				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("            WARNING - A LOADER HAD ERRORS:");
				System.err.println("=======================================================");
				System.err.println(LoadResultHelper.dumpLoadResultList(partialResult));
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				if(aLoader instanceof Recoverable && ((Recoverable)aLoader).isBackedUp()
							&& !((Recoverable)aLoader).wasRecovered())
				{
					((Recoverable)aLoader).restoreTables();
				}
			}
			else
			{
				lrh.successful("Overall time for " + aLoader.getClass().getName());
			}
			// Results are saved and cleared per loader; leaving them in the list would make the
			// next loader's error check fail on earlier errors.
			LoadResultHelper.saveLoadResultList(partialResult);
			partialResult.clear();
			Utils.mygc("LoadRunner - after preLoad: " + getCurrentUpdateStep());
		}

		partialResult.clear();
		
// structure loader itself:
		String aClassName = myStructureLoader.getClass().getName();
		String stepToPrint = null;
		
		synchronized(this)
		{
			setCurrentUpdateStep(aClassName);
			// Setting and reading the step inside one lock means the printed name is the one just
			// set.
			stepToPrint = getCurrentUpdateStep();
		}
		
		System.out.println("About to start " + stepToPrint);
		try
		{
			// The StructureLoader receives the whole filtered loader list, not only the
			// per-structure ones.
			myStructureLoader.loadAllNewOrModifiedStructures(goodDerivedLoaders);
		}
		catch(Throwable th)
		{
			// Failures here are recorded under the literal stage "STRUCTURE_LOAD", not one of the
			// Loader constants.
			LoadResultHelper exceptionlrh = new LoadResultHelper(myStructureLoader.getClass(), partialResult, "STRUCTURE_LOAD");
			exceptionlrh.failed(th, "Failure in StructureLoader!!!");
		}
		
		LoadResultHelper.saveLoadResultList(partialResult);
		partialResult.clear();

		Utils.mygc("LoadRunner - after StructureLoader ");

// per-structure loaders:
		li = goodDerivedLoaders.listIterator();
		while(li.hasNext())
		{
			Loader aLoader = (Loader)li.next();
			// Unlike the PreLoader and PostLoader phases, every PerStructureLoader runs here with
			// no download or load-needed check.
			if(!(aLoader instanceof PerStructureLoader))
			{
				continue;
			}
			synchronized(this)
			{
				setCurrentUpdateStep(aLoader.getClass().getName());
			}
			keepGoing = DataLoaderUtil.isDoingUpdate();
			if(!keepGoing) return;

			lrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.POST_LOAD);
			try
			{
				aLoader.loadMissing(partialResult);
				aLoader.detachLoadResultsList();
			}
			catch(Throwable th)
			{
				LoadResultHelper exceptionlrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.POST_LOAD);
				exceptionlrh.failed(th, "Failure in " + aLoader.getClass().getName() + ".loadMissing()");
			}

			if(DataLoaderUtil.hasErrors(partialResult))
			{
				lrh.failed(null, "Failure in " + aLoader.getClass().getName() + " - " 
								 + DataLoaderUtil.getErrorMessage(partialResult));

				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("            WARNING - A LOADER HAD ERRORS:");
				System.err.println("=======================================================");
				System.err.println(LoadResultHelper.dumpLoadResultList(partialResult));
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("=======================================================");
			}
			else
			{
				lrh.successful("Overall time for loadMissing in " + aLoader.getClass().getName());
			}
			LoadResultHelper.saveLoadResultList(partialResult);
			partialResult.clear();
		}
		

		
		// The list was already cleared inside the loop, so this save normally has nothing new to
		// write.
		LoadResultHelper.saveLoadResultList(partialResult);
		partialResult.clear();
		Utils.mygc("LoadRunner - after LoadMissing for per-structure subloaders ");

// rest of the per-default load loaders:
		li = goodDerivedLoaders.listIterator();
		// PostLoader phase, using the same filter, backup, unload, load and restore order as the
		// PreLoader phase.
		while(li.hasNext())
		{
			Loader aLoader = (Loader)li.next();
			
			if(!(aLoader instanceof PostLoader))
			{
				continue;
			}
			else if(!aLoader.downloadSuccessful())
			{
				continue;
			}
			else if(!((PostLoader)aLoader).isLoadNeeded())
			{
				continue;
			}
			synchronized(this)
			{
				setCurrentUpdateStep(aLoader.getClass().getName());
			}
			keepGoing = DataLoaderUtil.isDoingUpdate();
			if(!keepGoing) return;

			Utils.mygc("LoadRunner - before postLoad: " + getCurrentUpdateStep());

			// Clearing here keeps results left from an earlier step out of this loader's error
			// check.
			partialResult.clear();
			lrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.POST_LOAD);
	
			try
			{
				if(aLoader instanceof Recoverable)
				{
					((Recoverable)aLoader).deleteBackupFiles();
					((Recoverable)aLoader).backupTables();
				}
				((PostLoader)aLoader).postDatabaseUnload(partialResult);

				if(!DataLoaderUtil.hasErrors(partialResult))
				{
					((PostLoader)aLoader).postDatabaseLoad(partialResult);
					aLoader.loadMissing(partialResult);
				}
				else // there were errors in unloading
				{
					LoadResultHelper cantUnloadLrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.POST_LOAD);
					cantUnloadLrh.failed(null, "Failure in " + aLoader.getClass().getName() 
											+ ".postDatabaseUnload()");
					if(aLoader instanceof Recoverable && ((Recoverable)aLoader).isBackedUp())
					{
						((Recoverable)aLoader).restoreTables();
					}
				}
				aLoader.detachLoadResultsList();
			}
			catch(Throwable th)
			{
				LoadResultHelper exceptionlrh = new LoadResultHelper(aLoader.getClass(), partialResult, Loader.POST_LOAD);
				exceptionlrh.failed(th, "Failure in " + aLoader.getClass().getName() 
										+ ".postDatabaseLoad()");
				if(aLoader instanceof Recoverable && ((Recoverable)aLoader).isBackedUp()
								&& !((Recoverable)aLoader).wasRecovered())
				{
					((Recoverable)aLoader).restoreTables();
				}
			}

			if(DataLoaderUtil.hasErrors(partialResult))
			{
				lrh.failed(null, "Failure in " + aLoader.getClass().getName() + " - " 
								+ DataLoaderUtil.getErrorMessage(partialResult));

				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("            WARNING - A LOADER HAD ERRORS:");
				System.err.println("=======================================================");
				System.err.println(LoadResultHelper.dumpLoadResultList(partialResult));
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				System.err.println("=======================================================");
				if(aLoader instanceof Recoverable && ((Recoverable)aLoader).isBackedUp()
					&& !((Recoverable)aLoader).wasRecovered())
				{
					((Recoverable)aLoader).restoreTables();
				}
			}
			else
			{
				lrh.successful("Overall time for " + aLoader.getClass().getName());
			}
			LoadResultHelper.saveLoadResultList(partialResult);
			partialResult.clear();
			Utils.mygc("LoadRunner - after postLoad: " + getCurrentUpdateStep());
		}

// replicable loaders - replicate some data written by other sites:
		li = replicableLoaders.listIterator();
		// Only filled on a non-master site; this loop does not check whether the update has been
		// stopped.
		while(li.hasNext())
		{
			Replicable aLoader = (Replicable)li.next();
			
			if(aLoader instanceof Recoverable)
			{
				((Recoverable)aLoader).deleteBackupFiles();
				((Recoverable)aLoader).backupTables();
			}
			
			// Whatever replication adds to the shared list is saved before the outcome is judged,
			// so the list is empty for the next loader.
			boolean ok = aLoader.replicateFromMaster(partialResult);
			LoadResultHelper.saveLoadResultList(partialResult);
			partialResult.clear();

			List loadResultList3 = new ArrayList();
			LoadResultHelper lrh3 = new LoadResultHelper(aLoader.getClass(), loadResultList3, Loader.POST_LOAD);
			// The outcome record goes into its own list, apart from the shared one; on failure the
			// tables are restored if a backup exists.
			if(ok)
			{
				lrh3.successful("Replication OK - " + (new Date()).toString());
			}
			else
			{
				lrh3.failed(null, "Replication didnt work!");
				if(aLoader instanceof Recoverable && ((Recoverable)aLoader).isBackedUp())
				{
					((Recoverable)aLoader).restoreTables();
				}
			}
		}
		
		// The finish record is written only when every phase ran through without an early return.
		LoadResultHelper lrh2 = new LoadResultHelper(LoadRunner.class, partialResult, Loader.POST_LOAD);
		lrh2.successful("Finished Load - " + (new Date()).toString());
		LoadResultHelper.saveLoadResultList(partialResult);
		partialResult.clear();
		
		synchronized(this)
		{
			setCurrentUpdateStep("Update Complete");
		}

		// The loader list is left empty but not null, so calling runUpdate again on the same
		// instance runs no loaders.
		allDerivedLoaders.clear();
		goodDerivedLoaders.clear();

		Utils.mygc("LoadRunner - update complete");
	}
	
	/**
	 * Synchronized with the setter, so a thread other than the one running the update reads the
	 * latest step.
	 */
	public synchronized String getCurrentUpdateStep()
	{
		return currentUpdateStep;
	}

	/**
	 * Runs the weekly update as DataLoaderUtil.startWeeklyUpdate starts it (custom or full, as the
	 * structureIdList setting decides), waits for its end, then exits.
	 */
	public static void main(String[] args) throws InterruptedException
	{
		// With a null ServletContext; join() waits on the thread DataLoaderUtil started before
		// exiting with status 0.
		DataLoaderUtil.startWeeklyUpdate((ServletContext) null);
		DataLoaderUtil.loadRunableThread.join();
		System.exit(0);
	}

	protected synchronized void setCurrentUpdateStep(String currentUpdateStep)
	{
		this.currentUpdateStep = currentUpdateStep;
	}
}
