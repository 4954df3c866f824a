/*
 * Records one connection by id, type, the first partner's label chain and both partners' label
 * sequence numbers; values pass through the accessors unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_conn (table struct_conn).
 */
public class Struct_conn extends OrMappingBean {

	private String id_;
	private String conn_type_id;
	private String ptnr1_label_asym_id;
	/**
	 * The two boxed Integers may be null independently; the second partner's chain is not held
	 * here, so only its sequence number is known from this class.
	 */
	private Integer ptnr1_label_seq_id;
	private Integer ptnr2_label_seq_id;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getConn_type_id() {
		return conn_type_id;
	}

	public void setConn_type_id(String conn_type_id) {
		this.conn_type_id = conn_type_id;
	}

	public String getPtnr1_label_asym_id() {
		return ptnr1_label_asym_id;
	}

	public void setPtnr1_label_asym_id(String ptnr1_label_asym_id) {
		this.ptnr1_label_asym_id = ptnr1_label_asym_id;
	}

	public Integer getPtnr1_label_seq_id() {
		return ptnr1_label_seq_id;
	}

	public void setPtnr1_label_seq_id(Integer ptnr1_label_seq_id) {
		this.ptnr1_label_seq_id = ptnr1_label_seq_id;
	}

	public Integer getPtnr2_label_seq_id() {
		return ptnr2_label_seq_id;
	}

	public void setPtnr2_label_seq_id(Integer ptnr2_label_seq_id) {
		this.ptnr2_label_seq_id = ptnr2_label_seq_id;
	}
}
