/*
 * Pairs a result key with a date so result rows can be ordered by time; compareTo orders by the
 * date, and getSortInfo formats it with DateUtility for display.
 */
package org.obnomex.query.result;

import java.util.Date;

import org.obnomex.query.keys.Key;
import org.obnomex.util.web.DateUtility;

public class DateSortInfo implements Comparable, ResultRow {
	
	protected Key aKey = null;
	protected Date sortBy = null;
	
	/**
	 * Ctor
	 */
	public DateSortInfo(Date sortBy, Key aKey) {
		super();
		this.sortBy = sortBy;
		this.aKey = aKey;
	}

	/**
	 * Any object that is not a DateSortInfo, null included, yields -1, so this row sorts first
	 * against it.
	 */
	public int compareTo(Object o) {
		
		if ((o instanceof DateSortInfo)) {			
			return this.sortBy.compareTo(((DateSortInfo) o).sortBy);		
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
	public Date getSortBy() {
		return sortBy;
	}

	public String getSortInfo() {
		return DateUtility.format(sortBy);
	}

}
