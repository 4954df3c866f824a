/*
 * Adds accessors for the structure result table and the general result table to SimpleQuery.
 */
package org.obnomex.query.simple;

import org.obnomex.query.result.ResultTable;
import org.obnomex.query.result.StructResultTable;

public interface StructureQuery extends SimpleQuery {
	
	/**
	 * @return Returns the structResultTable.
	 */
	public StructResultTable getStructResultTable();
	public ResultTable getResult();
}
