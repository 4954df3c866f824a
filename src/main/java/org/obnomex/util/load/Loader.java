package org.obnomex.util.load;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.util.middle.ProgressListener;

public interface Loader
{
	/**
	 * Stage tags passed to LoadResultHelper. LoadRunner also uses the literal "STRUCTURE_LOAD" for
	 * the structure loader.
	 */
	public static final String PRE_LOAD = "preLoad";
	public static final String POST_LOAD = "postLoad";

	public static final int LOAD_STAGE_PRE_LOAD = 1;
	public static final int LOAD_STAGE_PER_STRUCTURE_LOAD = 2;
	public static final int LOAD_STAGE_PER_STRUCTURE_UNLOAD = 3;
	public static final int LOAD_STAGE_POST_LOAD = 4;
	
	public List getRequiredPredecessors();
	public List getDependentLoaders();
	public List getRequiredExternalResourcesList();
	public Map getRequiredExternalResourcesMap();
	public RequiredExternalResource getResource(String resourceName);
	public boolean downloadRequiredExternalResources();
	/**
	 * When false, LoadRunner skips this loader in the pre-load and post-load phases.
	 */
	public boolean downloadSuccessful();
	public SortedSet getLoadedIds();
	public List runLoad(SortedSet loadIds);
	public List runLoad();
	
	/**
		Loads data for structure ids that are missing it,
		adding results to the given list.
	*/
	public void loadMissing(List loadResultList);
	
	/**
		Releases the load results list held by this loader.
	*/
	public void detachLoadResultsList();
	
	// ================================================================
	
	public ProgressListener getCurrentProgressListener();
	
}
