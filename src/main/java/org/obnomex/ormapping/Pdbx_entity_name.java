/*
 * Carries three text items of one row through get/set pairs that store and return the given
 * reference unchanged, with no checks or conversion.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_entity_name (table pdbx_entity_name).
 */
public class Pdbx_entity_name extends OrMappingBean {

	/**
	 * Every field starts null and stays null until its setter runs.
	 */
	private String entity_id;
	private String name;
	private String name_type;

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_type() {
		return name_type;
	}

	public void setName_type(String name_type) {
		this.name_type = name_type;
	}
}
