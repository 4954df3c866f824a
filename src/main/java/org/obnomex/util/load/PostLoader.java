package org.obnomex.util.load;

import java.util.List;

/**
 * A loader that also decides whether it runs. Its unload and load add to the process's shared
 * statement list.
 */
public interface PostLoader extends Loader, RunDecidable {
	
	/**
	 * This method should unload data from db1.
	 * @param stmtList The list of sql statements the process has collected incrementally.
	 */
	public void postDatabaseUnload(List stmtList);
	
	/**
	 * This method should load data into db1 from things you have already gotten from the server.
	 * @param stmtList The list of sql statements the process has collected incrementally.
	 */
	public void postDatabaseLoad(List stmtList);

}
