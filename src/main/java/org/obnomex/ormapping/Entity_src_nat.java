/*
 * Holds one entity_src_nat row: an entity id and two organism name strings. They sit behind plain
 * getter/setter pairs with no checks. Datablock.toXml introspects the class and writes each
 * non-null string as an element named after its property, with & and < escaped.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category entity_src_nat (table entity_src_nat).
 */
public class Entity_src_nat extends OrMappingBean {

	private String entity_id;
	private String common_name;
	private String pdbx_organism_scientific;

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public String getCommon_name() {
		return common_name;
	}

	public void setCommon_name(String common_name) {
		this.common_name = common_name;
	}

	public String getPdbx_organism_scientific() {
		return pdbx_organism_scientific;
	}

	public void setPdbx_organism_scientific(String pdbx_organism_scientific) {
		this.pdbx_organism_scientific = pdbx_organism_scientific;
	}
}
