/*
 * Bean for one chemical component: id_, type, formula, a Float formula_weight, mon_nstd_flag, name
 * and pdbx_synonyms, each read and written through accessors that store values unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category chem_comp (table chem_comp).
 */
public class Chem_comp extends OrMappingBean {

	private String id_;
	private String type;
	private String formula;
	/**
	 * Boxed Float, so an unknown weight stays null; mmCIF gives it in daltons.
	 */
	private Float formula_weight;
	/**
	 * Kept as a String, not a Boolean, so callers compare its text directly.
	 */
	private String mon_nstd_flag;
	private String name;
	/**
	 * All synonyms sit in one String; no splitting is done here.
	 */
	private String pdbx_synonyms;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public Float getFormula_weight() {
		return formula_weight;
	}

	public void setFormula_weight(Float formula_weight) {
		this.formula_weight = formula_weight;
	}

	public String getMon_nstd_flag() {
		return mon_nstd_flag;
	}

	public void setMon_nstd_flag(String mon_nstd_flag) {
		this.mon_nstd_flag = mon_nstd_flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPdbx_synonyms() {
		return pdbx_synonyms;
	}

	public void setPdbx_synonyms(String pdbx_synonyms) {
		this.pdbx_synonyms = pdbx_synonyms;
	}
}
