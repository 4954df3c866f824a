package org.obnomex.reports;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.AnalysisException;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;

/**
 * Builds report queries over the V_ views, filtered by a list of structure ids.
 */
public class SummaryReports {
	
	/**
	 * Method contains logic for creating a dynamic query by processing the
	 * limit options selected by user and passing the query with columns and
	 * where clauses to the lookup method.
	 *
	 * @param  structureIds 		The structure ids for the query
	 * @param  summaryReportType	The summary report type selected by user
	 * @param  metaDataCollection	The metaDataCollection
	 * @param  sortBy			  	The SORT column specified for the query
	 * @param  isAscending 			true for ascending sort in the query
	 * @return 						CachedRowSet containing result set of the query
	 */
	
	public static CachedRowSet getCustomReportData(Collection structureIds, String summaryReportType, Map metaDataCollection, 
            	String sortBy, boolean isAscending) throws AnalysisException, DatabaseNotAvailableException {
		
		int numColumns = 0;
        // Map keys are table names and values are Vectors of column names. The map's iteration
        // order decides which table is the base table.
        Set allTables = metaDataCollection.keySet();
        Vector columnNames = new Vector(10,10);
        CachedRowSet cachedRowSet = null;
        Iterator structureIdIterator = structureIds.iterator();
        Vector joinTableNames = new Vector(10,10);
        Vector tableColumns = null;
        String prevTableName = " ";
        String currTableName = " ";
        boolean hasCitation = false;
        int j = 0;
        
        // Loop through table collection to process columns to be retrieved and the tables that they belong to
        for(Iterator allTablesIterator = allTables.iterator(); allTablesIterator.hasNext();) {
        	// The first table becomes the base table. Every later table is joined to it on
        	// STRUCTURE_ID.
        	if(j == 0) {
        		prevTableName = (String)allTablesIterator.next();
        		currTableName = prevTableName;
        		PdbLogger.debug("TABLE: " + prevTableName);
        		joinTableNames.add(prevTableName);
        		j++;
        	} else {
        		currTableName = (String)allTablesIterator.next();
        		// Map keys are already distinct, so each table lands in joinTableNames once, in
        		// iteration order.
        		if(!prevTableName.equals(currTableName)) {
        			prevTableName = currTableName;
        			PdbLogger.debug( "TABLE: " + prevTableName);
        			if(!joinTableNames.contains(prevTableName)) {
        				joinTableNames.add(prevTableName);
        			}
        		}
        	}
        	tableColumns = (Vector)metaDataCollection.get(currTableName); // Get the column details for the current table
        	PdbLogger.debug("Size of table columns: " +tableColumns.size());
			// Inserted only while no column has been counted, so the select list starts with the
			// base table's STRUCTURE_ID.
			if(numColumns == 0) {
				columnNames.add(0, "V_" + currTableName + ".STRUCTURE_ID"); 
			}
			// Retrieve all columns details from retrieved table and add them to columnNames vector
        	for(int k = 0; k < tableColumns.size(); k++) {
        		columnNames.add("V_" + currTableName + "." + tableColumns.elementAt(k));
        		numColumns++;
        	}
        	
        }
        
        StringBuffer tableNames = new StringBuffer();
        
        // Retrieve all table names and append them with V_ for view
        for(int k = 0; k < joinTableNames.size(); k++) {
        	
        	if(k != 0) {
        		tableNames.append(", ");
        	}
        	tableNames.append("V_");
        	tableNames.append(joinTableNames.elementAt(k));
        	if(joinTableNames.elementAt(k).equals("CITATION")) {
        		hasCitation = true;
        	}
        	
        }
        
       StringBuffer whereClause = new StringBuffer();
       
       // Join with other table with the base table
       if(joinTableNames.size() > 1) {
       	
       	// For tables A, B and C this gives "V_A.STRUCTURE_ID = V_B.STRUCTURE_ID AND
       	// V_A.STRUCTURE_ID = V_C.STRUCTURE_ID ". The trailing space lets the id filter follow.
       	for(int k = 1; k < joinTableNames.size(); k++) {
       		if(k > 1) {
       			whereClause.append("AND ");
       		}
       		if(k > 0) {
       			whereClause.append("V_");
       		}
       		whereClause.append((String)joinTableNames.elementAt(0));
       		whereClause.append(".STRUCTURE_ID = ");
       		whereClause.append("V_");
       		whereClause.append((String)joinTableNames.elementAt(k));
       		whereClause.append(".STRUCTURE_ID ");
       		
       	}
       }
       int p = 0;
       
       //Populate the where clause with the Structure Ids
       while(structureIdIterator.hasNext()) {
       	// The ids form one parenthesized OR group, preceded by AND only when join conditions
       	// exist. With one table T and ids 1ABC, 2XYZ this gives " (V_T.STRUCTURE_ID = '1ABC' OR
       	// V_T.STRUCTURE_ID = '2XYZ' )". An empty collection adds no id filter.
       	if((p == 0) && (joinTableNames.size() > 1)) {
       		whereClause.append("AND (");
       	} else if(p == 0 && (joinTableNames.size() == 1)) {
       		whereClause.append(" (");
       	}
   		whereClause.append("V_");
   		whereClause.append((String)joinTableNames.elementAt(0));
   		whereClause.append(".STRUCTURE_ID = '");
   		// Doubling single quotes keeps each id inside its SQL string literal.
   		whereClause.append(structureIdIterator.next().toString().replace("'", "''"));
   		whereClause.append("' ");
   	
   		// The closing parenthesis depends on structureIds.size(), so the collection must not
   		// change while it is iterated.
   		if(p < (structureIds.size()-1)) {
       		whereClause.append("OR ");
       	}
   		else {
   			whereClause.append(")");
   		}
       	p++;
       }
       
       PdbLogger.debug("TableNames: "+tableNames);
       
       // print each element of the table column list to log
       for(int q = 0; q < columnNames.size(); q++) {
       	PdbLogger.debug("Column: " + columnNames.elementAt(q));
       }
       
       PdbLogger.debug("whereClause :" +whereClause);
       
       // lookup takes a String[], so each Vector entry is cast. Every entry added above is a
       // String.
       Object[] columnObjectArray = columnNames.toArray();
       String[] columnArray = new String[columnObjectArray.length];
       
       // Convert object array to String array
       for(int m = 0; m < columnObjectArray.length; m++) {
       	columnArray[m] = (String) columnObjectArray[m];
       }
       
       // The sort column is placed directly into the query text, so it must be plain identifiers
       if(sortBy != null && !sortBy.matches("\\s*[A-Za-z0-9_.]+(\\s*,\\s*[A-Za-z0-9_.]+)*\\s*")) {
       	throw new IllegalArgumentException("Invalid summary report sort column");
       }
       if(isAscending) {
      		sortBy = sortBy + " ASC";
      	} else {
      		sortBy = sortBy + " DESC";
      	}
       
       try {
            cachedRowSet = QueryLookupValues.lookup(tableNames.toString(), columnArray, sortBy, whereClause.toString());
       }
       catch(SQLException sqle) {
       	throw new AnalysisException("Sql bomb in Summary Report Generator",sqle);
       }
		
		return cachedRowSet;
	}
	
