package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category diffrn (table diffrn).
 */
public class Diffrn extends OrMappingBean {

	private String id_;
	/**
	 * Boxed Float, so an unset temperature stays null and toXml leaves it out instead of writing
	 * 0.0.
	 */
	private Float ambient_temp;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public Float getAmbient_temp() {
		return ambient_temp;
	}

	public void setAmbient_temp(Float ambient_temp) {
		this.ambient_temp = ambient_temp;
	}
}
