/*
 * Fetches every column of one quick-report view for a single structure id, sorted by a
 * caller-given column list. The view name, sort order and where clause are built as strings and
 * passed to QueryLookupValues.lookup. Its SQLException is rethrown as AnalysisException.
 */
package org.obnomex.reports;

import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.AnalysisException;
import org.obnomex.util.error.DatabaseNotAvailableException;

public class QuickReportsBean {
	
	/**
	 * The private constructor means the class is used only through its static method.
	 */
	private QuickReportsBean() {
		
	}
	
	public static CachedRowSet getReportData(String pdbId, String quickReportType, String sortBy, boolean isAscending) 
		throws AnalysisException, DatabaseNotAvailableException {
		
		String[] columnNames = {"*"};
		// escape quotes so the id stays inside the SQL string literal
		String whereClause = "STRUCTURE_ID = '" + String.valueOf(pdbId).replace("'", "''") + "'";
		CachedRowSet cachedRowSet = null;
		// Only word characters are accepted, because the type becomes part of the view name. For
		// example, "groove_dimension" gives V_NA_GROOVE_DIMENSION.
		if(!quickReportType.matches("\\w+")) {
			throw new IllegalArgumentException("Invalid quick report type");
		}
		// Accepts comma-separated names that may contain dots, such as "pair_number, sx". ASC or
		// DESC is appended after this check.
		if(sortBy != null && !sortBy.matches("\\s*[\\w.]+(\\s*,\\s*[\\w.]+)*\\s*")) {
			throw new IllegalArgumentException("Invalid sort column");
		}
		String tableName = "V_NA_" + quickReportType.toUpperCase();
		
		// create the sort order for the query
		if(isAscending) {
			sortBy = sortBy + " ASC";
		} else {
			sortBy = sortBy + " DESC";
		}
        try {
        	cachedRowSet = QueryLookupValues.lookup(tableName, columnNames, sortBy, whereClause);	
        }
        catch(SQLException sqle) {
            throw new AnalysisException("SQL Bomb in Quick Reports",sqle);
        }
		
		return cachedRowSet;
	}
	
}
