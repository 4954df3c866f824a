package org.obnomex.util.load;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedMap;
import java.util.concurrent.BlockingQueue;

import org.obnomex.util.load.loaders.LoadFiles;

/**
 * 
 * Thread that takes structure ids from a queue and loads each one: it removes
 * any existing data for the structure, downloads and loads its files, and
 * runs its own copies of the per-structure loaders through a StructureLoader.
 * 
 * The thread stops when it takes killString from the queue.
 * 
 */
public  class StructureLoadRunner extends Thread  {
	/**
	 * Compared ignoring case, so a structure id equal to this string would stop the thread instead
	 * of being loaded.
	 */
	public static final String killString = "DieDieDie";

	private StructureLoadRunner (){};
	private BlockingQueue <String> q;
	
	private List myLoaderList = new ArrayList();
	private List partialResult =  new ArrayList();
	private LoadFiles myFileLoader = null;
	private SortedMap revisionMap = null;
	private StructureLoader myStructLoader = null;
	private String structureId = null;
	
	public StructureLoadRunner(BlockingQueue <String> q, String name, List derivedLoaderList, StructureLoader parentLoader) {
		super(name);

		this.q = q;
		
		// Each runner owns its StructureLoader and file loader, so downloads are not shared
		// between threads; only the revision map comes from the parent.
		this.myStructLoader = new StructureLoader(name);
		this.revisionMap = parentLoader.getRevisionMap();
		this.myFileLoader = myStructLoader.getMyFileLoader();
		
		// Clone (by reflection) the list of loaders given in derivedLoaderList 

		ListIterator li = derivedLoaderList.listIterator();

		while (li.hasNext()) {
			Loader aLoader = (Loader)li.next();
			// Only per-structure loaders are copied; each needs a public no-argument constructor.
			// A class that fails to build is logged and left out, so its data is never loaded by
			// this thread.
			if (aLoader instanceof PerStructureLoader) {
				try{
					Class aLoaderClass = Class.forName(aLoader.getClass().getName());	
					this.myLoaderList.add(aLoaderClass.newInstance());
				}catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}
	}


	public void run () {

		while (true) {
			SortedMap fileMap = null;
			try {
				// take() blocks until a structure id is available
				structureId = q.take();
				if (structureId.equalsIgnoreCase(StructureLoadRunner.killString)) {
					System.err.println("StructureLoadThread ("+this.getName()+") dying!");
					break;
				}

				System.err.println("StructureLoadThread ("+this.getName()+") starting - "+this.structureId);

				// Existing rows are removed first so a reload does not leave duplicates beside the
				// new data.
				StructureLoader.removeOneStructure(this.structureId, this.myLoaderList, this.partialResult);
				fileMap = this.myFileLoader.downloadAndLoadFilesForStructure(this.structureId, this.getName());
				// The file map is registered only while loaders run and cleared right after, so
				// loaders can find this structure's downloaded files.
				StructureLoader.setFileMapForStruct(this.structureId, fileMap);		
				this.myStructLoader.loadOneStructure(this.structureId, this.myLoaderList, this.partialResult);
				StructureLoader.setFileMapForStruct(this.structureId, null);		

				System.err.println("StructureLoadThread ("+this.getName()+") will now remove local directory for: " + this.structureId);
				if (fileMap != null && fileMap.size() > 0) {
					// All files of a structure are taken to share one directory, so the parent of
					// any one of them is the directory to delete.
					File aFile = (File)fileMap.values().iterator().next();
					LoadFiles.clearDir(aFile.getParentFile(), true);
				}

				System.err.println("StructureLoadThread ("+this.getName()+") finished - "+this.structureId);
				// Cleared so that a failure before the next take() does not roll back a structure
				// that already finished.
				this.structureId = null;
				this.partialResult.clear();

			} catch (Throwable t) {
				t.printStackTrace();
				// Attempt to undo any database changes for the failed structure
				if (this.structureId != null) {
					try {
						// The undo runs in its own try so a failed undo cannot kill the thread;
						// the loop goes on to the next id.
						StructureLoader.removeOneStructure(this.structureId, this.myLoaderList, this.partialResult);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					StructureLoader.setFileMapForStruct(this.structureId, null);
					if (fileMap != null && fileMap.size() > 0) {
						File aFile = (File)fileMap.values().iterator().next();
						LoadFiles.clearDir(aFile.getParentFile(), true);
					}
				}

			}
		}

	}

	
	public String getStructureId() {
		return structureId;
	}

	public void setStructureId(String structureId) {
		this.structureId = structureId;
	}

}
