/*
 * Holds one entity row as nullable fields, each with a plain getter and setter. There are id, type
 * and description strings plus two Float measures. Datablock.toXml introspects the class, writes
 * every non-null property as an element, and leaves null items out.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category entity (table entity).
 */
public class Entity extends OrMappingBean {

	/**
	 * toXml writes this property as element id, not id_.
	 */
	private String id_;
	private String type;
	/**
	 * Float values are written with toString, so a weight set to 18015.0f appears as 18015.0. A
	 * Float keeps only about seven significant digits.
	 */
	private Float formula_weight;
	private Float pdbx_number_of_molecules;
	private String pdbx_description;
	private String pdbx_ec;
	private String pdbx_fragment;
	private String pdbx_mutation;
	private String details;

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

	public Float getFormula_weight() {
		return formula_weight;
	}

	public void setFormula_weight(Float formula_weight) {
		this.formula_weight = formula_weight;
	}

	public Float getPdbx_number_of_molecules() {
		return pdbx_number_of_molecules;
	}

	public void setPdbx_number_of_molecules(Float pdbx_number_of_molecules) {
		this.pdbx_number_of_molecules = pdbx_number_of_molecules;
	}

	public String getPdbx_description() {
		return pdbx_description;
	}

	public void setPdbx_description(String pdbx_description) {
		this.pdbx_description = pdbx_description;
	}

	public String getPdbx_ec() {
		return pdbx_ec;
	}

	public void setPdbx_ec(String pdbx_ec) {
		this.pdbx_ec = pdbx_ec;
	}

	public String getPdbx_fragment() {
		return pdbx_fragment;
	}

	public void setPdbx_fragment(String pdbx_fragment) {
		this.pdbx_fragment = pdbx_fragment;
	}

	public String getPdbx_mutation() {
		return pdbx_mutation;
	}

	public void setPdbx_mutation(String pdbx_mutation) {
		this.pdbx_mutation = pdbx_mutation;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
