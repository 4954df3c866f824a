/*
 * Holds one entity_poly_seq row: an entity id, an Integer position and two strings, all nullable
 * and read by Datablock.toXml.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category entity_poly_seq (table entity_poly_seq).
 */
public class Entity_poly_seq extends OrMappingBean {

	private String entity_id;
	/**
	 * An Integer, so a missing position can be null and be left out of the output.
	 */
	private Integer num;
	private String mon_id;
	private String hetero;

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public String getMon_id() {
		return mon_id;
	}

	public void setMon_id(String mon_id) {
		this.mon_id = mon_id;
	}

	public String getHetero() {
		return hetero;
	}

	public void setHetero(String hetero) {
		this.hetero = hetero;
	}
}
