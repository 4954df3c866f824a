/*
 * Structure query that can also supply its hits as an entity result table.
 */
package org.obnomex.query.simple;

import org.obnomex.query.result.EntityResultTable;

public interface EntityQuery extends StructureQuery {
	EntityResultTable getEntityResultTable();
}
