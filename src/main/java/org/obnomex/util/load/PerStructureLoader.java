package org.obnomex.util.load;

import java.util.List;

/**
 * This interface is to be used when you have the following needs:
 * <ul>
 * <li>You have information that is derived from several structures (usually data in memory that hasn't been reduced).</li>
 * <li>However, you need to not change structures more than once (as you would if you were deleting how/who data in revisions).</li>
 * <li>You want to record which structures have been "refreshed" in your loader table at the proper time (all in one transaction).</li>
 * </ul>
 *
 */
public interface PerStructureLoader extends Loader {
	
	/**
	 * This method should load or reload an attribute from db1 for the given structure.  It should 
	 * <b>NOT</b> record it in the loader table, it will be recorded <b>AFTER</b> this method
	 * returns.  This method is responsible for reloading the attribute.  Typically this involves
	 * removing the already existing data for the attribute and replacing it with freshly updated data.
	 * @param structId The id of the structure to load attribute data for.
	 * @param stmtList The list of sql statements the process has collected incrementally.
	 */
	public void perStructureLoad(String structId, List stmtList);
	
	
	/**
	 * This method should delete an attribute from db1 for the given structure.  It should 
	 * <b>NOT</b> record it in the deleted loader table, it will be recorded <b>AFTER</b> this method
	 * returns.  This method is responsible for removing the attribute from the db1 structure.
	 * @param structId The id of the structure to load attribute data for.
	 * @param stmtList The list of sql statements the process has collected incrementally.
	 */
	public void perStructureUnload(String structId, List stmtList);

}
