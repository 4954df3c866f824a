/*
 * Pairs a result key with an Integer sort value; compareTo orders rows numerically and getSortInfo
 * shows the number through Integer.toString.
 */
package org.obnomex.query.result;

import org.obnomex.query.keys.Key;

public class IntegerSortInfo implements Comparable, ResultRow {
	
	protected Key aKey = null;
	protected Integer sortBy = null;
	
	/**
	 * Ctor
	 */
	public IntegerSortInfo(Integer sortBy,Key aKey) {
		super();
		this.sortBy = sortBy;
		this.aKey = aKey;
	}

	/**
	 * Another IntegerSortInfo is compared numerically; any other object, null included, gives -1,
	 * so this row sorts ahead of it.
	 */
	public int compareTo(Object o) {
		
		if ((o instanceof IntegerSortInfo)) {			
			return this.sortBy.compareTo(((IntegerSortInfo) o).sortBy);		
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
	public Integer getSortBy() {
		return sortBy;
	}

	public String getSortInfo() {
		return sortBy.toString();
	}
	
	
	
}
