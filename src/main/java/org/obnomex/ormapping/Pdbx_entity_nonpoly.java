/*
 * Holds three text items of one row as mutable properties; each setter stores its argument as
 * given, null included, and each getter returns that same reference.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_entity_nonpoly (table pdbx_entity_nonpoly).
 */
public class Pdbx_entity_nonpoly extends OrMappingBean {

	/**
	 * All three fields stay null until set.
	 */
	private String entity_id;
	private String name;
	private String comp_id;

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

	public String getComp_id() {
		return comp_id;
	}

	public void setComp_id(String comp_id) {
		this.comp_id = comp_id;
	}
}
