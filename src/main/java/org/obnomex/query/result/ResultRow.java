package org.obnomex.query.result;

import org.obnomex.query.keys.Key;

/**
 * Interface to objects that make up the QueryResultTable 
 */
public interface ResultRow {
	
	/**
	 * Key identifying the row.
	 */
	public Key getKey();
	/**
	 * Display text of the row's sort value.
	 */
	public String getSortInfo();

}
