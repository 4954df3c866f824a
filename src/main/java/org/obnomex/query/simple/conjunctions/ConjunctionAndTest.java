/*
 * Checks that ConjunctionAnd intersects two key sets, both structure, both entity, and structure
 * against entity, by comparing the result's toString with fixed strings.
 */
package org.obnomex.query.simple.conjunctions;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.StructureKey;

public class ConjunctionAndTest extends TestCase {
	
	public ConjunctionAndTest(String name) {
		super(name);
	}
	
	private SortedSet structureKeySet1 = new TreeSet();
	private SortedSet structureKeySet2 = new TreeSet();
	private SortedSet entityKeySet1 = new TreeSet();
	private SortedSet entityKeySet2 = new TreeSet();

	protected void setUp() {
		structureKeySet1.add(new StructureKey("1ATP"));
		structureKeySet1.add(new StructureKey("108L"));
		structureKeySet2.add(new StructureKey("1ATP"));
		structureKeySet2.add(new StructureKey("112M"));
		entityKeySet1.add(new EntityKey("1ATP:1"));
		entityKeySet1.add(new EntityKey("190L:1"));
		entityKeySet2.add(new EntityKey("190L:1"));
		entityKeySet2.add(new EntityKey("193L:1"));
	}

	public void testConjunctionAnd() {
		ConjunctionAnd conjunctionAnd1 = new ConjunctionAnd(structureKeySet1,structureKeySet2);
		// Both sets hold type 1 keys, so retainAll keeps only 1ATP, the one shared id.
		assertEquals("[Structure ID: 1ATP]",conjunctionAnd1.getResult().toString());

		ConjunctionAnd conjunctionAnd2 = new ConjunctionAnd(entityKeySet1,entityKeySet2);
		assertEquals("[Entity ID: 190L:1]",conjunctionAnd2.getResult().toString());

		ConjunctionAnd conjunctionAnd3 = new ConjunctionAnd(structureKeySet1,entityKeySet1);
		// Mixed types give type 2, so the entity set is iterated and 1ATP:1 is kept because its
		// first four characters match a structure id; 190L:1 has no match.
		assertEquals("[Entity ID: 1ATP:1]",conjunctionAnd3.getResult().toString());
	}
}
