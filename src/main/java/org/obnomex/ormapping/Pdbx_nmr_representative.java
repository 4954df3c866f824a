/*
 * Names one representative conformer and the criteria it was picked by, as two strings that start
 * null and are stored and returned unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_representative (table pdbx_nmr_representative).
 */
public class Pdbx_nmr_representative extends OrMappingBean {

	/**
	 * No check here ties this identifier to a row of any other class.
	 */
	private String conformer_id;
	private String selection_criteria;

	public String getConformer_id() {
		return conformer_id;
	}

	public void setConformer_id(String conformer_id) {
		this.conformer_id = conformer_id;
	}

	public String getSelection_criteria() {
		return selection_criteria;
	}

	public void setSelection_criteria(String selection_criteria) {
		this.selection_criteria = selection_criteria;
	}
}
