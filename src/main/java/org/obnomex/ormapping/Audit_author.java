/*
 * Bean holding one author name with an Integer pdbx_ordinal, through plain accessors.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category audit_author (table audit_author).
 */
public class Audit_author extends OrMappingBean {

	private String name;
	/**
	 * Boxed Integer that mmCIF uses to order authors; null when unset.
	 */
	private Integer pdbx_ordinal;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPdbx_ordinal() {
		return pdbx_ordinal;
	}

	public void setPdbx_ordinal(Integer pdbx_ordinal) {
		this.pdbx_ordinal = pdbx_ordinal;
	}
}
