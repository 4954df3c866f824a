/*
 * Holds one database_PDB_rev row: two Integer items, two dates and a replaces string, each exposed
 * through a getter/setter pair that Datablock.toXml introspects.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category database_PDB_rev (table database_pdb_rev).
 */
public class Database_PDB_rev extends OrMappingBean {

	private Integer num;
	private Integer mod_type;
	/**
	 * These are java.util.Date values, so toXml writes them in Date's toString form, not as stored
	 * text. In Pdbx_database_PDB_obs_spr, by contrast, the date is kept as a String and written
	 * exactly as set.
	 */
	private java.util.Date date;
	private java.util.Date date_original;
	private String replaces;

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getMod_type() {
		return mod_type;
	}

	public void setMod_type(Integer mod_type) {
		this.mod_type = mod_type;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public java.util.Date getDate_original() {
		return date_original;
	}

	public void setDate_original(java.util.Date date_original) {
		this.date_original = date_original;
	}

	public String getReplaces() {
		return replaces;
	}

	public void setReplaces(String replaces) {
		this.replaces = replaces;
	}
}
