/*
 * Holds one database_2 row, a database id and a code, both nullable strings that Datablock.toXml
 * writes as elements when set.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category database_2 (table database_2).
 */
public class Database_2 extends OrMappingBean {

	private String database_id;
	private String database_code;

	public String getDatabase_id() {
		return database_id;
	}

	public void setDatabase_id(String database_id) {
		this.database_id = database_id;
	}

	public String getDatabase_code() {
		return database_code;
	}

	public void setDatabase_code(String database_code) {
		this.database_code = database_code;
	}
}
