/*
 * Holds a refinement method, free-text details and an integer software ordinal for one row, all
 * stored and returned as given.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_refine (table pdbx_nmr_refine).
 */
public class Pdbx_nmr_refine extends OrMappingBean {

	private String method;
	private String details;
	/**
	 * Boxed Integer, so an absent ordinal is null; unboxing it without a null check throws
	 * NullPointerException.
	 */
	private Integer software_ordinal;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public Integer getSoftware_ordinal() {
		return software_ordinal;
	}

	public void setSoftware_ordinal(Integer software_ordinal) {
		this.software_ordinal = software_ordinal;
	}
}
