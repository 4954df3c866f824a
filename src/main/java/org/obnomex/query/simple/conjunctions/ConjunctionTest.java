/*
 * Checks Conjunction's static key-type helpers on one set of structure keys and one set of entity
 * keys.
 */
package org.obnomex.query.simple.conjunctions;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.StructureKey;

public class ConjunctionTest extends TestCase {
	
	public ConjunctionTest(String name) {
		super(name);
	}
	
	private SortedSet structureKeySet = new TreeSet();
	private SortedSet entityKeySet = new TreeSet();

	protected void setUp() {
		structureKeySet.add(new StructureKey("1ATP"));
		structureKeySet.add(new StructureKey("108L"));
		entityKeySet.add(new EntityKey("1ATP:1"));
		entityKeySet.add(new EntityKey("108L:1"));
	}

	public void testGetKeyType() {
		// getKeyType reads only the first element, a Key here, so it returns that key's own type:
		// 1 for structure, 2 for entity.
		assertEquals(1,Conjunction.getKeyType(structureKeySet));
		assertEquals(2,Conjunction.getKeyType(entityKeySet));
	}

	public void testGetLowestKeyType() {
		// A structure set combined with an entity set is handled at the entity level, type 2.
		assertEquals(
			2,
			Conjunction.getLowestKeyType(structureKeySet,entityKeySet));
	}
}
