/*
 * Identifies a PubMed record by an upper-cased id and finds its structure by passing its own
 * getLoadParentSql query to QueryLookupValues.lookup.
 */
package org.obnomex.query.keys;

import java.util.SortedSet;

import org.obnomex.util.db.QueryLookupValues;

public class PubmedKey extends AbstractKey {
	private static final long serialVersionUID = 1L;

	public PubmedKey(String id) {
        this.id = id.toUpperCase();
        myKeyType = Key.PUBMED_KEY;
    }


    protected Key getParentKeyInstance(String id) {
        Key ans = null;
        SortedSet parentIds = null;
        try {
            parentIds =  QueryLookupValues.lookup(getLoadParentSql());
        }catch (Exception e) {
            e.printStackTrace();
        }
        // When the lookup throws or returns no rows, the result is null. Otherwise only the first
        // struct_id in the sorted result is used, so a record tied to 1ATP and 100D yields 100D.
        if (parentIds != null && parentIds.size() > 0)
            ans = new StructureKey(parentIds.first().toString());
        return ans;
    }

    protected String getLoadParentSql() {
        return new StringBuilder(
            "select struct_id from mv_structure where pubmed_id = '"
        ).append(id.replace("'", "''")).append("'").toString();
    }

    public String toString() { 
        return new StringBuilder("Pubmed ID: ").append(id).toString();
    }
}