	/**
	 * Method issues a query to retrieve table data based on a list of structure ids
	 *
	 * @param  structureIds			collection of structure ids for the query
	 * @param  summaryReportType	The summary report type selected by user
	 * @param  sortBy			  	The SORT column specified for the query
	 * @param  isAscending 			true for ascending sort in the query
	 * @return 						CachedRowSet containing result set of the query
	 */

	public static CachedRowSet getSummaryReportData(Collection structureIds, String summaryReportType, 
			String sortBy, boolean isAscending) throws AnalysisException, DatabaseNotAvailableException {
		
		// Reads the single view "V_" plus the report type, selecting all columns.
		String tableName = "V_";
		String reportName = " ";
        String[] columnNames = {"*"};
        StringBuffer whereClause = new StringBuffer();
        CachedRowSet cachedRowSet = null;
        
        Iterator structureIdIterator = structureIds.iterator();
       
		reportName = summaryReportType;
	
		// Append V_ prefix to retrieve table view
		tableName = tableName + reportName;

		int p = 0;
		// For ids 1ABC and 2XYZ this gives "STRUCTURE_ID in ('1ABC','2XYZ')". An empty collection
		// gives "STRUCTURE_ID in ()".
		whereClause.append("STRUCTURE_ID in (");
		
		// Append comma separated the structure ids to the where clause
	    while(structureIdIterator.hasNext()) {
	    		whereClause.append("'");
	    		whereClause.append(structureIdIterator.next().toString().replace("'", "''"));
	    		whereClause.append("'");
	    		// Commas go after all but the last id, counted against structureIds.size().
	    		if(p < (structureIds.size()-1)) {
	    			whereClause.append(",");
	    	    }
	    		p++;
	    }
	    whereClause.append(")");

		// Report type and sort column are placed directly into the query text, so they must be plain identifiers
		if(reportName == null || !reportName.matches("[A-Za-z0-9_]+")
				|| sortBy != null && !sortBy.matches("\\s*[A-Za-z0-9_.]+(\\s*,\\s*[A-Za-z0-9_.]+)*\\s*")) {
			throw new IllegalArgumentException("Invalid summary report type or sort column");
		}

		if(isAscending) {
			sortBy = sortBy + " ASC";
		} else {
			sortBy = sortBy + " DESC";
		}
		
		// Perform lookup based on parameters passed earlier 
		try {
	        cachedRowSet = QueryLookupValues.lookup(tableName, columnNames, sortBy, whereClause.toString());
		}
		catch(SQLException sqle) {
			throw new AnalysisException("SQL Bomb in summary report generator",sqle);
		}
		
		return cachedRowSet;
	}
}
