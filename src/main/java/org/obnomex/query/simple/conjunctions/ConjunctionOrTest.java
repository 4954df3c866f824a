/*
 * Checks that ConjunctionOr unites two key sets, converting structure keys to entity keys when the
 * sets differ in type; expected strings follow the keys' sort order.
 */
package org.obnomex.query.simple.conjunctions;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.StructureKey;

public class ConjunctionOrTest extends TestCase {
	
	public ConjunctionOrTest(String name) {
		super(name);
	}
	
	private SortedSet structureKeySet1 = new TreeSet();
	private SortedSet structureKeySet2 = new TreeSet();
	private SortedSet entityKeySet1 = new TreeSet();
	private SortedSet entityKeySet2 = new TreeSet();

	protected void setUp() {
		structureKeySet1.add(new StructureKey("1ATP"));
		structureKeySet1.add(new StructureKey("108L"));
		structureKeySet2.add(new StructureKey("110L"));
		structureKeySet2.add(new StructureKey("112M"));
		entityKeySet1.add(new EntityKey("1ATP:1"));
		entityKeySet1.add(new EntityKey("108L:1"));
		entityKeySet2.add(new EntityKey("190L:1"));
		entityKeySet2.add(new EntityKey("193L:1"));
	}

	public void testConjunctionOr() {
		ConjunctionOr conjunctionOr1 = new ConjunctionOr(structureKeySet1,structureKeySet2);
		// Same type, so no conversion: all four structure keys appear, with 108L sorted ahead of
		// 1ATP.
		assertEquals("[Structure ID: 108L, Structure ID: 110L, Structure ID: 112M, Structure ID: 1ATP]",conjunctionOr1.getResult().toString());

		ConjunctionOr conjunctionOr2 = new ConjunctionOr(entityKeySet1,entityKeySet2);
		assertEquals("[Entity ID: 108L:1, Entity ID: 190L:1, Entity ID: 193L:1, Entity ID: 1ATP:1]",conjunctionOr2.getResult().toString());

		ConjunctionOr conjunctionOr3 = new ConjunctionOr(structureKeySet1,entityKeySet2);
		// Types differ and the second set is type 2, so the first set is converted; the expected
		// string relies on that giving 108L:1, 1ATP:1 and 1ATP:2, joined with 190L:1 and 193L:1.
		assertEquals("[Entity ID: 108L:1, Entity ID: 190L:1, Entity ID: 193L:1, Entity ID: 1ATP:1, Entity ID: 1ATP:2]",conjunctionOr3.getResult().toString());
	}
}
