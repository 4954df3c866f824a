/*
 * JUnit 3 tests for SetUtils on two three-element string sets that share BBB and CCC, checking the
 * result sizes and members.
 */
package org.elrotor.util.math;

import java.util.Set;
import java.util.TreeSet;

import junit.framework.TestCase;

public class SetUtilsTest extends TestCase {
    
    private TreeSet set1;
    private TreeSet set2;
    
    public SetUtilsTest(String name) {
        super(name);
    }
    
    /**
     * TestCase calls setUp before every test method, so each test gets fresh sets.
     */
    protected void setUp() {
        set1 = new TreeSet();
        set2 = new TreeSet();
        set1.add("AAA");
        set1.add("BBB");
        set1.add("CCC");
        set2.add("BBB");
        set2.add("CCC");
        set2.add("DDD");
    }
    
    public void testUnion() {
        Set setUnion = SetUtils.union(set1,set2);
        // BBB and CCC count once, so three plus three elements give four.
        assertEquals(4, setUnion.size());
    }
    
    public void testIntersection() {
        Set theSet = SetUtils.intersection(set1,set2);
        assertTrue(theSet.size() == 2 && theSet.contains("BBB") 
            && theSet.contains("CCC"));
    }
    
    public void testDifference() {
        Set theSet = SetUtils.difference(set1,set2);
        assertTrue(theSet.size() == 1 && theSet.contains("AAA"));
    }
    
}
