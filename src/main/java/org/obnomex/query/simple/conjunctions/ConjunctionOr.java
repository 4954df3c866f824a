package org.obnomex.query.simple.conjunctions;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.EntityKey;

/**
 * 
 *	 Union of two sets of keys
 */
public class ConjunctionOr extends Conjunction implements Serializable { 

	private static final long serialVersionUID = 1L;

	@Override
	public String getConjunctionType() {
		return "or";
	}

	/**
	 * constructor
	 * 
	 * @param firstSet
	 * @param secondSet
	 */
	public ConjunctionOr(SortedSet firstSet, SortedSet secondSet) {
		super(firstSet,secondSet);
		// normalises the sets to entity keys, in order for operation to work...
		int akt = Conjunction.getKeyType(firstSet);
		int bkt = Conjunction.getKeyType(secondSet);
		// When the key types differ, the set that is not type 2 is expanded to entity keys so the
		// union holds a single key type. The fields keep the original sets.
		if (akt != bkt) {
			// not the same, we need to normalise...
			if (bkt != 2) {
				secondSet = EntityKey.getKeysFromStructKeys(secondSet);
			} else {
				firstSet = EntityKey.getKeysFromStructKeys(firstSet);
			}
		}
	
		result = new TreeSet();
		result.addAll(firstSet);
		result.addAll(secondSet);
	}

}
