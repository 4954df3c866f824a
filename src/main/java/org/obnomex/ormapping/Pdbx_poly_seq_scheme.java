/*
 * Maps one residue position of a polymer chain to several alternative numberings and residue
 * names. Two of the numbers are boxed Integer and may be null. The other numberings and all names
 * are strings, so they are never parsed or compared numerically here. Each accessor stores or
 * returns its value unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_poly_seq_scheme (table pdbx_poly_seq_scheme).
 */
public class Pdbx_poly_seq_scheme extends OrMappingBean {

	private String asym_id;
	private String entity_id;
	/**
	 * seq_id and ndb_seq_num are Integer while pdb_seq_num and auth_seq_num are String, so code
	 * comparing them must convert one side; Integer 5 and the String "5" are not equal through
	 * equals.
	 */
	private Integer seq_id;
	private String mon_id;
	private Integer ndb_seq_num;
	private String pdb_seq_num;
	private String auth_seq_num;
	/**
	 * The three residue-name variants, mon_id, pdb_mon_id and auth_mon_id, are kept independently;
	 * nothing here keeps them in step.
	 */
	private String pdb_mon_id;
	private String auth_mon_id;
	private String pdb_strand_id;
	/**
	 * The insertion code is stored apart from pdb_seq_num, so identifying a residue by that
	 * numbering needs both values.
	 */
	private String pdb_ins_code;
	/**
	 * Held as text, not as a Boolean, so any flag value must be compared as a string.
	 */
	private String hetero;

	public String getAsym_id() {
		return asym_id;
	}

	public void setAsym_id(String asym_id) {
		this.asym_id = asym_id;
	}

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public Integer getSeq_id() {
		return seq_id;
	}

	public void setSeq_id(Integer seq_id) {
		this.seq_id = seq_id;
	}

	public String getMon_id() {
		return mon_id;
	}

	public void setMon_id(String mon_id) {
		this.mon_id = mon_id;
	}

	public Integer getNdb_seq_num() {
		return ndb_seq_num;
	}

	public void setNdb_seq_num(Integer ndb_seq_num) {
		this.ndb_seq_num = ndb_seq_num;
	}

	public String getPdb_seq_num() {
		return pdb_seq_num;
	}

	public void setPdb_seq_num(String pdb_seq_num) {
		this.pdb_seq_num = pdb_seq_num;
	}

	public String getAuth_seq_num() {
		return auth_seq_num;
	}

	public void setAuth_seq_num(String auth_seq_num) {
		this.auth_seq_num = auth_seq_num;
	}

	public String getPdb_mon_id() {
		return pdb_mon_id;
	}

	public void setPdb_mon_id(String pdb_mon_id) {
		this.pdb_mon_id = pdb_mon_id;
	}

	public String getAuth_mon_id() {
		return auth_mon_id;
	}

	public void setAuth_mon_id(String auth_mon_id) {
		this.auth_mon_id = auth_mon_id;
	}

	public String getPdb_strand_id() {
		return pdb_strand_id;
	}

	public void setPdb_strand_id(String pdb_strand_id) {
		this.pdb_strand_id = pdb_strand_id;
	}

	public String getPdb_ins_code() {
		return pdb_ins_code;
	}

	public void setPdb_ins_code(String pdb_ins_code) {
		this.pdb_ins_code = pdb_ins_code;
	}

	public String getHetero() {
		return hetero;
	}

	public void setHetero(String hetero) {
		this.hetero = hetero;
	}
}
