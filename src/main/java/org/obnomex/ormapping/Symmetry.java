/*
 * Holds an entry identifier and a space group name for one row, as two strings that are null until
 * set and returned unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category symmetry (table symmetry).
 */
public class Symmetry extends OrMappingBean {

	private String entry_id;
	/**
	 * The name is stored as given, so two spellings of one group that differ only in spacing
	 * compare as unequal strings.
	 */
	private String space_group_name_H_M;

	public String getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(String entry_id) {
		this.entry_id = entry_id;
	}

	public String getSpace_group_name_H_M() {
		return space_group_name_H_M;
	}

	public void setSpace_group_name_H_M(String space_group_name_H_M) {
		this.space_group_name_H_M = space_group_name_H_M;
	}
}
