package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_database_status (table pdbx_database_status).
 */
public class Pdbx_database_status extends OrMappingBean {

	/**
	 * Kept as text. It is null until its setter runs, so a row without this item leaves it null.
	 */
	private String status_code;

	public String getStatus_code() {
		return status_code;
	}

	public void setStatus_code(String status_code) {
		this.status_code = status_code;
	}
}
