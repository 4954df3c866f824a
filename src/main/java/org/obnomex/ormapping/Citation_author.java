/*
 * Holds one citation_author row as three nullable fields behind getter/setter pairs.
 * Datablock.toXml reads them by introspection and writes an element for each one that is not null.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category citation_author (table citation_author).
 */
public class Citation_author extends OrMappingBean {

	private String citation_id;
	private String name;
	private Integer ordinal;

	public String getCitation_id() {
		return citation_id;
	}

	public void setCitation_id(String citation_id) {
		this.citation_id = citation_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(Integer ordinal) {
		this.ordinal = ordinal;
	}
}
