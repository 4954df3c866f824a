package org.obnomex.query.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.Key;

/** Implement methods that are common to all of the ResultTable implementations and leave
 *  the rest to the particular implementation.
 */
abstract public class ResultTableImpl implements ResultTable, Serializable{
    
    /**
     * Number of leading rows before the trailing run of nulls in column 0; every per-row loop in
     * this class and its subclasses stops here rather than at the array length.
     */
    protected int rowcount=0;
    protected String[] columnNames=null;
    protected Class[] columnClasses=null;
    protected ResultTableData myData=null;
    /**
     * Per-column caches, indexed by column and filled lazily. Once built they are never rebuilt,
     * so changing myData afterwards leaves them stale.
     */
    protected ArrayList[] sorts=null;
    protected ArrayList[] rowSorts=null;
    
    public ResultTableData getResultTableData() {
        return myData;
    }
    
    
    public ResultTableImpl(ResultTableData someData,String [] columnNames,Class [] columnClasses) {
        this.columnNames=columnNames;
        this.columnClasses=columnClasses;
        this.myData = someData;
        // Both caches are sized from columnNames, so columnNames must already be assigned at this
        // point.
        this.sorts=new ArrayList[getColumnCount()];
        this.rowSorts=new ArrayList[getColumnCount()];
        // The scan below reads only column 0 and needs at least one column. A null in the middle
        // of column 0 still counts as a row, but trailing nulls do not. For example,
        // {"A",null,"B",null} gives 3.
        rowcount=0;
        // Determine the actual number of rows - handle empty rows at end
        for(int i=myData.resultArray[0].length-1;i>=0;i--) {
            // Once we have our first non-null row, exit
            if(myData.resultArray[0][i] != null) {
                rowcount=(i+1);
                break;
            }
        }
    }
    
    
    
    /**
     * Get the number of rows in the ResultTable by checking the first one
     * of the column arrays.
     *
     * @return the number of rows in the ResultTable
     */
    public int getRowCount() {
        // Only the null data case is guarded. The constructor has already dereferenced myData, so
        // this branch matters only if myData is cleared later.
        if(myData==null) {
            return 0;
        }else {
            return rowcount;
        }
    }
    
    /**
     * Get the number of columns in the ResultTable
     *
     * @return the number of columns in the ResultTable
     */
    public int getColumnCount() {
        if(columnNames==null) {
            return 0;
        }else {
            return columnNames.length;
        }
    }
    
    /**
     * Get the name of a column at a given index
     *
     * @param columnIndex the index of the column
     * @return the name of the column at the given index
     */
    public String getColumnName(int columnIndex) {
        // No bounds check is made, so a bad index throws ArrayIndexOutOfBoundsException.
        return columnNames[columnIndex];
    }
    
    /**
     * Get an array containing all of the column names in the table
     *
     * @return an array containing all of the column names
     */
    public String [] getColumnNames() {
        // This returns the live array, so a caller that writes into it changes this table.
        return columnNames;
    }
    
    /**
     * Get an array containing all of the Class names of the columns
     * in the table
     *
     * @return an array containing all of the Class names for each column
     */
    public Class [] getColumnClasses() {
        return columnClasses;
    }
    
