/*
 * Describes one sample solution by identifier, contents and solvent system, all held as strings
 * that start null and pass through their accessors unchanged.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_sample_details (table pdbx_nmr_sample_details).
 */
public class Pdbx_nmr_sample_details extends OrMappingBean {

	/**
	 * The same item name appears in Pdbx_nmr_exptl_sample; nothing in either class makes the two
	 * values agree.
	 */
	private String solution_id;
	private String contents;
	private String solvent_system;

	public String getSolution_id() {
		return solution_id;
	}

	public void setSolution_id(String solution_id) {
		this.solution_id = solution_id;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getSolvent_system() {
		return solvent_system;
	}

	public void setSolvent_system(String solvent_system) {
		this.solvent_system = solvent_system;
	}
}
