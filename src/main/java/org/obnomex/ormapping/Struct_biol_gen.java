/*
 * Pairs a biol_id with an asym_id for one row, as two plain strings that start null and pass
 * through their accessors unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_biol_gen (table struct_biol_gen).
 */
public class Struct_biol_gen extends OrMappingBean {

	private String biol_id;
	private String asym_id;

	public String getBiol_id() {
		return biol_id;
	}

	public void setBiol_id(String biol_id) {
		this.biol_id = biol_id;
	}

	public String getAsym_id() {
		return asym_id;
	}

	public void setAsym_id(String asym_id) {
		this.asym_id = asym_id;
	}
}
