/*
 * Checks that ConjunctionButNot removes the second set's keys from the first, both with equal key
 * types and with structure keys against entity keys, by comparing the result's toString.
 */
package org.obnomex.query.simple.conjunctions;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.StructureKey;

public class ConjunctionButNotTest extends TestCase {
	
	public ConjunctionButNotTest(String name) {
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

	public void testConjunctionButNot() {
		ConjunctionButNot conjunctionButNot1 = new ConjunctionButNot(structureKeySet1,structureKeySet2);
		// Equal types, so removeAll drops the shared 1ATP and leaves 108L.
		assertEquals("[Structure ID: 108L]",conjunctionButNot1.getResult().toString());

		ConjunctionButNot conjunctionButNot2 = new ConjunctionButNot(entityKeySet1,entityKeySet2);
		assertEquals("[Entity ID: 1ATP:1]",conjunctionButNot2.getResult().toString());

		ConjunctionButNot conjunctionButNot3 = new ConjunctionButNot(structureKeySet1,entityKeySet1);
		// The first set is type 1 and the second type 2, so the structure keys are converted to
		// entity keys first; the expected string relies on that giving 108L:1, 1ATP:1 and 1ATP:2,
		// of which only 1ATP:1 is removed.
		assertEquals("[Entity ID: 108L:1, Entity ID: 1ATP:2]",conjunctionButNot3.getResult().toString());
	}
}
