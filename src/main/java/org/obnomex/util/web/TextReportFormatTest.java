/*
 * Builds a mock result set with three text columns and three rows, copies it into a
 * CachedRowSetImpl, and checks the text TextReportFormat produces from it. The headers and the
 * data rows should come out joined by "--", with or without single quotes. setUp runs before each
 * test method, so each test populates its own rowset from a fresh mock.
 */
package org.obnomex.util.web;

import com.mockobjects.sql.MockMultiRowResultSet;
import com.mockobjects.sql.MockResultSetMetaData;
import com.sun.rowset.CachedRowSetImpl;

import junit.framework.TestCase;

/**
 * Test cases for the TextReportFormat class.
 */
public class TextReportFormatTest extends TestCase {
    
    /**
     * Constructor for TextReportFormatTest
     * @param name - name of test
     */
    public TextReportFormatTest(String name) {
        super(name);
    }

    /**
     * Replaced in setUp before each test, so the instance made here is never read.
     */
    private MockMultiRowResultSet mockRs = new MockMultiRowResultSet();
    
    protected void setUp() {
        String[] colNames = {"id", "description", "Sequence"};
        int[] colTypes = {java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR};
        String[][] rows = {{"ATP1","value12","SQTAC"}, {"key2","value22","value23"}, {"key3","value32","value33"}};
        String[] colClassNames = {"VARCHAR", "VARCHAR", "VARCHAR"};
        // The subclass gives fixed answers to metadata queries beyond names, types and class
        // names, which populate may ask for while copying column information.
        modifiedMockResultSetMetaData mockRsmd = new modifiedMockResultSetMetaData();
        mockRsmd.setupAddColumnNames(colNames);
        mockRsmd.setupAddColumnTypes(colTypes);
        mockRsmd.setupAddColumnClassNames(colClassNames);
        // Must equal the length of colNames, colTypes and each row, or the columns and values
        // would not line up.
        mockRsmd.setupGetColumnCount(3);

        mockRs = new MockMultiRowResultSet();
        mockRs.setupMetaData(mockRsmd);
        mockRs.setupRows(rows);
    }
    
    /**
     * Evaluate the formatTextReportHeaders method
     * @throws Exception
     */
    public void testFormatTextReportHeaders() throws Exception {
        CachedRowSetImpl crs = new CachedRowSetImpl();
        crs.populate(mockRs);
        
        // The expected headers are the names from colNames, not the "columnLabelN" values the
        // subclass returns. Here true gives unquoted names and false gives quoted ones.
        assertEquals("id--description--Sequence", TextReportFormat.formatTextReportHeaders(crs, "--", true));
        assertEquals("'id'--'description'--'Sequence'", TextReportFormat.formatTextReportHeaders(crs, "--", false));
    }
    
    /**
     * Evaluate the formatTextReportData method
     * @throws Exception
     */
    public void testFormatTextReportData() throws Exception {
        CachedRowSetImpl crs = new CachedRowSetImpl();
        crs.populate(mockRs);
        
        String expectedStr1 = "ATP1--value12--SQTAC\n" +
                "key2--value22--value23\n"+
                "key3--value32--value33\n";
        
        String expectedStr2 = "'ATP1'--'value12'--'SQTAC'\n" +
        "'key2'--'value22'--'value23'\n"+
        "'key3'--'value32'--'value33'\n";
        
        // Each row ends with "\n", the last row included. Unlike the header call, false gives
        // unquoted values here and true gives quoted ones.
        assertEquals(expectedStr1, TextReportFormat.formatTextReportData(crs,"--","nextline",false));
        // The first call reads through the rows; restoreOriginal moves the cursor back before the
        // first row so the second call sees all three again.
        crs.restoreOriginal();
        assertEquals(expectedStr2, TextReportFormat.formatTextReportData(crs,"--","nextline",true));
    }
    
    /**
     * Metadata mock whose overrides return constants whatever the column index, apart from the
     * label, schema, catalog and type names, which add the index.
     */
    class modifiedMockResultSetMetaData extends MockResultSetMetaData {
        public boolean isAutoIncrement(int columnIndex) {
            return true;
        }
        
        public boolean isCaseSensitive(int columnIndex) {
            return true;
        }
        
        public boolean isCurrency(int columnIndex) {
            return false;
        }
        
        public int isNullable(int columnIndex) {
            // A value of 1 is ResultSetMetaData.columnNullable.
            return 1;
        }
        
        public boolean isSigned(int columnIndex) {
            return false;
        }
        
        public boolean isSearchable(int columnIndex) {
            return true;
        }
        
        public int getColumnDisplaySize(int columnIndex) {
            return 20;
        }
        
        public String getColumnLabel(int columnIndex) {
            // For example, column 2 gives "columnLabel2".
            return "columnLabel" + columnIndex;
        }
        
        public String getSchemaName(int columnIndex) {
            return "schemaName" + columnIndex;
        }
        
        public int getPrecision(int columnIndex) {
            return 8;
        }
        
        public int getScale(int columnIndex) {
            return 1;
        }
        
        public String getTableName(int columnIndex) {
            return "test_table";
        }
        
        public String getCatalogName(int columnIndex) {
            return "CatalogName" + columnIndex;
        }
        
        public String getColumnTypeName(int columnIndex) {
            return "columnType" + columnIndex;
        }
    }
}
