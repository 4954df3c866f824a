package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category em_assembly (table em_assembly).
 */
public class Em_assembly extends OrMappingBean {

	/**
	 * This is the only item. A row with it unset still writes an empty em_assembly element inside
	 * the category.
	 */
	private String aggregation_state;

	public String getAggregation_state() {
		return aggregation_state;
	}

	public void setAggregation_state(String aggregation_state) {
		this.aggregation_state = aggregation_state;
	}
}
