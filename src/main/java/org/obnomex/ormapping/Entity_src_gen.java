/*
 * Holds one entity_src_gen row as four nullable strings, each with a plain getter and setter,
 * which Datablock.toXml writes as elements when set.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category entity_src_gen (table entity_src_gen).
 */
public class Entity_src_gen extends OrMappingBean {

	private String entity_id;
	private String pdbx_gene_src_scientific_name;
	private String pdbx_host_org_scientific_name;
	/**
	 * Unlike its neighbours, this item has no pdbx_ prefix. toXml uses the property name as the
	 * element name, so renaming the field's getter renames the element.
	 */
	private String host_org_common_name;

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public String getPdbx_gene_src_scientific_name() {
		return pdbx_gene_src_scientific_name;
	}

	public void setPdbx_gene_src_scientific_name(String pdbx_gene_src_scientific_name) {
		this.pdbx_gene_src_scientific_name = pdbx_gene_src_scientific_name;
	}

	public String getPdbx_host_org_scientific_name() {
		return pdbx_host_org_scientific_name;
	}

	public void setPdbx_host_org_scientific_name(String pdbx_host_org_scientific_name) {
		this.pdbx_host_org_scientific_name = pdbx_host_org_scientific_name;
	}

	public String getHost_org_common_name() {
		return host_org_common_name;
	}

	public void setHost_org_common_name(String host_org_common_name) {
		this.host_org_common_name = host_org_common_name;
	}
}
