package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category exptl (table exptl).
 */
public class Exptl extends OrMappingBean {

	/**
	 * entry_id and method are plain text, and an unset one is left out of the XML.
	 */
	private String entry_id;
	private String method;

	public String getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(String entry_id) {
		this.entry_id = entry_id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
