/*
 * Describes one strand range of a sheet: its own id, the sheet it belongs to, the beginning label
 * chain, begin and end sequence numbers, and both author chains. Values pass unchanged through the
 * accessors.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_sheet_range (table struct_sheet_range).
 */
public class Struct_sheet_range extends OrMappingBean {

	private String id_;
	/**
	 * Held as a plain string rather than as a Struct_sheet reference; nothing here checks that a
	 * matching sheet exists.
	 */
	private String sheet_id;
	private String beg_label_asym_id;
	/**
	 * Both bounds may be null; for a range from 5 to 9 the strand covers 9 - 5 + 1 = 5 positions
	 * when both ends are counted.
	 */
	private Integer beg_label_seq_id;
	private Integer end_label_seq_id;
	private String beg_auth_asym_id;
	private String end_auth_asym_id;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getSheet_id() {
		return sheet_id;
	}

	public void setSheet_id(String sheet_id) {
		this.sheet_id = sheet_id;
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
}
