/*
 * Checks the structure-key methods of StructResultTable over a three-row table whose column 0
 * holds the identifiers. setUp supplies no identifier sets, since none of the methods tested here
 * reads them. Results kept in row order are compared against the array order, and sorted results
 * against TreeSet order.
 */
package org.obnomex.query.result;

import junit.framework.TestCase;

import org.obnomex.query.keys.Key;

/**
 * A test class for the ResultTable interface
 *
 */
public class StructResultTableTest extends TestCase {
    
    private StructResultTable structResultTable;
    /**
     * Standard Constructor
     */
    public StructResultTableTest(String s) {
        super(s);
    }
    
    protected void setUp() {
        String [][] resultArray = {{"1A2Y","1AZZ","1A30"},
                                   {"1083","1084","1085"},
        {"HEN EGG","PYRR","HUMAN"}};
        
        ResultTableData someData=new ResultTableData();
        someData.setResultArray(resultArray);
        String []columnNames={"entity_id","obj_id","title"};
        Class []columnClasses={String.class,String.class,String.class};
        structResultTable = new StructResultTable(someData,columnNames,columnClasses);
    }
    
    public void testGetStructIdArray() {
        String [] theStructIdArray = structResultTable.getStructIdArray();
        assertEquals("1A2Y",theStructIdArray[0]);
        assertEquals("1AZZ",theStructIdArray[1]);
        assertEquals("1A30",theStructIdArray[2]);
    }
    
    public void testGetStructIds() {
        // The TreeSet sorts by character, and the third characters '2', '3' and 'Z' put 1A30
        // between 1A2Y and 1AZZ.
        assertEquals("[1A2Y, 1A30, 1AZZ]",structResultTable.getStructIds().toString());
    }
    
    public void testGetKeyType() {
        // The value 1 is what StructResultTable returns for its structure keys.
        assertEquals(1,structResultTable.getKeyType());
    }
    
    public void testGetIdArray() {
        String [] theIdArray = structResultTable.getIdArray();
        assertEquals("1A2Y",theIdArray[0]);
        assertEquals("1AZZ",theIdArray[1]);
        assertEquals("1A30",theIdArray[2]);
    }
    
    public void testGetIds() {
        assertEquals("[1A2Y, 1A30, 1AZZ]",structResultTable.getIds().toString());
    }
    
    public void testGetIdKeys() {
        assertEquals("[Structure ID: 1A2Y, Structure ID: 1A30, Structure ID: 1AZZ]",structResultTable.getIdKeys().toString());
    }
    
    public void testGetKeyArray() {
        Key [] theKeyArray = structResultTable.getKeyArray(0,1);
        // The array length is min(1, 3-1) - 0 + 1 = 2, so no slot is left null.
        assertEquals(2,theKeyArray.length);
        assertEquals("Structure ID: 1A2Y",theKeyArray[0].toString());
        assertEquals("Structure ID: 1AZZ",theKeyArray[1].toString());
    }
    
    public void testGetKeyList1() {
        assertEquals("[Structure ID: 1A2Y, Structure ID: 1AZZ, Structure ID: 1A30]",structResultTable.getKeyList().toString());
    }
    public void testGetKeyList2() {
        // The range is inclusive and clipped at the last row. An invalid range, such as a start
        // past the row count, would give an empty list.
        assertEquals("[Structure ID: 1A2Y, Structure ID: 1AZZ]",structResultTable.getKeyList(0,1).toString());
    }    
}
