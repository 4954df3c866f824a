/*
 * Keeps two conformer counts and a selection-criteria text for one row, exposed through paired
 * accessors that store and return values without checking them.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_ensemble (table pdbx_nmr_ensemble).
 */
public class Pdbx_nmr_ensemble extends OrMappingBean {

	/**
	 * The counts are boxed Integer, so an unset value is null rather than 0; a caller unboxing one
	 * into an int must check for null first or get a NullPointerException.
	 */
	private Integer conformers_calculated_total_number;
	private Integer conformers_submitted_total_number;
	/**
	 * Free text, kept exactly as given.
	 */
	private String conformer_selection_criteria;

	public Integer getConformers_calculated_total_number() {
		return conformers_calculated_total_number;
	}

	public void setConformers_calculated_total_number(Integer conformers_calculated_total_number) {
		this.conformers_calculated_total_number = conformers_calculated_total_number;
	}

	public Integer getConformers_submitted_total_number() {
		return conformers_submitted_total_number;
	}

	public void setConformers_submitted_total_number(Integer conformers_submitted_total_number) {
		this.conformers_submitted_total_number = conformers_submitted_total_number;
	}

	public String getConformer_selection_criteria() {
		return conformer_selection_criteria;
	}

	public void setConformer_selection_criteria(String conformer_selection_criteria) {
		this.conformer_selection_criteria = conformer_selection_criteria;
	}
}
