package org.obnomex.query.simple.conjunctions;

import java.util.SortedSet;

/**
 * 
 *	 Creates conjunctions by type name
 */
public class ConjunctionFactory {

	/**
	 * Creates the conjunction for the given type
	 * 
	 * @param firstSet
	 * @param secondSet
	 * @param conjunctionType
	 */
	public static Conjunction getInstance(
			SortedSet firstSet, 
			SortedSet secondSet, 
			String conjunctionType) {
		Conjunction ans = null;
		// A null type throws NullPointerException. Matching ignores case.
		if (conjunctionType.equalsIgnoreCase("and")) {
			ans = new ConjunctionAnd(firstSet,secondSet);
		} else if (conjunctionType.equalsIgnoreCase("or")) {
			ans = new ConjunctionOr(firstSet,secondSet);
		} else if (conjunctionType.equalsIgnoreCase("butnot")) {
			ans = new ConjunctionButNot(firstSet,secondSet);
		} else {
			// defaults to and
			ans = new ConjunctionAnd(firstSet,secondSet);
		}
		return ans;
	}
}
