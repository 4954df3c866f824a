package org.obnomex.query.result;

import org.obnomex.query.keys.Key;

/**
 * Holds various kinds of info for use by the sort methods in the ResultTable 
 * classes.
 */
public class StringSortInfo implements Comparable, ResultRow {
    
    protected Key aKey=null;
    protected String sortBy=null;
    
    
    /** Creates a new instance of StringSortInfo */
    public StringSortInfo(String sortBy, Key aKey) {
        this.sortBy=sortBy;
        this.aKey=aKey; 
    }
    
    /**
     * A null sortBy throws a NullPointerException. Ordering is by UTF-16 code unit values, so it
     * is case-sensitive.
     */
    public int compareTo(Object o) {
        if (o instanceof StringSortInfo) {
            return sortBy.compareTo(((StringSortInfo)o).sortBy);
        } else {
            // Any object not of this class is ranked higher
            return -1;
        }
    }
    
    public Key getKey() {
        return aKey;
    }
    
    public String getSortBy() {
        return sortBy;
    }
    
    
    
    
    public String getSortInfo() {
        return sortBy;
    }    
}
