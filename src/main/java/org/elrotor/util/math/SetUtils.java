/*
 * Set algebra on raw-typed sets: each method copies s1 into a new HashSet, then adds, keeps or
 * removes the elements of s2, leaving both inputs unchanged.
 */
package org.elrotor.util.math;

import java.util.HashSet;
import java.util.Set;

public class SetUtils
{
    public static Set union(Set s1, Set s2)
    {
        Set union = new HashSet(s1);
        union.addAll(s2);
        return union;
    }
    public static Set intersection(Set s1, Set s2)
    {
        Set intersection = new HashSet(s1);
        intersection.retainAll(s2);
        return intersection;
    }
    public static Set difference(Set s1, Set s2)
    {
        Set difference = new HashSet(s1);
        difference.removeAll(s2);
        return difference;
    }

    public static void main(String[] args) 
    {
    }

}
