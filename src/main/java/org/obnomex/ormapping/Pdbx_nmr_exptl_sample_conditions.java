/*
 * Stores the conditions of one sample row as five strings, each null until set and returned
 * exactly as stored.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_exptl_sample_conditions (table pdbx_nmr_exptl_sample_conditions).
 */
public class Pdbx_nmr_exptl_sample_conditions extends OrMappingBean {

	private String conditions_id;
	/**
	 * Ionic strength, pressure and temperature are text, not numbers, so no unit or range is
	 * checked on them.
	 */
	private String ionic_strength;
	/**
	 * Because the name is upper-case, the accessors are getPH and setPH, and JavaBeans
	 * introspection reports the property as PH, since a name whose first two letters are capitals
	 * is not decapitalized.
	 */
	private String PH;
	private String pressure;
	private String temperature;

	public String getConditions_id() {
		return conditions_id;
	}

	public void setConditions_id(String conditions_id) {
		this.conditions_id = conditions_id;
	}

	public String getIonic_strength() {
		return ionic_strength;
	}

	public void setIonic_strength(String ionic_strength) {
		this.ionic_strength = ionic_strength;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getPH() {
		return PH;
	}

	public void setPH(String PH) {
		this.PH = PH;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
