/*
 * Holds one entity_poly row: an entity id, a type and two sequence strings, each a nullable field
 * behind a plain getter/setter pair read by Datablock.toXml.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category entity_poly (table entity_poly).
 */
public class Entity_poly extends OrMappingBean {

	private String entity_id;
	private String type;
	/**
	 * toXml writes the sequence strings exactly as stored apart from escaping & and <, so any
	 * spaces or line breaks inside them are kept.
	 */
	private String pdbx_seq_one_letter_code;
	private String pdbx_seq_one_letter_code_can;

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPdbx_seq_one_letter_code() {
		return pdbx_seq_one_letter_code;
	}

	public void setPdbx_seq_one_letter_code(String pdbx_seq_one_letter_code) {
		this.pdbx_seq_one_letter_code = pdbx_seq_one_letter_code;
	}

	public String getPdbx_seq_one_letter_code_can() {
		return pdbx_seq_one_letter_code_can;
	}

	public void setPdbx_seq_one_letter_code_can(String pdbx_seq_one_letter_code_can) {
		this.pdbx_seq_one_letter_code_can = pdbx_seq_one_letter_code_can;
	}
}
