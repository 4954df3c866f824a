package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_sheet (table struct_sheet).
 */
public class Struct_sheet extends OrMappingBean {

	/**
	 * The only column mapped here. The underscore carries into getId_ and setId_.
	 */
	private String id_;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}
}
