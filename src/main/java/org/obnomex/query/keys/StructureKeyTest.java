/*
 * Tests StructureKey's static conversion helpers on three fixed ids, which setUp provides both as
 * strings and as keys. The expected text reflects character order, where '0' sorts before 'A', so
 * 108D comes before 1AMP in every sorted result.
 */
package org.obnomex.query.keys;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.Vector;

import junit.framework.TestCase;

public class StructureKeyTest extends TestCase {
    
    private Vector strs;
    
    private Vector keys;

    /**
     * JUnit runs setUp before each test method, so every test gets fresh vectors.
     */
    protected void setUp() {
        strs = new Vector();
        strs.addElement("100D");
        strs.addElement("1AMP");
        strs.addElement("108D");
        
        keys = new Vector();
        keys.addElement(new StructureKey("100D"));
        keys.addElement(new StructureKey("1AMP"));
        keys.addElement(new StructureKey("108D"));
    }

    /**
     * @param name the test name
     */
    public StructureKeyTest(String name) {
        super(name);
    }


    /**
     * Tests getKeysFromStrings.
     */
    public void testGetKeysFromStrings() {
        SortedSet theSet = StructureKey.getKeysFromStrings(strs);
        // The assertion relies on each key printing as "Structure ID: " followed by its id.
        assertEquals(
            "[Structure ID: 100D, Structure ID: 108D, Structure ID: 1AMP]",
            theSet.toString()
        );
    }
    
    /**
     * Tests getKeysFromStringsIntoArray.
     */
    public void testGetKeysFromStringsIntoArray() {
        ArrayList theArrayList = StructureKey.getKeysFromStringsIntoArray(strs);
        // The list helper must keep insertion order, 100D, 1AMP, 108D, rather than sort.
        assertEquals(
            "[Structure ID: 100D, Structure ID: 1AMP, Structure ID: 108D]",
            theArrayList.toString()
        );
    }

    /**
     * Tests getStructIdsFromIds.
     */
    public void testGetStructIdsFromIds() {
        SortedSet theSortedSet = StructureKey.getStructIdsFromIds(strs);
        // The helper returns bare id strings, so the set prints without the key prefix.
        assertEquals(
            "[100D, 108D, 1AMP]", 
            theSortedSet.toString()
        );
    }
    
    /**
     * Tests getStructIdsFromKeys.
     */
    public void testGetStructIdsFromKeys() {
       SortedSet theSortedSet = StructureKey.getStructIdsFromKeys(keys);
       assertEquals(
           "[100D, 108D, 1AMP]", 
           theSortedSet.toString()
       );
    }
    
    /**
     * Tests getStructKeysFromKeys.
     */
    public void testGetStructKeysFromKeys() {
        SortedSet theSortedSet = StructureKey.getStructKeysFromKeys(keys);
        // Each new key is built from the first four characters of an input key, so here it equals
        // that input.
        assertEquals(
            "[Structure ID: 100D, Structure ID: 108D, Structure ID: 1AMP]", 
            theSortedSet.toString()
        );
    }
}
