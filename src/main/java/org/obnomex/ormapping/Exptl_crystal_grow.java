/*
 * Holds one exptl_crystal_grow row: a crystal id and two Float values.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category exptl_crystal_grow (table exptl_crystal_grow).
 */
public class Exptl_crystal_grow extends OrMappingBean {

	private String crystal_id;
	/**
	 * getPH yields the property name PH, because Introspector leaves names that start with two
	 * capitals unchanged. toXml therefore writes the element PH.
	 */
	private Float PH;
	private Float temp;

	public String getCrystal_id() {
		return crystal_id;
	}

	public void setCrystal_id(String crystal_id) {
		this.crystal_id = crystal_id;
	}

	public Float getPH() {
		return PH;
	}

	public void setPH(Float PH) {
		this.PH = PH;
	}

	public Float getTemp() {
		return temp;
	}

	public void setTemp(Float temp) {
		this.temp = temp;
	}
}
