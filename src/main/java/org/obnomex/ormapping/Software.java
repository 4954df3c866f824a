/*
 * Describes one software entry by name, classification and version, three strings that start null
 * and are stored and returned unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category software (table software).
 */
public class Software extends OrMappingBean {

	private String name;
	private String classification;
	/**
	 * Version is text, so comparing versions needs the caller to parse them.
	 */
	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
