/*
 * JUnit tests that build a three-row entity table in memory and check each id, structure id and
 * key accessor against it, covering row order, sorted-set order and inclusive ranges.
 */
package org.obnomex.query.result;

import junit.framework.TestCase;

import org.obnomex.query.keys.Key;

public class EntityResultTableTest extends TestCase {

	private EntityResultTable entityResultTable;

	public EntityResultTableTest(String name) {
		super(name);
	}

	protected void setUp() {

		// The array is column first: index [0][row] holds the entity id that every accessor reads,
		// and columns 1 and 2 only fill out the table.
		Object[][] resultArray = new Object[3][3];

		resultArray[0][0] = "1A2Y:1";
		resultArray[0][1] = "1AZZ:2";
		resultArray[0][2] = "1A30:3";

		resultArray[1][0] = "1083";
		resultArray[1][1] = "1084";
		resultArray[1][2] = "1085";

		resultArray[2][0] = "HEN EGG";
		resultArray[2][1] = "PYRR";
		resultArray[2][2] = "HUMAN";

		ResultTableData someData = new ResultTableData();
		someData.setResultArray(resultArray);

		String[] columnNames = {"entity_id", "obj_id", "title"};
		Class[] columnClasses = {String.class, String.class, String.class};

		entityResultTable = new EntityResultTable(someData, columnNames, columnClasses);
	}

	public void testGetStructIdArray() {
		String[] theStructIdArray = entityResultTable.getStructIdArray();
		assertEquals(3, theStructIdArray.length);
		assertEquals("1A2Y", theStructIdArray[0]);
		assertEquals("1AZZ", theStructIdArray[1]);
		assertEquals("1A30", theStructIdArray[2]);

	}

	public void testGetStructIds() {
		// Sorted order puts 1A30 before 1AZZ because the digit 3 sorts before the letter Z.
		assertEquals("[1A2Y, 1A30, 1AZZ]", entityResultTable.getStructIds().toString());
	}

	public void testGetIdArray() {
		String[] theIdArray = entityResultTable.getIdArray();
		assertEquals(3, theIdArray.length);
		assertEquals("1A2Y:1", theIdArray[0]);
		assertEquals("1AZZ:2", theIdArray[1]);
		assertEquals("1A30:3", theIdArray[2]);

	}

	public void testGetIds() {
		assertEquals("[1A2Y:1, 1A30:3, 1AZZ:2]", entityResultTable.getIds().toString());
	}

	public void testGetIdKeys() {
		// Expects each key to print as Entity ID: followed by its id, and the set to follow the
		// same order as getIds.
		assertEquals("[Entity ID: 1A2Y:1, Entity ID: 1A30:3, Entity ID: 1AZZ:2]", entityResultTable.getIdKeys().toString());
	}

	public void testGetKeyType() {
		assertEquals(2, entityResultTable.getKeyType());
	}

	public void testGetKeyArray() {
		// End 2 is the last row, so all three keys come back in row order.
		Key[] theKeyList = entityResultTable.getKeyArray(0,2);
		assertEquals("Entity ID: 1A2Y:1", theKeyList[0].toString());
		assertEquals("Entity ID: 1AZZ:2", theKeyList[1].toString());
		assertEquals("Entity ID: 1A30:3", theKeyList[2].toString());

	}

	public void testGetKeyList1() {
		assertEquals("[Entity ID: 1A2Y:1, Entity ID: 1AZZ:2, Entity ID: 1A30:3]", entityResultTable.getKeyList().toString());
	}

	public void testGetKeyList2() {
		// End is inclusive, so rows 0 and 1 give two keys.
		assertEquals("[Entity ID: 1A2Y:1, Entity ID: 1AZZ:2]", entityResultTable.getKeyList(0,1).toString());
	}


}
