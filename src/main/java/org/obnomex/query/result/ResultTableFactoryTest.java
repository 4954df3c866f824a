/*
 * Checks ResultTableFactory against the data its lookups return: structure tables and raw
 * structure data are built from four PDB ids, and an entity table gets an extra column filled from
 * a map. JUnit 3 runs setUp before each test, so every test starts with the same four ids.
 */
package org.obnomex.query.result;

import java.util.Collection;
import java.util.TreeMap;
import java.util.TreeSet;

import junit.framework.TestCase;

public class ResultTableFactoryTest extends TestCase {

	public ResultTableFactoryTest(String myTestName) {
		super(myTestName);
	}

	// Test IDs used in several of the following tests
	private Collection ids = new TreeSet();

	protected void setUp() {
		ids.add("100D");
		ids.add("101D");
		ids.add("104L");
		ids.add("107L");

	}

	public void testGetResultTable() {
		// Key type 1 is not the entity type (2), so a structure table is built; four rows means
		// none of the ids was obsolete, a model or missing, since unmatched rows are trimmed.
		ResultTable table = ResultTableFactory.getResultTable(ids, 1);

		assertEquals(4, table.getColumnCount());
		assertEquals("PDB ID", table.getColumnName(0));
		assertEquals("Release Date", table.getColumnName(1));
		assertEquals("Residue Count", table.getColumnName(2));
		assertEquals("Resolution", table.getColumnName(3));
		assertEquals(1, table.getKeyType());
		assertEquals(4, table.getRowCount());
		assertEquals("class java.lang.String", table.getColumnClass(0).toString());
		assertEquals("class java.util.Date", table.getColumnClass(1).toString());
		assertEquals("class java.lang.Integer", table.getColumnClass(2).toString());
		assertEquals("class java.lang.Float", table.getColumnClass(3).toString());

	}

	public void testGetStructDataArray() {
		ResultTableData theTableData = ResultTableFactory.getStructDataArray(ids);

		Object[][] theResultArray = theTableData.getResultArray();

		// Rows come back ordered by STRUCT_ID, so 100D is first; java.sql.Date prints as
		// yyyy-mm-dd.
		assertEquals("100D", theResultArray[0][0]);
		assertEquals("1995-03-31", theResultArray[1][0].toString());
		assertEquals("20", theResultArray[2][0].toString());
		assertEquals("1.9", theResultArray[3][0].toString());

	}

	public void testGetEntityResultTable() {
		TreeMap entity_ids = new TreeMap();
		entity_ids.put("6HBW:1", new Double("4e-078"));
		entity_ids.put("4HHB:1", new Double("4e-078"));
		entity_ids.put("1O1K:1", new Double("9e-078"));

		// The keys are longer than four characters, so they are handled as entity ids and the map
		// values fill the fifth column.
		ResultTable table = ResultTableFactory.getEntityResultTable(entity_ids, "E Value", Double.class);

		assertEquals(5, table.getColumnCount());
		assertEquals("PDB ID", table.getColumnName(0));
		assertEquals("Entity ID", table.getColumnName(1));
		assertEquals("Chain IDs", table.getColumnName(2));
		assertEquals("Formula Weight", table.getColumnName(3));
		assertEquals("E Value", table.getColumnName(4));
		assertEquals("class java.lang.String", table.getColumnClass(0).toString());
		assertEquals("class java.lang.Integer", table.getColumnClass(1).toString());
		assertEquals("class java.lang.String", table.getColumnClass(2).toString());
		assertEquals("class java.lang.Float", table.getColumnClass(3).toString());
		assertEquals("class java.lang.Double", table.getColumnClass(4).toString());

		// Key type 2 is entity level; three rows means each entity id matched one entity.
		assertEquals(2, table.getKeyType());
		assertEquals(3, table.getRowCount());
	}

}
