/*
 * Describes one reference to an external sequence database: an id, a database name and code, the
 * entity it belongs to, an accession and a one-letter sequence. All of them are strings that pass
 * through the accessors unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_ref (table struct_ref).
 */
public class Struct_ref extends OrMappingBean {

	private String id_;
	private String db_name;
	private String db_code;
	private String entity_id;
	private String pdbx_db_accession;
	/**
	 * The one-letter sequence is kept as a single string; nothing here strips whitespace or line
	 * breaks, so its length can exceed the residue count if the source text contained them.
	 */
	private String pdbx_seq_one_letter_code;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getDb_name() {
		return db_name;
	}

	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}

	public String getDb_code() {
		return db_code;
	}

	public void setDb_code(String db_code) {
		this.db_code = db_code;
	}

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public String getPdbx_db_accession() {
		return pdbx_db_accession;
	}

	public void setPdbx_db_accession(String pdbx_db_accession) {
		this.pdbx_db_accession = pdbx_db_accession;
	}

	public String getPdbx_seq_one_letter_code() {
		return pdbx_seq_one_letter_code;
	}

	public void setPdbx_seq_one_letter_code(String pdbx_seq_one_letter_code) {
		this.pdbx_seq_one_letter_code = pdbx_seq_one_letter_code;
	}
}
