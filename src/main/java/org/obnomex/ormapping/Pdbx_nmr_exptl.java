/*
 * Pairs an experiment identifier with a type text for one row; both are strings that start null
 * and are stored and returned unchanged by their accessors.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_exptl (table pdbx_nmr_exptl).
 */
public class Pdbx_nmr_exptl extends OrMappingBean {

	private String experiment_id;
	private String type;

	public String getExperiment_id() {
		return experiment_id;
	}

	public void setExperiment_id(String experiment_id) {
		this.experiment_id = experiment_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
