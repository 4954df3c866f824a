/*
 * Base for working out which structure entries need loading or removal by comparing source
 * revisions of files against the files-table revisions. execute runs init, fillFileRevsMap and
 * concreteExecute in that order. init sets customLoad and the id set that the subclass methods
 * read, and the subclass fills fileRevsMap and sourceRevisionMap, then adds structure ids to the
 * changed, removed and to-load sets. After execute, fileRevsMap and customLoadStructureIdSet are
 * nulled, so they are only valid during a run. Static helpers classify file names as core data or
 * core ligand files.
 */
package org.obnomex.util.load.revision;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

public abstract class AbstractFileSetRevisionInfo implements FileSetRevisionInfo
{
	
    /**
     * Returned as-is by getRevisionMap, unlike the sets, which are copied.
     */
    protected SortedMap sourceRevisionMap = new TreeMap();
    /**
     * Null until fillFileRevsMap runs, and null again once execute finishes.
     */
    protected SortedMap fileRevsMap = null;
    
    protected SortedSet customLoadStructureIdSet = new TreeSet();

    /**
     * These three result sets are not cleared by init or execute, so a second execute on the same
     * instance adds to what the first run left.
     */
    protected SortedSet revChangedSet = new TreeSet();
    protected SortedSet removedSet = new TreeSet();
    protected SortedSet toLoadSet = new TreeSet();
    
    protected boolean customLoad = false;

    public static String localSupportDir = null;
    static
    {
    	String osDep = PdbProperties.get("pdbOsDependent");
    	// Computed once when the class loads; a null property becomes the text "null" through
    	// string concatenation.
    	localSupportDir = osDep + File.separator + "ftp-v3-support" + File.separator;
    }

	protected abstract void fillFileRevsMap();
	protected abstract void concreteExecute();

	/**
	 * Retrieve the named support folder into the local filesystem.
	 */
	@Override
	public abstract File grabSupportFolder(String folderName); 
	
    protected boolean debugMe = false;    
    public boolean isDebug()
	{
		return debugMe;
	}
	public void setDebug(boolean debug)
	{
		this.debugMe = debug;
	}

    protected boolean doLigands = false;

    @Override
    public boolean doLigands()
	{
		return doLigands;
	}
	@Override
	public void setDoLigands(boolean doLigands)
	{
		this.doLigands = doLigands;
	}

	protected static String eqline = "===============================================";

	@Override
	public void execute()
	{
		// Order matters: fillFileRevsMap and concreteExecute read customLoad and the id set that
		// init sets.
		init();
		fillFileRevsMap();
		concreteExecute();

		if(debugMe)
		{
			printMap(sourceRevisionMap, "cvsRevsMap");
			printMap(fileRevsMap, "fileRevsMap");
			printSet(customLoadStructureIdSet, "structureIdSet");
			printSet(getRemovedSet(), "RemovedSet");
			printSet(getRevChangedSet(), "RevChangedSet");
			printSet(getStructureIdsToLoad(), "StructureIdsToLoad");
		}
		// let go!
		fileRevsMap = null;
		customLoadStructureIdSet = null;
		
	}
	
    protected void init()
    {
        String structureIdList = PdbProperties.get("structureIdList");
        // A trimmed list needs at least 3 characters, e.g. "" or "ab" gives false.
        customLoad = (structureIdList != null) && (structureIdList.trim().length() >= 3);
        PdbLogger.debug("customLoad = " + customLoad);
        if (customLoad)
        {
            customLoadStructureIdSet = AbstractKey.getStructureIdSet(structureIdList);
        }
    }
    
    @Override
    public SortedSet getRemovedSet()
    {
        // A copy, so callers cannot change the internal set.
        return new TreeSet(removedSet);
    }

    @Override
    public SortedMap getRevisionMap()
    {
        return sourceRevisionMap;
    }

    @Override
    public SortedSet getStructureIdsToLoad()
    {
        return new TreeSet(toLoadSet);
    }

    @Override
    public SortedSet getRevChangedSet()
    {
        return new TreeSet(revChangedSet);
    }


	public static void printMap(Map aMap, String title)
	{
		System.out.println("\n\n" + eqline);
		System.out.println(title + "\n");
		if(aMap != null)
		{
			Iterator it = aMap.keySet().iterator();
			while (it.hasNext())
			{
				// Keys are cast to String; a map with other key types throws ClassCastException.
				String aKey = (String) it.next();
				System.out.println(aKey + " : " + aMap.get(aKey));
			}
		}
		else
		{
			System.out.println("null Map!!!");
		}
		System.out.flush();
	}

	public static void printSet(Set aSet, String title)
	{
		System.out.println("\n\n" + eqline);
		System.out.println(title + "\n");
		if(aSet != null)
		{
			Iterator it = aSet.iterator();
			while (it.hasNext())
			{
				String aKey = (String) it.next();
				System.out.println(aKey);
			}
		}
		else
		{
			System.out.println("null Set!!!");
		}
		System.out.flush();
	}

	/**
	 * Example: "1abc/1abc.cif.gz" becomes "1abc.cif.gz", then "1abc.cif", then "cif", which is
	 * core. "1abc/pdb1abc.ent.gz" ends as "bc.ent", which matches ".ent".
	 */
	public static boolean isCoreData(String fileName)
	{
		if(fileName == null) return false;
		
		boolean ans = false;
		
		String fnPart = null;
		
		// split on "/"
		int pos = fileName.indexOf('/');
		// With no '/' or a trailing '/', the whole name is used.
		if( pos >= 0 && fileName.length() > pos + 1)
		{
			fnPart = fileName.substring(pos + 1);
		}
		else
		{
			fnPart = fileName;
		}
		if(fnPart.endsWith(".gz"))
		{
			fnPart = fnPart.substring(0, fnPart.length() - 3);
		}
		
		// Drops the first five characters, e.g. a four-character id and its dot; names of five
		// characters or fewer are never core.
		if(fnPart.length() > 5)
		{
			fnPart = fnPart.substring(5).toLowerCase();
		}
		else
		{
			return false;
		}
		
		if(fnPart.equals("cif") ||
		   fnPart.equals("xml") ||
		   fnPart.endsWith(".ent"))
		{
			ans = true;
		}
		
		return ans;
	}
	
	public static boolean isCoreLigand(String fileNameIn)
	{
		if(fileNameIn == null) return false;
		
		boolean ans = false;
		
		String fileName = fileNameIn.toLowerCase();
		
		if(fileName.endsWith(".gz"))
		{
			fileName = fileName.substring(0, fileName.length() - 3);
		}
		
		// Any name not ending in "gif" or "jpg" counts, e.g. "ATP.gif.gz" gives false and
		// "ATP.cif" gives true; the suffix is matched without a dot.
		if(!fileName.endsWith("gif") && !fileName.endsWith("jpg"))
		{
			ans = true;
		}
		
		return ans;
	}
	
}
