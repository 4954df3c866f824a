/*
 * Pairs a result key with a Float sort value; compareTo orders rows by that number and getSortInfo
 * shows it through Float.toString.
 */
package org.obnomex.query.result;

import org.obnomex.query.keys.Key;

public class FloatSortInfo implements Comparable, ResultRow {
	
	protected Key aKey = null;
	protected Float sortBy = null;
	
	/**
	 * Ctor
	 */
	public FloatSortInfo(Float sortBy,Key aKey) {
		super();
		this.sortBy = sortBy;
		this.aKey = aKey;
	}

	/**
	 * Another FloatSortInfo is compared by value; anything else, null included, yields -1, so
	 * mixed types never compare as equal.
	 */
	public int compareTo(Object o) {
		
		if ((o instanceof FloatSortInfo)) {			
			return this.sortBy.compareTo(((FloatSortInfo) o).sortBy);		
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
	public Float getSortBy() {
		return sortBy;
	}

	public String getSortInfo() {
		return sortBy.toString();
	}
	
	
	
}
