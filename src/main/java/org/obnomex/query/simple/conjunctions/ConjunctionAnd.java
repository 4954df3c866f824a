package org.obnomex.query.simple.conjunctions;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.Key;

/**
 * 
 *	 Intersection of two sets of keys
 */
public class ConjunctionAnd extends Conjunction implements Serializable { 

	private static final long serialVersionUID = 1L;

	@Override
	public String getConjunctionType() {
		return "and";
	}

	/**
	 * constructor
	 * 
	 * @param firstSet
	 * @param secondSet
	 */
	public ConjunctionAnd(SortedSet firstSet, SortedSet secondSet) {
		// The result is always a new TreeSet, so its order and equality come from the keys' own
		// comparison. The input sets are never modified.
		super(firstSet,secondSet);
		result = new TreeSet();
		int lowKeyType = Conjunction.getLowestKeyType(firstSet,secondSet);
		switch(lowKeyType) {
		case 1:
			result.addAll(firstSet);
			result.retainAll(secondSet); // can only retain same 'type'
			break;
		case 2:
			// depending on the order of operands, we need to be able to decide
			// which set to reference...
			int akt = Conjunction.getKeyType(firstSet);
			int bkt = Conjunction.getKeyType(secondSet);
			if (akt == bkt) {
				// simple!
				result.addAll(firstSet);
				result.retainAll(secondSet);
			} else {
				// more difficult!
				SortedSet lowKeys = firstSet;
				SortedSet hiKeys = secondSet;
				// After this swap, lowKeys is the set holding type 2 keys and hiKeys is the other
				// one. The result is then built only from elements of lowKeys.
				if (Conjunction.getKeyType(firstSet) != lowKeyType) {
					lowKeys = secondSet;
					hiKeys = firstSet;
				}
				// get it into Strings for the contains method to work...
				SortedSet hiIds = AbstractKey.getStringsFromKeys(hiKeys);
				Key aKey;
				Iterator i = lowKeys.iterator();
				while (i.hasNext()) {
					aKey = (Key)i.next();
					// Matches on the leading 4 characters of the id, e.g. "1ATP:1" becomes "1ATP".
					// An id shorter than 4 characters makes substring throw.
					if (hiIds.contains(aKey.getId().substring(0,4))) {
						result.add(aKey);
					}
				}
			}
			break;
		default:
			break;
		};
	}

}
