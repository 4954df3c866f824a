package org.obnomex.util.load;

import java.util.List;

/**
 * This interface declares an object to be "Replicable".
 * This means that it can be loaded from a file and unloaded
 * completely using information supplied by the master site, 
 * requiring no external file retrieval or other processing.
 * Classes implementing this should have only those replication
 * methods defined in this interface.
 *
 */
public interface Replicable {
	
	/**
	 * This method ignores what it has and goes to the 
	 * master db copy of the database, and gets the attribute.
	 * @param stmtList The list of sql statements the process has collected incrementally.
	 * @return True if successful, false if not.
	 */
	public boolean replicateFromMaster(List stmtList);

}
