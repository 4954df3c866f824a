/*
 * Describes one conformation segment by its identifier and type and by where it begins and ends.
 * The sequence bounds are boxed Integer, while the chain identifiers and the helix id are strings.
 * The accessors store and return values unchanged, so no ordering of begin and end is checked.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_conf (table struct_conf).
 */
public class Struct_conf extends OrMappingBean {

	/**
	 * The trailing underscore yields the accessors getId_ and setId_; Struct_conn, Struct_ref and
	 * Struct_sheet_range use the same pattern.
	 */
	private String id_;
	private String conf_type_id;
	/**
	 * Only the beginning label chain is held here, while both the beginning and ending author
	 * chains are, so a segment's ending label chain cannot be read from this class.
	 */
	private String beg_label_asym_id;
	/**
	 * A segment from residue 10 to 25 has beg_label_seq_id 10 and end_label_seq_id 25, and its
	 * length counting both ends is 25 - 10 + 1 = 16; either bound may be null, so check before
	 * unboxing.
	 */
	private Integer beg_label_seq_id;
	private Integer end_label_seq_id;
	private String beg_auth_asym_id;
	private String end_auth_asym_id;
	private String pdbx_PDB_helix_id;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getConf_type_id() {
		return conf_type_id;
	}

	public void setConf_type_id(String conf_type_id) {
		this.conf_type_id = conf_type_id;
	}

	public String getBeg_label_asym_id() {
		return beg_label_asym_id;
	}

	public void setBeg_label_asym_id(String beg_label_asym_id) {
		this.beg_label_asym_id = beg_label_asym_id;
	}

	public Integer getBeg_label_seq_id() {
		return beg_label_seq_id;
	}

	public void setBeg_label_seq_id(Integer beg_label_seq_id) {
		this.beg_label_seq_id = beg_label_seq_id;
	}

	public Integer getEnd_label_seq_id() {
		return end_label_seq_id;
	}

	public void setEnd_label_seq_id(Integer end_label_seq_id) {
		this.end_label_seq_id = end_label_seq_id;
	}

	public String getBeg_auth_asym_id() {
		return beg_auth_asym_id;
	}

	public void setBeg_auth_asym_id(String beg_auth_asym_id) {
		this.beg_auth_asym_id = beg_auth_asym_id;
	}

	public String getEnd_auth_asym_id() {
		return end_auth_asym_id;
	}

	public void setEnd_auth_asym_id(String end_auth_asym_id) {
		this.end_auth_asym_id = end_auth_asym_id;
	}

	public String getPdbx_PDB_helix_id() {
		return pdbx_PDB_helix_id;
	}

	public void setPdbx_PDB_helix_id(String pdbx_PDB_helix_id) {
		this.pdbx_PDB_helix_id = pdbx_PDB_helix_id;
	}
}
