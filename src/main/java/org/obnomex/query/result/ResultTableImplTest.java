/*
 * Exercises the table-wide accessors inherited from ResultTableImpl through a StructResultTable
 * built over three rows and three String columns. setUp rebuilds the fixture before each test, so
 * every assertion starts from the same column-major array and the same four identifier sets. The
 * expected strings depend on row order, on TreeSet sorting and, for the key map, on HashMap
 * printing.
 */
package org.obnomex.query.result;

import java.util.TreeSet;

import junit.framework.TestCase;

/**
 * A test class for the ResultTable interface
 *
 */
public class ResultTableImplTest extends TestCase {
    
    private ResultTableImpl resultTable;
    /**
     * Standard Constructor
     */
    public ResultTableImplTest(String s) {
        super(s);
    }
    
    protected void setUp() {
        // Each inner array is one column, not one row. Column 0 holds the identifiers that
        // StructResultTable turns into keys, and because its last entry is non-null the
        // constructor's backward scan sets the row count to 3.
        String [][] resultArray = {{"1A2Y","1AZZ","1A30"},
                                   {"1083","1084","1085"},
        {"HEN EGG","PYRR","HUMAN"}};
        
        TreeSet modelSet = new TreeSet();
        modelSet.add("QWER");
        modelSet.add("UIOP");
        TreeSet obsSet = new TreeSet();
        obsSet.add("1A10");
        obsSet.add("1A1P");
        TreeSet sgSet = new TreeSet();
        sgSet.add("BSGCAIR31213");
        sgSet.add("BSGCAIR31214");
        // "ASDF" is added before "ABCD", but the TreeSet puts them in order, which
        // testGetUnreleased relies on.
        TreeSet unReleasedSet = new TreeSet();
        unReleasedSet.add("ASDF");
        unReleasedSet.add("ABCD");
        ResultTableData someData=new ResultTableData();
        someData.setResultArray(resultArray);
        someData.setModels(modelSet);
        someData.setObsoletes(obsSet);
        someData.setSgTargets(sgSet);
        someData.setUnreleased(unReleasedSet);
        String []columnNames={"entity_id","obj_id","title"};
        Class []columnClasses={String.class,String.class,String.class};
        // All column classes are String, so any sort built from this table would use
        // StringSortInfo.
        resultTable = new StructResultTable(someData,columnNames,columnClasses);
    }
    
    public void testGetRowCount() {
        assertEquals(3,resultTable.getRowCount());
    }
    
    public void testGetColumnCount() {
        assertEquals(3,resultTable.getColumnCount());
    }
    
    public void testGetColumnName() {
        assertEquals("entity_id",resultTable.getColumnName(0));
        assertEquals("obj_id",resultTable.getColumnName(1));
        assertEquals("title",resultTable.getColumnName(2));
    }
    
    public void testGetColumnNames() {
        String [] theColNames = resultTable.getColumnNames();
        assertEquals("entity_id",theColNames[0]);
        assertEquals("obj_id",theColNames[1]);
        assertEquals("title",theColNames[2]);
    }
    
    public void testGetColumnClasses() {
        Class [] theColClasses = resultTable.getColumnClasses();
        assertEquals("class java.lang.String",theColClasses[0].toString());
    }
    
    public void testGetColumnClass() {
        Class theColClass = resultTable.getColumnClass(1);
        assertEquals("class java.lang.String",theColClass.toString());
    }
    
   
    public void testGetKeyMap() {
        // Use the Object.toString() method to help even though it'll be kind
        // of fragile
        assertEquals("{Structure ID: 1A2Y=0, Structure ID: 1A30=2, Structure ID: 1AZZ=1}",resultTable.getKeyMap().toString());
    }
    
    /**
     * Only exact names are checked here. The lookup also trims and ignores case, and an unknown
     * name yields 0, the same index as "entity_id".
     */
    public void testGetIndexOfColumnName() {
        assertEquals(0,resultTable.getIndexOfColumnName("entity_id"));
        assertEquals(1,resultTable.getIndexOfColumnName("obj_id"));
        assertEquals(2,resultTable.getIndexOfColumnName("title"));
    }
        
        
    public void testGetModels() {
        assertEquals("[QWER, UIOP]",resultTable.getModels().toString());
    }
    
    public void testGetObsoletes() {
        assertEquals("[1A10, 1A1P]",resultTable.getObsoletes().toString());
    }
    
    public void testGetUnreleased() {
        assertEquals("[ABCD, ASDF]",resultTable.getUnreleased().toString());
    }
    
    public void testGetSgTargets() {
        assertEquals("[BSGCAIR31213, BSGCAIR31214]",resultTable.getSgTargets().toString());
    }
    
    public void testGetDataArray() {
        Object [][] theArray = resultTable.getDataArray();
        // Indexing is column first: [0][1] is column 0, row 1, and [2][2] is column 2, row 2.
        assertEquals("1AZZ",theArray[0][1]);
        assertEquals("1084",theArray[1][1]);
        assertEquals("HUMAN",theArray[2][2]);
    }
    
    
    public void testGetCommaSeparatedIdList_1() {
        // With 3 rows, the loop writes the first two ids, each followed by a comma, and the last
        // id is written before the closing parenthesis.
        assertEquals("('1A2Y','1AZZ','1A30')",resultTable.getCommaSeparatedIdList());
    }
    
    
    public void testGetKeyList_1() {
        // Keys come back in row order, not sorted order, so 1AZZ precedes 1A30.
        assertEquals("[Structure ID: 1A2Y, Structure ID: 1AZZ, Structure ID: 1A30]",resultTable.getKeyList().toString());
    }
    public void testGetKeyList_2() {
        // The end index is inclusive, so 0 to 1 gives two keys.
        assertEquals("[Structure ID: 1A2Y, Structure ID: 1AZZ]",resultTable.getKeyList(0,1).toString());
    }    
}
