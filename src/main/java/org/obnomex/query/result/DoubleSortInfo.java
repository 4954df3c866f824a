/*
 * Pairs a result key with a Double sort value; compareTo orders rows by that number and
 * getSortInfo shows it through Double.toString.
 */
package org.obnomex.query.result;

import org.obnomex.query.keys.Key;

public class DoubleSortInfo implements Comparable, ResultRow {

	protected Key aKey = null;
	protected Double sortBy = null;

	/**
	 * Ctor
	 */
	public DoubleSortInfo(Double sortBy, Key aKey) {
		super();
		this.sortBy = sortBy;
		this.aKey = aKey;
	}

	/**
	 * Another DoubleSortInfo is compared by value; anything else, null included, yields -1, so
	 * this row sorts first.
	 */
	public int compareTo(Object o) {
		
		if ((o instanceof DoubleSortInfo)) {			
			return this.sortBy.compareTo(((DoubleSortInfo) o).sortBy);		
		} else {
			return -1;
		}
		
	}


	/**
	 * @return Returns the aKey.
	 */
	public Key getKey() {
		return aKey;
	}

	/**
	 * @return Returns the sortBy.
	 */
	public Double getSortBy() {
		return sortBy;
	}

	public String getSortInfo() {
		return sortBy.toString();
	}
}
