package org.obnomex.query.simple.conjunctions;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.Key;

/**
 * 
 *	 Difference of two sets of keys
 */
public class ConjunctionButNot extends Conjunction implements Serializable { 

	private static final long serialVersionUID = 1L;

	@Override
	public String getConjunctionType() {
		return "butnot";
	}

	/**
	 * constructor
	 * 
	 * @param firstSet
	 * @param secondSet
	 */
	public ConjunctionButNot(SortedSet firstSet, SortedSet secondSet) {
		super(firstSet,secondSet);
		result = new TreeSet();
		int akt = Conjunction.getKeyType(firstSet);
		int bkt = Conjunction.getKeyType(secondSet);
		if (akt == bkt) {
			// no issues...
			result.addAll(firstSet);
			result.removeAll(secondSet);
		} else {
			// first set has key type 2: compare by the leading 4-character id
			if (akt == Key.ENTITY_KEY) {
				SortedSet hiids =
					AbstractKey.getStringsFromKeys(secondSet);
				Key aKey;
				Iterator i = firstSet.iterator();
				while (i.hasNext()) {
					aKey = (Key)i.next();
					if (!hiids.contains(aKey.getId().substring(0,4))) {
						result.add(aKey);
					}
				}
			} else {
				// convert the first set to entity keys
				firstSet = EntityKey.getKeysFromStructKeys(firstSet);
				// then go as normal...
				result.addAll(firstSet);
				result.removeAll(secondSet);
			}
		}
	}

}
