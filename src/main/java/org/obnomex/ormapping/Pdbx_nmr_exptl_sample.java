/*
 * Holds five text items of one sample row; every accessor pair only stores or returns the
 * reference, so no value is parsed, trimmed or validated here.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_exptl_sample (table pdbx_nmr_exptl_sample).
 */
public class Pdbx_nmr_exptl_sample extends OrMappingBean {

	private String solution_id;
	private String component;
	/**
	 * Concentration is a String, not a number, so it keeps whatever text was given; its unit is
	 * held apart in concentration_units, and any arithmetic needs the caller to parse the value
	 * and read the unit.
	 */
	private String concentration;
	private String concentration_units;
	private String isotopic_labeling;

	public String getSolution_id() {
		return solution_id;
	}

	public void setSolution_id(String solution_id) {
		this.solution_id = solution_id;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getConcentration() {
		return concentration;
	}

	public void setConcentration(String concentration) {
		this.concentration = concentration;
	}

	public String getConcentration_units() {
		return concentration_units;
	}

	public void setConcentration_units(String concentration_units) {
		this.concentration_units = concentration_units;
	}

	public String getIsotopic_labeling() {
		return isotopic_labeling;
	}

	public void setIsotopic_labeling(String isotopic_labeling) {
		this.isotopic_labeling = isotopic_labeling;
	}
}
