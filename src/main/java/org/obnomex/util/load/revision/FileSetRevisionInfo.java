package org.obnomex.util.load.revision;

import java.io.File;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Source of per-file revisions and of the structure id sets derived from them for loading,
 * revision-only changes and removal.
 */
public interface FileSetRevisionInfo {

    /**
     * Executes script to check the revision numbers of all files in the cvs
     * directory and stores them in a map.
     */
    public void execute();

    /**
     * Returns a map that maps each file in the cvs directory to it's current
     * revision number. (Read only)
     */
    public SortedMap getRevisionMap();

    /**
     * This will return a set of Strings representing structure ids.  This method
     * returns only those entries that need to be loaded/reloaded.
     * 
     * @return SortedSet containing String objects
     */
    public SortedSet getStructureIdsToLoad();
    
    /** goal to track files that change but don't require database load */
    public SortedSet getRevChangedSet();

    /**
     * This will return a set of Strings representing structure ids. This method
     * returns only those entries that have been removed.
     * 
     * @return SortedSet containing String objects
     */
    public SortedSet getRemovedSet();

	/** 
	 * grabs all files in support folder
	 * @return local directory filled with the files of the support folder
	 */
	public File grabSupportFolder(String folderName);
	/** swap between doing structure data vs ligands */
	public boolean doLigands();
	/** swap between doing structure data vs ligands */
	public void setDoLigands(boolean ligands);
	
}
