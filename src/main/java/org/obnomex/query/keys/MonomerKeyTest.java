package org.obnomex.query.keys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import junit.framework.TestCase;

public class MonomerKeyTest extends TestCase {

    /**
     * @param name the test name
     */
    public MonomerKeyTest(String name) {
        super(name);
    }


    /**
     * Tests getKeysFromStrings.
     */
    public void testGetKeysFromStrings() {
    	//Set up an ArrayList of id strings
    	ArrayList theArrayList = new ArrayList();
    	theArrayList.add("100D");
    	theArrayList.add("1AMP");	    	
    	theArrayList.add("108D");    	

    	// Set up a treeset of keys to compare
    	TreeSet theKeys = new TreeSet();
    	theKeys.add(new MonomerKey("100D"));
    	theKeys.add(new MonomerKey("1AMP"));
    	theKeys.add(new MonomerKey("108D"));
    	
    	Collection theCollection = MonomerKey.getKeysFromStrings(theArrayList);
    	// Set equality holds whatever the Set classes, as long as the keys are equal member by
    	// member.
    	assertTrue(theCollection.equals(theKeys));
    }
}
