/*
 * Holds one exptl_crystal row, an id and two Float measures, for Datablock.toXml to write as
 * elements.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category exptl_crystal (table exptl_crystal).
 */
public class Exptl_crystal extends OrMappingBean {

	private String id_;
	/**
	 * The capital M survives. Introspector lowercases only the first letter of Density_Matthews,
	 * so toXml writes density_Matthews.
	 */
	private Float density_Matthews;
	private Float density_percent_sol;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public Float getDensity_Matthews() {
		return density_Matthews;
	}

	public void setDensity_Matthews(Float density_Matthews) {
		this.density_Matthews = density_Matthews;
	}

	public Float getDensity_percent_sol() {
		return density_percent_sol;
	}

	public void setDensity_percent_sol(Float density_percent_sol) {
		this.density_percent_sol = density_percent_sol;
	}
}
