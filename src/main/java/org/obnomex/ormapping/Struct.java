/*
 * Carries the entry identifier, title and descriptor of one row as strings, stored and returned as
 * given with no length or format check.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct (table struct).
 */
public class Struct extends OrMappingBean {

	private String entry_id;
	/**
	 * Free text; no length limit is applied in this class.
	 */
	private String title;
	private String pdbx_descriptor;

	public String getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(String entry_id) {
		this.entry_id = entry_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPdbx_descriptor() {
		return pdbx_descriptor;
	}

	public void setPdbx_descriptor(String pdbx_descriptor) {
		this.pdbx_descriptor = pdbx_descriptor;
	}
}