    /**
     * Get the Class name of a column at a given index
     *
     * @param columnIndex the index of the column
     * @return the Class name of the column at the given index
     */
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }
    
    
    /**
     * The key must equal the key that getKeyMap stored for the same row, because
     * getSortedRowArrayList looks rows up by that equality.
     */
    protected abstract Key getKeyForRow(int rowIndex);
    
    public ListIterator rowIterator(int columnIndex,int startPosition) {
        return new ResultTableIterator(getSortedRowArrayList(columnIndex),startPosition);
    }
    
    /**
     * Get an <code>Iterator</code> for this ResultTable that will cause it to return
     * rows in sorted order, sorted by the contents of the given column
     *
     * @param columnIndex the column to sort the rows by before returning them
     * @return an <code>Iterator</code> for this ResultTable
     */
    public ListIterator rowIterator(int columnIndex) {
        return rowIterator(columnIndex,0);
    }
    
    /**
     * Get an <code>Iterator</code> for this ResultTable that will cause it to return
     * rows in sorted order, sorted by the contents of the given column name.
     *
     * @param columnName the column to sort the rows by before returning them
     * @return an <code>Iterator</code> for this ResultTable
     */
    
    public ListIterator rowIterator(String columnName) {
        return rowIterator(columnName,0);
    }
    
    /**
     * Get an <code>Iterator</code> for this ResultTable that will cause it to return
     * rows in sorted order, sorted by the contents of the given column name.
     *
     * @param columnName the column to sort the rows by before returning them
     * @param startPosition the 0 based row number to start from
     * @return an <code>Iterator</code> for this ResultTable
     */
    public ListIterator rowIterator(String columnName,int startPosition) {
        return rowIterator(getIndexOfColumnName(columnName),startPosition);
    }
    
    /**
     * Get an <code>Iterator</code> for this ResultTable that will cause it to return
     * rows sorted by the contents of the first column.
     *
     * @return an <code>Iterator</code> for this ResultTable
     */
    public ListIterator rowIterator() {
        return rowIterator(0,0);
    }
    
    /**
     * Get an <code>Iterator</code> for this ResultTable that will cause it to return
     * the sort entries in sorted order, sorted by the contents of the given column.
     *
     * @param columnIndex the column to sort the rows by before returning them
     * @return an <code>Iterator</code> for this ResultTable
     */    
    public ListIterator listIterator(int columnIndex) {
        return listIterator(columnIndex,0);
    }
    
    /**
     * Get an <code>Iterator</code> for this ResultTable that will cause it to return
     * the sort entries sorted by the contents of the first column.
     *
     * @return an <code>Iterator</code> for this ResultTable
     */
    
    public ListIterator listIterator() {
        return listIterator(0,0);
    }
    
    /**
     * Get an <code>Iterator</code> for this ResultTable that will cause it to return
     * rows in sorted order, sorted by the contents of the given column.
     *
     * @param columnIndex the column to sort the rows by before returning them
     * @param startPosition the 0 based index to start from
     * @return an <code>Iterator</code> for this ResultTable
     */
    
    public ListIterator listIterator(int columnIndex,int startPosition) {
        return new ResultTableIterator(getSortsArrayList(columnIndex),startPosition);
    }
    
    /**
     * Return an <code>ArrayList</code> containing <code>Object[]</code>s that are
     * the individual rows of the data table, so that they can be sorted by whatever
     * column is asked for.
     */
    protected ArrayList getSortedRowArrayList(int columnIndex) {
        // The cache is only read here and is never written, so each call rebuilds the row list.
        ArrayList ral=rowSorts[columnIndex];
        if(ral==null) {
            Map km=getKeyMap();
            ral=new ArrayList(rowcount);
            int cc=getColumnCount();
            int rownum=0;
            Object [] arow=(Object [])null;
            ListIterator li=getSortsArrayList(columnIndex).listIterator();
            while(li.hasNext()) {
                Key aKey=((ResultRow)li.next()).getKey();
                // The lookup fails with a NullPointerException if a sorted key has no entry in the
                // map. With duplicate keys, every copy resolves to the highest row number put into
                // the map.
                rownum=((Integer)km.get(aKey)).intValue();
                // A fresh copy of the row is made in column order, so sorting or editing the
                // returned rows leaves resultArray untouched.
                arow=new Object[cc];
                for(int i=0;i<cc;i++) {
                    arow[i]=myData.resultArray[i][rownum];
                }
                ral.add(arow);
            }
            return ral;
        } else {
            return ral;
        }
    }
    
    
    /**
     * This map is built on the first call and then reused. Equal keys collapse to one entry, and
     * the last row wins.
     */
    private Map myKeyMap=null;
    /**
     * Return a mapping between the Keys and integers indicating which row each key
     * applies to.
     */
    public Map getKeyMap() {
        if(myKeyMap==null) {
            myKeyMap=new HashMap();
            for(int i=0;i<rowcount;i++) {
                myKeyMap.put(getKeyForRow(i),new Integer(i));
            }
        }
        return myKeyMap;
    }
    
    
    /**
     * Return an <code>ArrayList</code> containing objects that can be used to sort
     * a ResultTable based on one of its columns.  The ArrayList will contain the correct
     * <code>ResultRow</code> instance objects by virtue of the typing of the output array.
     */    
    protected ArrayList getSortsArrayList(int columnIndex) {
        // The sorts cache is only read here and is never written, so the sort runs again on every
        // call.
        ArrayList al=sorts[columnIndex];
        if(al==null) {
            Object [] oa=new Object[rowcount];
            // The sort wrapper is chosen from the declared column class, not from the actual
            // values. A value of another type fails the cast with a ClassCastException, and a null
            // Integer or Float throws a NullPointerException.
            Class aClass=this.columnClasses[columnIndex];
            // handle integer sorts
            if(Integer.class.isAssignableFrom(aClass)) {
                for(int i=0;i<rowcount;i++) {
                    oa[i]=new IntegerSortInfo(((Integer)myData.resultArray[columnIndex][i]).intValue(),getKeyForRow(i));
                }
                // handle float sorts
            } else if(Float.class.isAssignableFrom(aClass)) {
                for(int i=0;i<rowcount;i++) {
                    oa[i]=new FloatSortInfo(((Float)myData.resultArray[columnIndex][i]).floatValue(),getKeyForRow(i));
                }
                // handle double sorts
            } else if(Double.class.isAssignableFrom(aClass)) {
                for(int i=0;i<rowcount;i++) {
                    // Doubles are parsed from toString(), so any value whose text parses as a
                    // double is accepted here, not only Double instances.
                    oa[i]=new DoubleSortInfo(Double.valueOf(myData.resultArray[columnIndex][i].toString()).doubleValue(),getKeyForRow(i));
                }
                // handle Date sorts
            } else if(Date.class.isAssignableFrom(aClass)) {
                for(int i=0;i<rowcount;i++) {
                    oa[i]=new DateSortInfo(((Date)myData.resultArray[columnIndex][i]),getKeyForRow(i));
                }
                // handle String sorts last
            } else {
                for(int i=0;i<rowcount;i++) {
                    oa[i]=new StringSortInfo(((String)myData.resultArray[columnIndex][i]),getKeyForRow(i));
                }
            }
            // Every element is of the same SortInfo class, so compareTo only ever compares like
            // with like. Arrays.sort on objects is stable, so rows with equal values keep their
            // original row order.
            Arrays.sort(oa);
            al= new ArrayList(rowcount);
            for(int i=0;i<rowcount;i++) {
                al.add(oa[i]);
            }
            return al;
        } else {
            return al;
        }
    }
    
    
    /**
     * Get a <code>ListIterator</code> for this ResultTable that will cause it to return
     * rows in sorted order, sorted by the contents of the given column title
     *
     * @param columnName the name of the column to sort the rows by before returning them
     * @return a <code>ListIterator</code> for this ResultTable
     */
    public ListIterator listIterator(String columnName) {
        return listIterator(columnName,0);
    }
    
    /**
     * Given a column index name, find it's number
     *
     * @return an <code>int</code> value indicating the column number
     */
    public int getIndexOfColumnName(String columnName) {
        // An unknown name, or a null one, silently resolves to column 0 instead of failing.
        // Matching ignores case and surrounding whitespace, and the first match wins.
        int ans=0;
        if(columnName!=null) {
            String cn=columnName.trim();
            // A null entry in columnNames throws a NullPointerException here.
            for(int i=0;i<columnNames.length;i++) {
                if(cn.equalsIgnoreCase(columnNames[i].trim())) {
                    ans=i;
                    break;
                }
            }
        }
        return ans;
    }
    
    /**
     * Get a <code>ListIterator</code> for this ResultTable that will cause it to return
     * rows in sorted order, sorted by the contents of the given column title
     *
     * @param columnName the name of the column to sort the rows by before returning them
     * @param startPosition the 0 based row index to start from
     * @return a <code>ListIterator</code> for this ResultTable
     */
    
    public ListIterator listIterator(String columnName,int startPosition) {
        return listIterator(getIndexOfColumnName(columnName),startPosition);
    }
    
    /**
     * Return an int value indicating which type of keys will be found within
     * this ResultTable.
     */        
    public abstract int getKeyType();
    
    /**
     * Return a <code>SortedSet</code> containing all of the structure Ids represented
     * in this ResultTable.
     */    
    public abstract SortedSet getStructIds();
    
    /**
     * Return a <code>SortedSet</code> containing all of the model identifiers represented
     * in this ResultTable.
     */
    public SortedSet getModels() {
        return myData.models;
    }
    
    /**
     * Return a <code>SortedSet</code> containing all of the obsolete identifiers represented
     * in this ResultTable.
     */
    public SortedSet getObsoletes() {
        return myData.obsoletes;
    }
    
    /**
     * Return a <code>SortedSet</code> containing all of the unreleased identifiers represented
     * in this ResultTable.
     */
    public SortedSet getUnreleased() {
        return myData.unreleased;
    }
    
    /**
     * Return a <code>SortedSet</code> containing all of the structural genomics identifiers represented
     * in this ResultTable.
     */
    public SortedSet getSgTargets() {
        return myData.sgTargets;
    }
    
    /**
     * Return a two dimensional array containing the raw data arrays.  The standard way
     * to access the order of the arrays is by column first then row.
     */
    public Object [][] getDataArray() {
        return myData.resultArray;
    }
    
    /**
     * Return a String containing a comma separated list of the contents of this ResultTable
     * as used for SQL "in" clauses, surrounded by parentheseses.
     */
    public String getCommaSeparatedIdList(String [] s) {
        // The ids are quoted as they are, with no escaping. For example, {"A","B"} gives
        // "('A','B')". An empty array throws ArrayIndexOutOfBoundsException.
        StringBuffer ans= new StringBuffer();
        ans.append("(");
        for(int i=0;i<s.length-1;i++) {
            ans.append("'");
            ans.append(s[i]);
            ans.append("',");
        }
        ans.append("'");
        ans.append(s[s.length-1]);
        ans.append("')");
        return ans.toString();
    }
    
    public String getCommaSeparatedIdList() {
        StringBuffer ans= new StringBuffer();
        ans.append("(");
        // This uses the first rowcount values of column 0. When rowcount is 0 the final index is
        // -1 and the call throws.
        for(int i=0;i<rowcount-1;i++) {
            ans.append("'");
            ans.append(myData.resultArray[0][i]);
            ans.append("',");
        }
        ans.append("'");
        ans.append(myData.resultArray[0][rowcount-1]);
        ans.append("')");
        return ans.toString();
    }
    
    /**
     * Return a <code>List</code> containing the keys contained in this ResultTable
     * sorted by the contents of a given column name.
     */
    public List getKeyList(String columnName) {
        List sortInfoList=this.getSortsArrayList(this.getIndexOfColumnName(columnName));
        ArrayList ans= new ArrayList(sortInfoList.size());
        ListIterator sortInfoListIterator=sortInfoList.listIterator();
        while(sortInfoListIterator.hasNext()) {
            ResultRow rr=(ResultRow)sortInfoListIterator.next();
            ans.add(rr.getKey());
        }
        return ans;
    }
        /**
     * Return a <code>List</code> containing the keys contained in this ResultTable
     * sorted by the contents of a given column name.
     */
    public List getKeyList(String columnName,int start,int end) {
        // start and end are inclusive list positions in sorted order. Values outside 0..size-1
        // throw IndexOutOfBoundsException.
        ArrayList sortInfoList=this.getSortsArrayList(this.getIndexOfColumnName(columnName));;
        ArrayList ans= new ArrayList(end-start+1);
        for(int i=start;i<=end;i++) {
            ResultRow rr=(ResultRow)sortInfoList.get(i);
            ans.add(rr.getKey());
        }
        return ans;
    }    
}
