/*
 * Describes one alignment between a chain and a database sequence. It holds an alignment id, a
 * strand and an accession, plus begin and end positions in both numberings. Positions in database
 * and chain numbering are boxed Integer, while the author-numbered bounds are strings. The
 * accessors store and return values unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_ref_seq (table struct_ref_seq).
 */
public class Struct_ref_seq extends OrMappingBean {

	private String align_id;
	private String pdbx_strand_id;
	private String pdbx_db_accession;
	/**
	 * If the two ranges align one to one, seq 1 to 100 against db 21 to 120 gives an offset of 21
	 * - 1 = 20, so chain position p maps to database position p + 20; this class computes no such
	 * mapping itself.
	 */
	private Integer db_align_beg;
	private Integer db_align_end;
	private Integer seq_align_beg;
	private Integer seq_align_end;
	/**
	 * Unlike seq_align_beg and seq_align_end, the author bounds are strings, so they are never
	 * compared numerically here and may hold characters other than digits.
	 */
	private String pdbx_auth_seq_align_beg;
	private String pdbx_auth_seq_align_end;

	public String getAlign_id() {
		return align_id;
	}

	public void setAlign_id(String align_id) {
		this.align_id = align_id;
	}

	public String getPdbx_strand_id() {
		return pdbx_strand_id;
	}

	public void setPdbx_strand_id(String pdbx_strand_id) {
		this.pdbx_strand_id = pdbx_strand_id;
	}

	public String getPdbx_db_accession() {
		return pdbx_db_accession;
	}

	public void setPdbx_db_accession(String pdbx_db_accession) {
		this.pdbx_db_accession = pdbx_db_accession;
	}

	public Integer getDb_align_beg() {
		return db_align_beg;
	}

	public void setDb_align_beg(Integer db_align_beg) {
		this.db_align_beg = db_align_beg;
	}

	public Integer getDb_align_end() {
		return db_align_end;
	}

	public void setDb_align_end(Integer db_align_end) {
		this.db_align_end = db_align_end;
	}

	public Integer getSeq_align_beg() {
		return seq_align_beg;
	}

	public void setSeq_align_beg(Integer seq_align_beg) {
		this.seq_align_beg = seq_align_beg;
	}

	public Integer getSeq_align_end() {
		return seq_align_end;
	}

	public void setSeq_align_end(Integer seq_align_end) {
		this.seq_align_end = seq_align_end;
	}

	public String getPdbx_auth_seq_align_beg() {
		return pdbx_auth_seq_align_beg;
	}

	public void setPdbx_auth_seq_align_beg(String pdbx_auth_seq_align_beg) {
		this.pdbx_auth_seq_align_beg = pdbx_auth_seq_align_beg;
	}

	public String getPdbx_auth_seq_align_end() {
		return pdbx_auth_seq_align_end;
	}

	public void setPdbx_auth_seq_align_end(String pdbx_auth_seq_align_end) {
		this.pdbx_auth_seq_align_end = pdbx_auth_seq_align_end;
	}
}
