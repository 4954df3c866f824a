/*
 * Records one point difference between a chain and its reference sequence. It holds the alignment
 * it belongs to, an ordinal, the residue in each sequence, several position numbers and free-text
 * details. The ordinal and seq_num are boxed Integer, and the other positions and names are
 * strings.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_ref_seq_dif (table struct_ref_seq_dif).
 */
public class Struct_ref_seq_dif extends OrMappingBean {

	/**
	 * Held as text under the same name as in Struct_ref_seq; no code here checks that a row with
	 * this id exists.
	 */
	private String align_id;
	private Integer pdbx_ordinal;
	private String mon_id;
	/**
	 * mon_id and db_mon_id are independent strings; either may be null, and this class does not
	 * check whether they are equal.
	 */
	private String db_mon_id;
	/**
	 * seq_num is an Integer, but pdbx_seq_db_seq_num and pdbx_auth_seq_num are strings, so
	 * comparing positions across them needs the caller to convert one side.
	 */
	private Integer seq_num;
	private String pdbx_seq_db_seq_num;
	private String pdbx_auth_seq_num;
	private String pdbx_pdb_strand_id;
	private String details;

	public String getAlign_id() {
		return align_id;
	}

	public void setAlign_id(String align_id) {
		this.align_id = align_id;
	}

	public Integer getPdbx_ordinal() {
		return pdbx_ordinal;
	}

	public void setPdbx_ordinal(Integer pdbx_ordinal) {
		this.pdbx_ordinal = pdbx_ordinal;
	}

	public String getMon_id() {
		return mon_id;
	}

	public void setMon_id(String mon_id) {
		this.mon_id = mon_id;
	}

	public String getDb_mon_id() {
		return db_mon_id;
	}

	public void setDb_mon_id(String db_mon_id) {
		this.db_mon_id = db_mon_id;
	}

	public Integer getSeq_num() {
		return seq_num;
	}

	public void setSeq_num(Integer seq_num) {
		this.seq_num = seq_num;
	}

	public String getPdbx_seq_db_seq_num() {
		return pdbx_seq_db_seq_num;
	}

	public void setPdbx_seq_db_seq_num(String pdbx_seq_db_seq_num) {
		this.pdbx_seq_db_seq_num = pdbx_seq_db_seq_num;
	}

	public String getPdbx_auth_seq_num() {
		return pdbx_auth_seq_num;
	}

	public void setPdbx_auth_seq_num(String pdbx_auth_seq_num) {
		this.pdbx_auth_seq_num = pdbx_auth_seq_num;
	}

	public String getPdbx_pdb_strand_id() {
		return pdbx_pdb_strand_id;
	}

	public void setPdbx_pdb_strand_id(String pdbx_pdb_strand_id) {
		this.pdbx_pdb_strand_id = pdbx_pdb_strand_id;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
