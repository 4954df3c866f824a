/*
 * JUnit 3 tests that call PdbIdType's static lookups with fixed entry IDs and compare the results
 * with literal chain IDs, an enzyme class and superseding IDs, so any change in what those lookups
 * return for these IDs fails them.
 */
package org.obnomex.util.middle;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;

import junit.framework.TestCase;

public class PdbIdType_part2_Test extends TestCase {

    public PdbIdType_part2_Test(String name) {
        super(name);
    }
    
    public void testGetCifToPdbChainMap() {
        SortedMap theMap = PdbIdType.getCifToPdbChainMap("1ATP");
        assertEquals("E" , theMap.get("A"));
        assertEquals("I" , theMap.get("B"));
    }
    
    public void testGetPdbChainId() {
        assertEquals("E" , PdbIdType.getPdbChainId("1ATP", "A"));
    }
    
    public void testGetStringArray() {
        ArrayList theList = new ArrayList();
        theList.add("1ATP");
        theList.add("117E");
        theList.add("317D");
        // Three IDs go in, so the array must have length 3 and keep the insertion order, with the
        // first added ID at index 0.
        String[] theStrArray = PdbIdType.getStringArray(theList);
        assertEquals(3, theStrArray.length);
        assertEquals("1ATP" , theStrArray[0]);
    }
    
    public void testContainsProtein() {
        assertTrue(PdbIdType.containsProtein("1ATP"));
        assertFalse(PdbIdType.containsProtein("1EW1"));
    }
    
    public void testGetPdbChainList() {
        // assertEquals against a String means the result must itself be a String equal to "E", not
        // a list holding it.
        assertEquals("E" , PdbIdType.getPdbChainList("1ATP",1));
    }
    
    public void testGetEnzClassList() {
        assertEquals("2.7.1.37" , PdbIdType.getEnzClassList("1ATP",1));
    }
    
    public void testIsSupercedingId() {
        assertTrue(PdbIdType.isSupercedingId("135L"));
        assertFalse(PdbIdType.isSupercedingId("1A1P"));
    }
    
    public void testGetSupercedingIds() {
        SortedSet theIDSet = PdbIdType.getSupercedingIds();
         assertTrue(theIDSet.contains("135L"));
    }
    
    public void testGetSingleSupercedingId() {
        // equals is called on the result, so a null return ends in a NullPointerException rather
        // than an assertion failure.
        assertTrue(PdbIdType.getSingleSupercedingId("1LZ3").equals("135L"));
        
    }
    
}
