/*
 * Describes one software package by ordinal, name, version, classification and authors; the
 * setters accept any value, null included, and nothing is validated.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_software (table pdbx_nmr_software).
 */
public class Pdbx_nmr_software extends OrMappingBean {

	/**
	 * Boxed Integer, null until set; Pdbx_nmr_refine keeps a software_ordinal of the same type,
	 * but no code here links the two.
	 */
	private Integer ordinal;
	private String name;
	/**
	 * Version stays a string, so it is never compared numerically in this class.
	 */
	private String version;
	private String classification;
	private String authors;

	public Integer getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(Integer ordinal) {
		this.ordinal = ordinal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getAuthors() {
		return authors;
	}

	public void setAuthors(String authors) {
		this.authors = authors;
	}
}
