package org.obnomex.query.result;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.Key;

/**
 * Interface to objects that contain the data from a query result, whether the
 * query is a new query, or a query on an existing result table. This will
 * therefore always contain all of the column data available in the underlying
 * database.
 * 
 */
public interface ResultTable {

    /**
     * Get the ids of all query results
     * @return a sorted set of the ids
     */
    public SortedSet getIds();

    /**
     * Get the keys
     * @return a sorted set of keys
     */
    public SortedSet getIdKeys();

    /**
     * Get the ids of all query results
     * @return the ids
     */
    public String[] getIdArray();

    /**
     * Get a continguous portion of the rows in this table, by
     * specifying start and end arguments. To retrieve all rows, use start = 0,
     * end >= this.rowcount
     * @return a slice of keys
     * @param start the start row (0 based)
     * @param end the end row
     */
    public Key[] getKeyArray(int start, int end);

    /**
     * Get a continguous portion of the rows in this table, by
     * specifying start and end arguments. To retrieve all rows, use start = 0,
     * end >= this.rowcount
     * @return a slice of keys
     * @param start the start row (0 based)
     * @param end the end row
     */
    public List getKeyList(int start, int end);

    /**
     * Get a continguous portion of the rows in this table, by
     * specifying start and end arguments. The column names prefixed with $ are
     * parsed to build a single id value. To retrieve all rows, use start = 0,
     * end = -1 or numRows >= this.rowcount
     * @param columnNameIdSpec column name (prepended with $ if multi column id)
     * @param start the first row
     * @param numRows the number of rows to retrieve
     * @return a slice of keys
     */
    public List getKeyList(String columnNameIdSpec, int start, int numRows);

    /**
     * Get the entire list of keys for this result table
     * @return list of keys
     */
    public List getKeyList();

    /**
     * Get the entire list of keys for this result table
     * @param columnNameIdSpec column name (prepended with $ if multi column id)
     * @return list of keys
     */
    public List getKeyList(String columnNameIdSpec);

    /**
     * Get the keys for this result table as a map
     * @return map of keys
     */
    public Map getKeyMap();

    /**
     * Index of the named column.
     */
    public int getIndexOfColumnName(String columnName);

    /** Build a comma separated list of the ids from query result object
     * @return the list
     */
    public String getCommaSeparatedIdList();

    /** Build a quoted comma separated list of the columns from query result object
     * @return the list
     */
    public String getCommaSeparatedIdList(String columnNames[]);

    /**
     * Get the structure ids for this result table
     * @return a sorted set of ids
     */
    public SortedSet getStructIds();

    /**
     * Get the structure ids for this result table
     * @return an array of ids
     */
    public String[] getStructIdArray();

    /**
     * Get the model part ids for this result table
     * @return a sorted set of ids
     */
    public SortedSet getModels();

    /**
     * Get the obsolete ids in this result table
     * @return a sorted set of ids
     */
    public SortedSet getObsoletes();

    /**
     * Get the ids of unreleased entries from this result table
     * @return a sorted set of ids
     */
    public SortedSet getUnreleased();

    /**
     * Get the ids of sgtarget structures from this result table
     * @return a sorted set of ids
     */
    public SortedSet getSgTargets();

    /**
     * @return rowcount Returns the rowcount.
     */
    public int getRowCount();
    /**
     * @return colcount Returns the colcount.
     */
    public int getColumnCount();
    /**
     * Get the column name for the given column index
     * @param index the column index
     * @return name of the column at index from the data source
     */
    public String getColumnName(int index);
    /**
     * @return the array of unmangled column names
     */
    public String[] getColumnNames();
    /**
     * @return the array of column classes
     */
    public Class[] getColumnClasses();
    /** Get the class of the column at index
     * @param index the column index
     * @return the class of column at index as parsed from query input
     */
    public Class getColumnClass(int index);

    /**
     * Create & return an iterator for entire result table
     * @return the iterator
     */
    public ListIterator listIterator();

    /**
     * These iterator variants take the same start/end and column-spec arguments as the key-list
     * methods.
     */
    public ListIterator listIterator(int start);
    public ListIterator listIterator(int start, int end);
    public ListIterator listIterator(String columnNameSpec);
    public ListIterator listIterator(String columnNameSpec, int start);
    public ListIterator rowIterator();
    public ListIterator rowIterator(int start);
    public ListIterator rowIterator(int start, int end);
    public ListIterator rowIterator(String columnNameSpec);
    public ListIterator rowIterator(String columnNameSpec, int start);

    /**
     * Numeric code identifying which kind of key this table yields.
     */
    public int getKeyType();

    /**
     * Raw [column][row] data.
     */
    public Object[][] getDataArray();

    public ResultTableData getResultTableData();

}
