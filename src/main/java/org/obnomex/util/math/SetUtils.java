package org.obnomex.util.math;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * An util class for set operations
 */
public class SetUtils {

    /**
	 * Union of s1 and s2.
	 * 
	 * @param s1
	 * @param s2
	 * @return union of s1 and s2.
	 */

	public static Set union(Set s1, Set s2) {
		// copy of s1
		Set union = new HashSet(s1);
		// The result is a new HashSet and neither argument is changed; the same holds for the
		// other methods.
		union.addAll(s2);
		return union;
	}

	/**
	 * Intersection of s1 and s2.
	 * 
	 * @param s1
	 * @param s2
	 * @return intersection of s1 and s2.
	 */

	public static Set intersection(Set s1, Set s2) {
		// copy of s1
		Set intersection = new HashSet(s1);
		intersection.retainAll(s2);
		return intersection;
	}

	/**
	 * Difference of s1 and s2.
	 * 
	 * @param s1
	 * @param s2
	 * @return difference of s1 and s2.
	 */

	public static Set difference(Set s1, Set s2) {
		// copy of s1
		Set difference = new HashSet(s1);
		difference.removeAll(s2);
		return difference;
	}

	public static void main(String[] args) {

	}


}
