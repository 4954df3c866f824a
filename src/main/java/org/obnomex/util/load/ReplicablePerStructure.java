package org.obnomex.util.load;

import java.util.List;

/**
 * This interface declares an object to be "Replicable Per Structure".
 * This means that it can be loaded from a file and unloaded
 * completely using information supplied by the master site, 
 * requiring no external file retrieval or other processing.
 * Classes implementing this should have only those replication
 * methods defined in this interface.
 * 
 * It is different from the other replication in that 
 * it allows the loader object of interest to
 * determine if it has changed or partially changed
 * to check at the per structure level.  Otherwise
 * it has the same properties as Replicable.
 *
 */
public interface ReplicablePerStructure {
	
	/**
	 * This method ignores what it has and goes 
	 * get the attribute from the master db copy
	 * of the database for the specific structure.
	 * @param structId The id of the structure we want to be replicating.
	 * @param stmtList The list of sql statements the process has collected incrementally.
	 * @return True if successful, false if not.
	 */
	public boolean replicateFromMaster(String structId, List stmtList);

}
