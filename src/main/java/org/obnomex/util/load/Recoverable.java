package org.obnomex.util.load;

/**
 * This is an interface to allow the system to restore an 
 * entity to its pre-load state if things go totally bust.
 *
 */
public interface Recoverable {
	
	/** Back up the tables affected by the loader. */
	public void backupTables();
	
	/** Has the loader been backed up? */
	public boolean isBackedUp();
	/**
	 * Restore the tables affected by the loader to their 
	 * state prior to running the loader.
	 */
	public void restoreTables();
	
	/** Was the object's table recovered? */
	public boolean wasRecovered();
	
	/** Delete the files made by backupTables. */
	public void deleteBackupFiles();

}
