package org.obnomex.query.result;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.Key;
import org.obnomex.query.keys.StructureKey;

/** Implement the ResultTable interface for tables whose key is the
 *  structure identifier.
 */
public class StructResultTable extends ResultTableImpl {
    
    
    /**
     *  Used for serialization
     */
    private static final long serialVersionUID = 1L;
    
    /** Standard constructor */
    public StructResultTable(ResultTableData someData,String [] columnNames,Class [] columnClasses) {
        super(someData,columnNames,columnClasses);
    }
    
    /**
     * Return a Key object suitable for referencing this table.  Here, the key is a
     * StructureKey instance based on the value in the 0th column for a given row.
     */
    protected Key getKeyForRow(int rowIndex) {
        // This is called for each row on every sort and every key-map build. A non-String value in
        // column 0 throws a ClassCastException.
        return new StructureKey((String)myData.resultArray[0][rowIndex]);
    }
    
    /**
     * Return an String[] of the idencodes returned by this ResultTable, based on
     * the 0th column.
     */
    public String [] getStructIdArray() {
        String [] ans = new String[rowcount];
        for(int i=0;i<rowcount;i++) {
            ans[i] = (String)myData.resultArray[0][i];
        }
        return ans;
    }
    
    /**
     * Return a SortedSet of the idencodes returned by this ResultTable, based on
     * the 0th column.
     */    
    public SortedSet getStructIds() {
        // Duplicate ids collapse into one entry, so the size can be smaller than rowcount.
        TreeSet sids=new TreeSet();
        for(int i=0;i<rowcount;i++) {
            sids.add(myData.resultArray[0][i]);
        }
        return sids;
    }
    
    public int getKeyType() {
        // structure keys
        return 1;
    }
    
    /**
     * Return a String[] of the ids from the 0th column of this ResultTable
     *
     * @return a <code>String[]</code> of the Structure Identifiers
     */
    public String [] getIdArray() {
        return getStructIdArray();
    }
    
    /**
     * Return a SortedSet of Strings of the Structure Identifiers from the 0th column
     * of this ResultTable.  For this implementation of the ResultTable interface it
     * is identical to getStructIds().
     *
     * @return a <code>SortedSet</code> of the Structure Identifiers
     */
    public SortedSet getIds() {
        return getStructIds();
    }
    
    /**
     * Return a SortedSet of StructureKey objects based on the Structure Identifiers from the
     * 0th column of this ResultTable.
     *
     * @return a <code>SortedSet</code> of StructureKey objects
     */
    
    public SortedSet getIdKeys() {
        // The TreeSet needs StructureKey to be Comparable.
        TreeSet sids=new TreeSet();
        for(int i=0;i<rowcount;i++) {
            sids.add(new StructureKey((String)myData.resultArray[0][i]));
        }
        return sids;
    }
    
    /**
     * Return an array of StructureKey Objects based on the specified row numbers.
     * @param start the starting row to extract, numbering from 0
     * @param end the ending row to extract
     *
     * @return the keys of the rows in the given range, or an empty array if the range is invalid
     */
    public Key [] getKeyArray(int start, int end) {
        Key []ans = Key.emptyKeyArray;
        // A start outside 0..rowcount-1 returns the shared empty array. An end past the last row
        // is not rejected.
        if(start < 0 || start >= rowcount || end < 0 || end < start) {
            return ans;
        } else {
            // The array is sized from end clipped to the last row, so no slots stay null.
            ans = new Key[Math.min(end, rowcount-1)-start+1];
            int ansIndex = 0;
            for(int i=start;i< rowcount && i<= end;i++) {
                ans[ansIndex++] = new StructureKey((String)myData.resultArray[0][i]);
            }
            return ans;
        }
    }    
    
    public List getKeyList() {
        ArrayList ans=new ArrayList(rowcount);
        for(int i=0;i<rowcount;i++) {
            ans.add(new StructureKey((String)myData.resultArray[0][i]));
        }
        return ans;
    }
    
    public List getKeyList(int start, int end) {
        // An end past the last row is clipped to the last row, and invalid ranges return an empty
        // list.
        ArrayList ans=new ArrayList(10);
        if(start < 0 || start >= rowcount || end < 0 || end < start) {
            return ans;
        } else {
            for(int i=start;i< rowcount && i<= end;i++) {
                ans.add(new StructureKey((String)myData.resultArray[0][i]));
            }
            return ans;
        }
    }    
    
}
