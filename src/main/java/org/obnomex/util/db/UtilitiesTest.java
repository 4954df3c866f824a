/*
 * JUnit 3 tests for the id-list builders and the stream reader in Utilities. They compare each
 * method's output with an expected literal. The collection-based cases check that input is sorted
 * and quoted, and that four-character truncation happens. The stream case reads the contents of a
 * mock file stream.
 */
package org.obnomex.util.db;

import com.mockobjects.io.MockFileInputStream;

import java.io.InputStream;
import java.util.TreeSet;
import java.util.Vector;

import junit.framework.TestCase;

public class UtilitiesTest extends TestCase {

    public UtilitiesTest(String name) {
        super(name);
    }
    /**
     * For Utility method 'getIdList(String[] sa)'
     */
    public void testGetIdList_1(){
        // The array variant keeps input order, so the array is filled already sorted to match.
        String expectedIdList = "('101D','2CPK','4HHB')";
        String[] sa = new String[3];
        sa[0] = "101D";
        sa[1] = "2CPK";
        sa[2] = "4HHB";
        assertEquals(expectedIdList, Utilities.getIdList(sa));
    }
    
    /**
     * For Utility method 'getIdList(Collection c)'
     */
    public void testGetIdList_2() {
        // The Vector is unsorted; the expected string shows the TreeSet conversion sorting it.
        String expectedIdList = "('101D','2CPK','4HHB')";
        Vector _vt = new Vector();
        _vt.addElement("2CPK");
        _vt.addElement("101D");
        _vt.addElement("4HHB");
       
        assertEquals(expectedIdList, Utilities.getIdList(_vt));
        
    }
    
    /**
     * For Utility method 'getIdList(Collection c, boolean onlyKeepStructId)'
     */
    public void testGetIdList_3() {
        // Each element is longer than four characters, so only truncation can produce the expected
        // ids.
        String expectedIdList = "('101D','2CPK','4HHB')";
        TreeSet ts = new TreeSet();
        ts.add("101DXXX");
        ts.add("2CPKYYY");
        ts.add("4HHBZZZ");
       
        assertEquals(expectedIdList, Utilities.getIdList(ts, true));
        
    }
    
    public void testGetIdList_4() {
        // With truncation off, the elements pass through whole.
        String expectedIdList = "('101D','2CPK','4HHB')";
        TreeSet ts = new TreeSet();
        ts.add("101D");
        ts.add("2CPK");
        ts.add("4HHB");
       
        assertEquals(expectedIdList, Utilities.getIdList(ts, false));
        
    }
    
    /**
     * For Utility method 'getIntIdList'
     */
    public void testGetIntIdList() {
        // Expects no quotes around the values.
        String expectedIdList = "(1234,2345,3456)";
        TreeSet ts = new TreeSet(); 
        ts.add("1234");
        ts.add("2345");
        ts.add("3456");
        assertEquals(expectedIdList, Utilities.getIntIdList(ts));
    }
    
    /**
     * For Utility method 'getStringFromStream'
     */

    public void testGetStringFromStream() {
        String expectedStr = "abcdefg";
        // The mock stream supplies "abcdefg", which getStringFromStream must read back in full.
        MockFileInputStream mockIns = MockFileInputStream.newMockFileInputStream();
        mockIns.setupContents("abcdefg");

        InputStream in = mockIns;
        assertEquals(expectedStr, Utilities.getStringFromStream(in));
        
    }

}
