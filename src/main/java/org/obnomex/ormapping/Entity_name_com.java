/*
 * Holds one entity_name_com row, an entity_id and a name. Datablock.toXml writes each as an
 * element and omits it when null.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category entity_name_com (table entity_name_com).
 */
public class Entity_name_com extends OrMappingBean {

	private String entity_id;
	private String name;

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
}
