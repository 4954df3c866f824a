package org.obnomex.query.simple.conjunctions;

import java.io.Serializable;
import java.util.SortedSet;

import org.obnomex.query.keys.Key;

/**
 * 
 *	 Base class for combining two sets of keys
 */
public abstract class Conjunction implements Serializable {

	protected transient SortedSet firstSet = null;

	protected transient SortedSet secondSet = null;

	/**
	 * SortedSet of StructureKeys or EntityKeys, the resultant elements should be
	 * only one type
	 */
	protected transient SortedSet result = null;

	/**
	 * Constructor
	 * 
	 * @param firstSet
	 * @param secondSet
	 */
	public Conjunction(SortedSet firstSet, SortedSet secondSet) {
		this.firstSet = firstSet;
		this.secondSet = secondSet;
	}

	/*
	 * Gets the firstSet (SortedSet of StructureKeys or EntityKeys)
	 */
	public SortedSet getFirstSet() {
		return firstSet;
	}

	/*
	 * Gets the secondSet (SortedSet of StructureKeys or EntityKeys)
	 */
	public SortedSet getSecondSet() {
		return secondSet;
	}

	/*
	 * Gets the result of the conjunction
	 */
	public SortedSet getResult() {
		return result;
	}
	
	public abstract String getConjunctionType();


	/**
	 * Returns the type of the first element only, so a mixed set is classified by whichever
	 * element sorts first. Key elements report their own type. Any other element is type 2 only if
	 * its string form is longer than 4 characters, e.g. "1ATP:1"; "1ATP" stays type 1.
	 */
	public static int getKeyType(SortedSet set) {
		// empty or missing sets count as type 1
		int akt = Key.STRUCTURE_KEY;
		if (set != null && set.size() > 0) {
			Object o = set.first();
			// non-key elements with ids longer than 4 characters count as type 2
			if (o instanceof Key) {
					Key akey = (Key)set.first();
					akt = akey.getKeyType();
			} else {
				if (o.toString().length() > 4) {
					akt = Key.ENTITY_KEY; 
				}
			}
		}
		return akt;
	}

	/**
	 * Returns the key type to use when combining the two sets
	 * 
	 * @param firstSet
	 * @param secondSet
	 * @return int the larger of the two sets' key types
	 */
	public static int getLowestKeyType(SortedSet firstSet, SortedSet secondSet) {
		// Type 2 wins whenever either set holds type 2 keys, so combining structure keys with
		// entity keys is handled at the entity level.
		return Math.max(getKeyType(firstSet),getKeyType(secondSet));
	}

}
