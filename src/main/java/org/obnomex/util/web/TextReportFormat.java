/*
 * Turns a CachedRowSet into delimited plain text: formatTextReportHeaders produces the column-name
 * line and formatTextReportData the row lines. Header names are wrapped in single quotes only in
 * non-Excel mode, while cell values are wrapped only in Excel mode.
 */
package org.obnomex.util.web;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.sql.rowset.CachedRowSet;

public class TextReportFormat {

	public static String formatTextReportHeaders(CachedRowSet cachedRowSet, String delimiter
			, boolean isExcelFormat) throws SQLException {
		
		StringBuffer colNames = new StringBuffer();
		  
		ResultSetMetaData resultSetMetaData = cachedRowSet.getMetaData();
		
		int numberOfDisplayColumns = resultSetMetaData.getColumnCount();
		
		// Display columns
	    for (int i = 1; i <= numberOfDisplayColumns; i++) {
	    	if(isExcelFormat){
	    		colNames.append(resultSetMetaData.getColumnName(i));
	    	}else{
		    	colNames.append("'");
				colNames.append(resultSetMetaData.getColumnName(i));
				colNames.append("'");
	    	}
	    	
	        // Do not add a delimiter to the last value
	        if (i < numberOfDisplayColumns) {
	        	colNames.append(delimiter);
	        }
	    }
		return colNames.toString();
	}
	
	/**
	 * Reads rows from the row set's current position with next(), leaving the cursor after the
	 * last row, so a second call returns nothing unless the row set is moved back first.
	 */
	public static String formatTextReportData(CachedRowSet cachedRowSet, String delimiter
			, String nextLine, boolean isExcelFormat) throws SQLException {
		
		ResultSetMetaData resultSetMetaData = cachedRowSet.getMetaData();
		int numberOfDisplayColumns = resultSetMetaData.getColumnCount();
		
		StringBuffer allRows = new StringBuffer();
	
	    while (cachedRowSet.next()) {
		    //columns start at 1
	    	String s = null;
		    for (int i = 1; i <= numberOfDisplayColumns; i++) {

			    if(isExcelFormat){
		    		allRows.append("'");
		    	}
			    
		    	s = cachedRowSet.getString(i);

		        if (s != null) {
		        	
		        	// For a column named SEQUENCE, ignoring case, whitespace inside the value is
		        	// removed by joining its tokens; for example, "ABC DEF" becomes "ABCDEF".
		        	if(resultSetMetaData.getColumnName(i).equalsIgnoreCase("SEQUENCE")){ 
		        		StringTokenizer st = new StringTokenizer(s);

		        		while (st.hasMoreTokens()) {
		        			allRows.append(st.nextToken());
		        		}
		        	}else{
			        	// Other values have each single quote doubled.
			        	allRows.append(StringUtility.escapeQuoteChar(s));
		        	}
		        } else {
		        	// Null cells print as a hyphen.
		        	allRows.append("-");
		        }

		        if(isExcelFormat){
		    		allRows.append("'");
		    	}
		        
		        // Do not add a delimiter to the last value
		        if (i < numberOfDisplayColumns) {
		        	allRows.append(delimiter);
		        }
		    }
		 // Each row ends with a newline after its last value.
		 allRows.append("\n");
		 
	    }

	    return allRows.toString();
	}	

}
