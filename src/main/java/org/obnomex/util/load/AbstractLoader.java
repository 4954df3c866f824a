package org.obnomex.util.load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.structureobj.impl.util.HashMapOfLists;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.middle.ProgressListener;

/**

	Convenience class that implements default implementation of some
methods in Loader.

*/

public abstract class AbstractLoader
    implements Loader
{

	protected List loadResultList = null;

	@Override
	public void detachLoadResultsList()
	{
		loadResultList = null;
	}

	public AbstractLoader()
	{
		myResources = getRequiredExternalResourcesList();
		for( Iterator it = myResources.iterator(); it.hasNext(); )
		{
			RequiredExternalResource rer =
				(RequiredExternalResource)it.next();
			myResourcesMap.put( rer.aName, rer );
		}
		downloadedOk = false;
		curProgressListener = null;
		backedUp = recovered = false;
		
		// The registries are static and shared by every loader, so all updates run under one lock.
		synchronized( dependentLoaderClasses ) {
		// Register this class's predecessors once, and add this class
		// to each predecessor's dependents, ahead of any dependent
		// that itself requires this class.
		if( requiredPredecessorMap.containsKey( getClass() ) ) {
			// we've already been here
			return;
		}
		// Predecessors are recorded before the dependents lists are updated, so later classes can
		// check this class's entry when ordering themselves.
		requiredPredecessorMap.put( getClass(),
						getRequiredPredecessors() );
		for(Iterator i = 
		      getRequiredPredecessors().iterator(); 
		      i.hasNext(); ) {
			
			Class loaderCl = (Class) i.next();
			// When this is the first dependent of a predecessor, the list starts out holding just
			// this class.
			if( !dependentLoaderClasses.containsKey( loaderCl ) ) {
				dependentLoaderClasses.put( loaderCl, 
							getClass() );
				continue;
			}

			List loaders = dependentLoaderClasses.getList(loaderCl);
			boolean notYetAdded = true;
			for(int j = 0; 
				notYetAdded && 
				j < loaders.size(); 
				j++) {
				Class aLoader = (Class) loaders.get(j);
				List aLoaderPredecessors = 
					requiredPredecessorMap.getList(aLoader);
				// This class goes in just ahead of the first dependent that needs it, so it runs
				// before that dependent.
				if( aLoaderPredecessors.contains( getClass() ) ) {
					loaders.add( j, getClass() );
					notYetAdded = false;
				}
			}
			if( notYetAdded ) {
				// If no dependent listed so far needs this class, it goes at the end.
				loaders.add( getClass() );
			}
		}
		}
	}
	
	@Override
	public List getDependentLoaders() {
		List ans = null;
		synchronized( dependentLoaderClasses ) {
			// The view is read-only so callers cannot change the shared registry without the lock.
			ans = Collections.unmodifiableList(
				dependentLoaderClasses.getList(getClass()));
		}
		return ans;
	}
	
	@Override
	public List getRequiredPredecessors() {
		return new ArrayList();
	} 
	
	/**
		By default returns 'true'.
	*/
	public boolean isLoadNeeded() { return( true ); }

	private static HashMapOfLists dependentLoaderClasses = new HashMapOfLists();	
	private static HashMapOfLists requiredPredecessorMap = new HashMapOfLists();
	
	protected List myResources = null;
	protected Map myResourcesMap = new HashMap();
	protected boolean downloadedOk;
	protected ProgressListener curProgressListener;
	protected boolean backedUp;
	protected boolean recovered;
	
	/**
		returns Map keyed by resource name, of RequiredExternalResource's.
	*/
	@Override
	public Map getRequiredExternalResourcesMap()
	{
		return( myResourcesMap );
	}

	/**
		Returns the current progress listener for this loader, or null
	if none.
	*/
	@Override
	public ProgressListener getCurrentProgressListener()
	{
		ProgressListener ans = null;
		synchronized( this )
		{
			ans = curProgressListener;
		}
		return( ans );
	}


	/**
	   Download required external resources.

		Called from runLoad(). Resources that can be replicated
		are not downloaded.

		@return true if no errors, else false.
	************************************************/
	@Override
	public boolean downloadRequiredExternalResources()
	{
		downloadedOk = true;
		for( Iterator it = myResources.iterator(); it.hasNext(); )
		{
			RequiredExternalResource rer =
				(RequiredExternalResource)it.next();
			//-------------------------------------------
			//	Keep track of the listener of the resource
			// being worked on.
			//-------------------------------------------
			synchronized( this )
			{
				// The listener is swapped under the lock so getCurrentProgressListener sees the
				// resource now being worked on.
				curProgressListener = rer.getMyProgressListener();
			}
			boolean replicatedIt = rer.replicateResource();
			if( ! replicatedIt )
				downloadedOk = downloadedOk && rer.downloadResource();

		}
		//------------------------------------------------
		//	Done with all resources, so clear the
		// current listener.
		//------------------------------------------------
		synchronized( this )
		{
			curProgressListener = null;
		}
		return( downloadedOk );
	}


	@Override
	public boolean downloadSuccessful()
	{
		boolean ans = downloadedOk;
		//---------------------------------------------
		//	If there were no resources, assume success.
		//---------------------------------------------
		if( getRequiredExternalResourcesList().size() == 0 )
			ans = true;
		return( ans );
	}

	/**
		Returns true if any resource under myResources has
	status 2 (new).
	*/
	public boolean anyNewFiles()
	{
		boolean ans = false;
		for( Iterator it = myResources.iterator(); it.hasNext(); )
		{
			RequiredExternalResource rer =
				(RequiredExternalResource)it.next();
			if( rer.getStatus() == RequiredExternalResource.STATE_FILE_DOWNLOADED )
			{
				ans = true;
				break;
			}
		}
		return( ans );
	}


	/**
	   Method that implements standard behavior of getRequiredExternalResourcesList
		to return an empty ArrayList
	*******************************************************/
	@Override
	public List getRequiredExternalResourcesList()
	{
		return( new ArrayList() );
	}

	/**
	   Returns the named resource, or null if there is none.
	***************************************************/
	@Override
	public RequiredExternalResource getResource( String aName )
	{
		return( (RequiredExternalResource)myResourcesMap.get(aName) );

	}

	/**
	
	 Returns the ids already loaded; runLoad() loads all current
ids except these. By default returns an empty set.
	
	*/

    @Override
    public SortedSet  getLoadedIds()
    {
	return LoaderUtils.EMPTY_SORTED_SET;
    }

	/**
		Runs load for those ids not in getLoadedIds().
		Convenience method that calls runLoad( SortedSet ids).
		@return a List of LoaderResult's.
	**********************************************/
	@Override
	public List runLoad()
	{
	    SortedSet ids = new TreeSet(PdbIdType.getCurrentIds());
	    // Ids that are already loaded are taken out, so only current ids not yet loaded are
	    // processed.
	    ids.removeAll(getLoadedIds());
		return( runLoad( ids ) );
	}
	
	@Override
	public List runLoad(SortedSet ids) {
		// This local list hides the loadResultList field, so the field is never set here.
		List loadResultList = new ArrayList();
		String wmSite = PdbProperties.get("isWorldMasterSite");
		boolean iAmTheMaster = wmSite != null && wmSite.equalsIgnoreCase("true");
		// A loader that is not the world-master site and is Replicable copies its data from the
		// master and skips all download and load steps.
		if( (!iAmTheMaster) && (this instanceof Replicable) ) {
			((Replicable) this).replicateFromMaster(loadResultList);
		}
		else {
			boolean goodToGo = downloadRequiredExternalResources();
			if( !goodToGo ) {
				System.out.println(LoadResultHelper.dumpLoadResultList(loadResultList) );
				throw new RuntimeException("Loader failed to get needed external resources!!!");
			}
			
			if( this instanceof PreLoader ) {
				((PreLoader)this).preDatabaseUnload( loadResultList );
				// The load step runs only if the unload step recorded no errors; otherwise a
				// failure is recorded in its place.
				if( !DataLoaderUtil.hasErrors(loadResultList) ) { 
				  ((PreLoader)this).preDatabaseLoad( loadResultList );
				} else {
					LoadResultHelper cantUnloadLrh = 
						new LoadResultHelper( getClass(), loadResultList, "preLoad" );
					cantUnloadLrh.failed( null, "Failure in " + getClass().getName() +
						".preDatabaseUnload()" );
				}
			}
			
			if( this instanceof PerStructureLoader ) {
				// Each id is unloaded and then loaded again, one at a time, in the sorted order of
				// the set.
				for( Iterator it = ids.iterator(); it.hasNext(); ) {
					String anId = (String)it.next();
					((PerStructureLoader)this).perStructureUnload( anId, loadResultList );
					((PerStructureLoader)this).perStructureLoad( anId, loadResultList );
				}
			}
		
			if( this instanceof PostLoader ) {
				((PostLoader)this).postDatabaseUnload( loadResultList );
				if( !DataLoaderUtil.hasErrors( loadResultList) ) {
					((PostLoader)this).postDatabaseLoad( loadResultList );
				} else {
					LoadResultHelper cantUnloadLrh = new LoadResultHelper(
						getClass(), loadResultList, "postLoad");
					cantUnloadLrh.failed( null, "Failure in " + getClass().getName() +
						".postDatabaseUnload()" );
				}
			}
			// This runs after every step, even when earlier steps recorded errors.
			loadMissing( loadResultList );
		}
		
		return( loadResultList );
	}


	/* basic error management state; false unless a subclass sets it. */
	public boolean isBackedUp() { return backedUp; }
	public boolean wasRecovered() { return recovered; }
}
