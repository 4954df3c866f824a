package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_asym (table struct_asym).
 */
public class Struct_asym extends OrMappingBean {

	/**
	 * The trailing underscore in id_ carries into the accessor names getId_ and setId_.
	 */
	private String id_;
	private String entity_id;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}
}
