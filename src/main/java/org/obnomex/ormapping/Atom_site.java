/*
 * Bean for one atom record: atom and residue identifiers, chain and entity labels, Cartesian
 * coordinates, occupancy, isotropic B value, formal charge and model number. Each value has a
 * plain getter and setter with no checks, and the class adds nothing beyond these accessors to
 * OrMappingBean.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category atom_site (table atom_site).
 */
public class Atom_site extends OrMappingBean {

	private String id_;
	private String group_PDB;
	private String type_symbol;
	/**
	 * The label_ fields and the auth_ fields further down are the two parallel mmCIF identifier
	 * sets, archive-assigned and author-assigned, and may differ for the same atom.
	 */
	private String label_atom_id;
	private String label_alt_id;
	private String label_comp_id;
	private String label_asym_id;
	private String label_entity_id;
	/**
	 * label_seq_id is an Integer while auth_seq_id is a String, so code comparing the two must
	 * convert one side.
	 */
	private Integer label_seq_id;
	/**
	 * Insertion code kept as a String; together with auth_seq_id it tells apart residues that
	 * share a number.
	 */
	private String pdbx_PDB_ins_code;
	/**
	 * Coordinates and the values after them are boxed Floats, so an absent value stays null;
	 * unboxing without a check throws NullPointerException, and float keeps about seven
	 * significant digits.
	 */
	private Float cartn_x;
	private Float cartn_y;
	private Float cartn_z;
	/**
	 * In mmCIF occupancy is a fraction, normally between 0 and 1; no setter here enforces that
	 * range.
	 */
	private Float occupancy;
	private Float b_iso_or_equiv;
	/**
	 * Boxed Integer, so an unknown formal charge is null rather than 0.
	 */
	private Integer pdbx_formal_charge;
	private String auth_seq_id;
	private String auth_comp_id;
	private String auth_asym_id;
	private String auth_atom_id;
	/**
	 * Integer model number; multi-model entries hold each atom once per model, and this field
	 * tells those copies apart when filtering.
	 */
	private Integer pdbx_PDB_model_num;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getGroup_PDB() {
		return group_PDB;
	}

	public void setGroup_PDB(String group_PDB) {
		this.group_PDB = group_PDB;
	}

	public String getType_symbol() {
		return type_symbol;
	}

	public void setType_symbol(String type_symbol) {
		this.type_symbol = type_symbol;
	}

	public String getLabel_atom_id() {
		return label_atom_id;
	}

	public void setLabel_atom_id(String label_atom_id) {
		this.label_atom_id = label_atom_id;
	}

	public String getLabel_alt_id() {
		return label_alt_id;
	}

	public void setLabel_alt_id(String label_alt_id) {
		this.label_alt_id = label_alt_id;
	}

	public String getLabel_comp_id() {
		return label_comp_id;
	}

	public void setLabel_comp_id(String label_comp_id) {
		this.label_comp_id = label_comp_id;
	}

	public String getLabel_asym_id() {
		return label_asym_id;
	}

	public void setLabel_asym_id(String label_asym_id) {
		this.label_asym_id = label_asym_id;
	}

	public String getLabel_entity_id() {
		return label_entity_id;
	}

	public void setLabel_entity_id(String label_entity_id) {
		this.label_entity_id = label_entity_id;
	}

	public Integer getLabel_seq_id() {
		return label_seq_id;
	}

	public void setLabel_seq_id(Integer label_seq_id) {
		this.label_seq_id = label_seq_id;
	}

	public String getPdbx_PDB_ins_code() {
		return pdbx_PDB_ins_code;
	}

	public void setPdbx_PDB_ins_code(String pdbx_PDB_ins_code) {
		this.pdbx_PDB_ins_code = pdbx_PDB_ins_code;
	}

	public Float getCartn_x() {
		return cartn_x;
	}

	public void setCartn_x(Float cartn_x) {
		this.cartn_x = cartn_x;
	}

	public Float getCartn_y() {
		return cartn_y;
	}

	public void setCartn_y(Float cartn_y) {
		this.cartn_y = cartn_y;
	}

	public Float getCartn_z() {
		return cartn_z;
	}

	public void setCartn_z(Float cartn_z) {
		this.cartn_z = cartn_z;
	}

	public Float getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(Float occupancy) {
		this.occupancy = occupancy;
	}

	public Float getB_iso_or_equiv() {
		return b_iso_or_equiv;
	}

	public void setB_iso_or_equiv(Float b_iso_or_equiv) {
		this.b_iso_or_equiv = b_iso_or_equiv;
	}

	public Integer getPdbx_formal_charge() {
		return pdbx_formal_charge;
	}

	public void setPdbx_formal_charge(Integer pdbx_formal_charge) {
		this.pdbx_formal_charge = pdbx_formal_charge;
	}

	public String getAuth_seq_id() {
		return auth_seq_id;
	}

	public void setAuth_seq_id(String auth_seq_id) {
		this.auth_seq_id = auth_seq_id;
	}

	public String getAuth_comp_id() {
		return auth_comp_id;
	}

	public void setAuth_comp_id(String auth_comp_id) {
		this.auth_comp_id = auth_comp_id;
	}

	public String getAuth_asym_id() {
		return auth_asym_id;
	}

	public void setAuth_asym_id(String auth_asym_id) {
		this.auth_asym_id = auth_asym_id;
	}

	public String getAuth_atom_id() {
		return auth_atom_id;
	}

	public void setAuth_atom_id(String auth_atom_id) {
		this.auth_atom_id = auth_atom_id;
	}

	public Integer getPdbx_PDB_model_num() {
		return pdbx_PDB_model_num;
	}

	public void setPdbx_PDB_model_num(Integer pdbx_PDB_model_num) {
		this.pdbx_PDB_model_num = pdbx_PDB_model_num;
	}
}
