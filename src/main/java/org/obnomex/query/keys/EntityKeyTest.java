package org.obnomex.query.keys;

import java.util.ArrayList;
import java.util.SortedSet;

import junit.framework.TestCase;

/**
 * testGetKeysFromStructKeys reads the database through QueryLookupValues. It expects each listed
 * structure to have exactly one polymer entity, numbered 1.
 */
public class EntityKeyTest extends TestCase {

    /**
     * @param name the test name
     */
    public EntityKeyTest(String name) {
        super(name);
    }


    /**
     * Tests getKeysFromStructKeys.
     */
    public void testGetKeysFromStructKeys() {
    	//Set up an ArrayList of StructureKey objects
    	ArrayList theArrayList = new ArrayList();
    	theArrayList.add(new StructureKey("100D"));
    	theArrayList.add(new StructureKey("1AMP"));	    	
    	theArrayList.add(new StructureKey("108D"));    	
    	
    	SortedSet theSortedSet = EntityKey.getKeysFromStructKeys(theArrayList);
    	// The expected order compares ids as strings, so "108D:1" sorts before "1AMP:1".
    	assertEquals("[Entity ID: 100D:1, Entity ID: 108D:1, Entity ID: 1AMP:1]", theSortedSet.toString());
    }

    /**
     * Tests getKeysFromStrings.
     */
    public void testGetKeysFromStrings() {
    	//Set up an ArrayList of entity id strings
    	ArrayList theArrayList = new ArrayList();
    	theArrayList.add("100D:1");
    	theArrayList.add("1AMP:1");	    	
    	theArrayList.add("108D:1");    	
    	
    	SortedSet theSortedSet = EntityKey.getKeysFromStrings(theArrayList);
    	assertEquals("[Entity ID: 100D:1, Entity ID: 108D:1, Entity ID: 1AMP:1]", theSortedSet.toString());
    } 
}
