/*
 * Holds one refinement row: an entry identifier, a method text and five single-precision numbers
 * for the resolution limit and R factors. The numbers are boxed Float, so each can be null when
 * the row lacks it. The accessors store and return values without any range checks.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category refine (table refine).
 */
public class Refine extends OrMappingBean {

	private String entry_id;
	/**
	 * A Float keeps about seven significant digits, so a value set from 0.1 reads back as 0.1f,
	 * not as the double 0.1; compare either in float or with a tolerance.
	 */
	private Float ls_d_res_high;
	private Float ls_R_factor_obs;
	/**
	 * The R-factor fields are independent, and none is derived from another here, so setting one
	 * never changes any other.
	 */
	private Float ls_R_factor_R_work;
	private Float ls_R_factor_all;
	private Float ls_R_factor_R_free;
	private String pdbx_method_to_determine_struct;

	public String getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(String entry_id) {
		this.entry_id = entry_id;
	}

	public Float getLs_d_res_high() {
		return ls_d_res_high;
	}

	public void setLs_d_res_high(Float ls_d_res_high) {
		this.ls_d_res_high = ls_d_res_high;
	}

	public Float getLs_R_factor_obs() {
		return ls_R_factor_obs;
	}

	public void setLs_R_factor_obs(Float ls_R_factor_obs) {
		this.ls_R_factor_obs = ls_R_factor_obs;
	}

	public Float getLs_R_factor_R_work() {
		return ls_R_factor_R_work;
	}

	public void setLs_R_factor_R_work(Float ls_R_factor_R_work) {
		this.ls_R_factor_R_work = ls_R_factor_R_work;
	}

	public Float getLs_R_factor_all() {
		return ls_R_factor_all;
	}

	public void setLs_R_factor_all(Float ls_R_factor_all) {
		this.ls_R_factor_all = ls_R_factor_all;
	}

	public Float getLs_R_factor_R_free() {
		return ls_R_factor_R_free;
	}

	public void setLs_R_factor_R_free(Float ls_R_factor_R_free) {
		this.ls_R_factor_R_free = ls_R_factor_R_free;
	}

	public String getPdbx_method_to_determine_struct() {
		return pdbx_method_to_determine_struct;
	}

	public void setPdbx_method_to_determine_struct(String pdbx_method_to_determine_struct) {
		this.pdbx_method_to_determine_struct = pdbx_method_to_determine_struct;
	}
}
