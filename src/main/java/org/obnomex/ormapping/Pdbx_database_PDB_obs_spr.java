/*
 * Holds one pdbx_database_PDB_obs_spr row as five nullable strings. A convenience constructor
 * fills four of them and attaches the row to its datablock in one call.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_database_PDB_obs_spr (table pdbx_database_pdb_obs_spr).
 */
public class Pdbx_database_PDB_obs_spr extends OrMappingBean {

	private String id_;
	/**
	 * The date is kept as a String, so toXml writes it exactly as set. Database_PDB_rev, by
	 * contrast, holds its dates as java.util.Date values.
	 */
	private String date;
	private String pdb_id;
	private String replace_pdb_id;
	private String details;

	/**
	 * Needed alongside the five-argument constructor, since declaring any constructor removes the
	 * implicit no-argument one.
	 */
	public Pdbx_database_PDB_obs_spr() {
	}

	/**
	 * Sets four items, and the owning datablock through the inherited setDatablock. details stays
	 * null until setDetails is called, so until then toXml leaves it out.
	 */
	public Pdbx_database_PDB_obs_spr(Datablock datablock, String date, String id_, String pdb_id,
			String replace_pdb_id) {
		setDatablock(datablock);
		this.date = date;
		this.id_ = id_;
		this.pdb_id = pdb_id;
		this.replace_pdb_id = replace_pdb_id;
	}

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPdb_id() {
		return pdb_id;
	}

	public void setPdb_id(String pdb_id) {
		this.pdb_id = pdb_id;
	}

	public String getReplace_pdb_id() {
		return replace_pdb_id;
	}

	public void setReplace_pdb_id(String replace_pdb_id) {
		this.replace_pdb_id = replace_pdb_id;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
