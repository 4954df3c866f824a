/*
 * Builds "select distinct" queries over one structure-id column of a table and returns the values
 * as a sorted set. The table, column and where-field names go straight into the SQL, so each is
 * first checked to be non-null and free of spaces. The public overloads differ only in their where
 * clause, and all of them share one private method that runs the query. When the lookup fails,
 * that method returns null.
 */
package org.obnomex.util.load;

import java.util.Collections;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.logging.PdbLogger;

/**
 * lookups for loaders
 */
public class LoaderUtils 
{
	/**
	 * Shared empty sorted set and map; the unmodifiable wrappers reject any attempt to add to
	 * them.
	 */
	public static final SortedSet EMPTY_SORTED_SET = Collections.unmodifiableSortedSet(new TreeSet());
	public static final SortedMap EMPTY_SORTED_MAP = Collections.unmodifiableSortedMap(new TreeMap());

	public static SortedSet getLoadedIds(String tableName, String structIdFieldName)
	{
		assertValid(tableName);
		assertValid(structIdFieldName);
		String query = "select distinct " + structIdFieldName + " from " + tableName;
		return getLoadedIds(query);
	}
	
	public static SortedSet getLoadedIds(String tableName, String structIdFieldName, 
									String whereField, String requiredStringValue)
	{
		assertValid(tableName);
		assertValid(structIdFieldName);
		assertValid(whereField);
		// The compared value is checked too, so a value with a space, e.g. "a b", is rejected
		// before any query is built.
		assertValid(requiredStringValue);
		// escape quotes so the value stays a single SQL string literal
		String query = "select distinct " + structIdFieldName + " from " + tableName 
						+ " where " + whereField + " = '" + requiredStringValue.replace("'", "''") + "'";
		return getLoadedIds(query);
	}
	
	public static SortedSet getLoadedIds(String tableName, String structIdFieldName, 
									String whereField, boolean isNull)
	{
		assertValid(tableName);
		assertValid(structIdFieldName);
		assertValid(whereField);
		// isNull true gives "where f is null", false gives "where f is not null".
		String query = "select distinct " + structIdFieldName + " from " + tableName 
						+ " where " + whereField + (isNull?" is null":" is not null");
		return getLoadedIds(query);
	}
	
	private static SortedSet getLoadedIds(String query)
	{
		SortedSet ans = null;
		try
		{
			// Any exception is logged and printed, and ans stays null, so callers get null instead
			// of an empty set on failure.
			ans = QueryLookupValues.lookup(query);
		}
		catch(Exception e)
		{
			PdbLogger.ignoringError(e);
			e.printStackTrace();
		}
		
		return ans;
	}
	
	private static void assertValid(String s)
	{
		boolean good = true;
		// Only the space character is tested; a tab or other whitespace passes, and an empty
		// string is accepted.
		if(s==null) good = false;
		else if(s.indexOf(" ") > -1) good = false;
		
		if(!good) throw new RuntimeException("Invalid argument: " + s);
	}
}
