/*
 * Holds one reflection-statistics row as seven boxed Float values, each null until set and stored
 * and returned without conversion or checks.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category reflns (table reflns).
 */
public class Reflns extends OrMappingBean {

	private Float b_iso_Wilson_estimate;
	/**
	 * High and low resolution are set independently; nothing enforces any order between them, so a
	 * caller relying on one being the smaller must check it.
	 */
	private Float d_resolution_high;
	private Float d_resolution_low;
	/**
	 * Unboxing any of these Float fields while it is null throws NullPointerException, as in float
	 * r = getPdbx_Rmerge_I_obs() on a row that lacks the item.
	 */
	private Float pdbx_Rmerge_I_obs;
	private Float pdbx_netI_over_av_sigmaI;
	private Float pdbx_redundancy;
	/**
	 * Stored as given with no clamping, so a value above 100 passes through unchanged.
	 */
	private Float percent_possible_obs;

	public Float getB_iso_Wilson_estimate() {
		return b_iso_Wilson_estimate;
	}

	public void setB_iso_Wilson_estimate(Float b_iso_Wilson_estimate) {
		this.b_iso_Wilson_estimate = b_iso_Wilson_estimate;
	}

	public Float getD_resolution_high() {
		return d_resolution_high;
	}

	public void setD_resolution_high(Float d_resolution_high) {
		this.d_resolution_high = d_resolution_high;
	}

	public Float getD_resolution_low() {
		return d_resolution_low;
	}

	public void setD_resolution_low(Float d_resolution_low) {
		this.d_resolution_low = d_resolution_low;
	}

	public Float getPdbx_Rmerge_I_obs() {
		return pdbx_Rmerge_I_obs;
	}

	public void setPdbx_Rmerge_I_obs(Float pdbx_Rmerge_I_obs) {
		this.pdbx_Rmerge_I_obs = pdbx_Rmerge_I_obs;
	}

	public Float getPdbx_netI_over_av_sigmaI() {
		return pdbx_netI_over_av_sigmaI;
	}

	public void setPdbx_netI_over_av_sigmaI(Float pdbx_netI_over_av_sigmaI) {
		this.pdbx_netI_over_av_sigmaI = pdbx_netI_over_av_sigmaI;
	}

	public Float getPdbx_redundancy() {
		return pdbx_redundancy;
	}

	public void setPdbx_redundancy(Float pdbx_redundancy) {
		this.pdbx_redundancy = pdbx_redundancy;
	}

	public Float getPercent_possible_obs() {
		return percent_possible_obs;
	}

	public void setPercent_possible_obs(Float percent_possible_obs) {
		this.percent_possible_obs = percent_possible_obs;
	}
}
