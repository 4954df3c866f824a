package org.obnomex.query.result;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.Key;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * <ul>
 * <li>The ResultTableFactory contains a series of static methods which take
 * either appropriate collections of PDB ID strings or key objects and return
 * ResultTable objects.</li>
 * 
 * <li><b>NOTE:</b> In addition to the corresponding id classes, these methods
 * also handle {@link Map Maps} whose values are added to the output table as
 * an additional column.</li>
 * </ul>
 */
public class ResultTableFactory {

	/**
	 * Create a ResultTable for the given collection. Specific ResultTable
	 * subclasses are instanced based on the given type:
	 * 
	 * <ul>
	 * 
	 * <li>2 == entity-level key and
	 * {@link EntityResultTable EntityResultTable}
	 * 
	 * <li>any other value == structure-level key and
	 * {@link StructResultTable StructResultTable}
	 * </ul>
	 * 
	 * @param ids
	 *            the structure ids for the search
	 * @param desiredKeyType
	 *            the entity or structure level key to be created if keys are
	 *            used
	 */
	public static ResultTable getResultTable(Collection ids, int desiredKeyType) {
		ResultTable ans = null;
		// Any key type other than entity-level yields a structure table
		if (desiredKeyType == Key.ENTITY_KEY) {
			ans = getEntityResultTable(ids);
		} else {
			ans = getStructResultTable(ids);
		}
		return ans;

	}

	/**
	 * Create a ResultTable corresponding to the specified key type and the
	 * additional column name and additional column class specifed from the
	 * argument passed in as a {@link Map Map}:
	 * 
	 * <ul>
	 * 
	 * <li>2 == entity-level key and
	 * {@link EntityResultTable EntityResultTable}
	 * 
	 * <li>any other value == structure-level key and
	 * {@link StructResultTable StructResultTable}
	 * </ul>
	 * 
	 * The map keys indicate which ids are included; the map values fill the
	 * additional column.
	 * 
	 * @param idMap
	 *            ids mapped to the values of the additional column
	 * @param columnName
	 *            name of the additional column
	 * @param columnClass
	 *            class of the additional column
	 * @param desiredKeyType
	 *            the entity or structure level key to be created if keys are
	 *            used
	 */
	public static ResultTable getResultTable(Map idMap, String columnName, Class columnClass, int desiredKeyType) {
		ResultTable ans = null;
		// Any key type other than entity-level yields a structure table
		if (desiredKeyType == Key.ENTITY_KEY) {
			ans = getEntityResultTable(idMap, columnName, columnClass);
		} else {
			ans = getStructResultTable(idMap, columnName, columnClass);
		}
		return ans;

	}

	public static final String[] entityColumnNames = { "PDB ID", "Entity ID", "Chain IDs", "Formula Weight" };

	public static final Class[] entityColumnClasses = { String.class, Integer.class, String.class, Float.class };

	/**
	 * Create and return an EntityResultTable for entity-level ids with an
	 * additional column name and additional column class. The data is
	 * initialized from the keys of the map, the additional data column is set
	 * from the map values.
	 * 
	 * @param idMap
	 *            entity ids mapped to the values of the additional column
	 * @param columnName
	 *            name of the additional column
	 * @param columnClass
	 *            class of the additional column
	 */
	public static ResultTable getEntityResultTable(Map idMap, String columnName, Class columnClass) {

		int i = 0;

		PdbLogger.debug("Columns: " + entityColumnNames.length);

		String[] columnNames = new String[entityColumnNames.length + 1];

		for (i = 0; i < entityColumnNames.length; i++) {
			columnNames[i] = entityColumnNames[i];
		}

		// The caller's column name always goes last, after the fixed entity columns, so index 4
		// for the four standard columns.
		columnNames[columnNames.length - 1] = columnName;

		PdbLogger.debug("New Columns: " + columnNames.length);

		PdbLogger.debug("Classes: " + entityColumnClasses.length);

		Class[] columnClasses = new Class[entityColumnClasses.length + 1];

		for (i = 0; i < entityColumnClasses.length; i++) {
			columnClasses[i] = entityColumnClasses[i];
		}

		columnClasses[columnClasses.length - 1] = columnClass;

		PdbLogger.debug("New Classes: " + columnClasses.length);

		// Only the map keys are queried; keys that come back as unreleased, SG targets, obsoletes
		// or models get no row, so their map values never appear in the table.
		ResultTableData theData = getEntityDataArray(idMap.keySet());

		// This is the array of data
		Object[][] widerData = new Object[columnNames.length][theData.resultArray[0].length];

		// The first four columns are reused by reference from theData rather than copied; only the
		// last column is newly allocated.
		for (i = 0; i < columnNames.length - 1; i++) {
			widerData[i] = theData.resultArray[i];
		}

		// Rows past the last filled one stay null because the entity row count is only an upper
		// bound, so those are skipped. Column 0 holds the "PDB:entity" id, which must equal the
		// map key exactly for the lookup to find a value.
		for (i = 0; i < theData.resultArray[0].length; i++) {
			if (widerData[0][i] != null) {
				widerData[columnNames.length - 1][i] = idMap.get(widerData[0][i]);
				PdbLogger.debug("MASSAGED ID: " + widerData[0][i]);
				PdbLogger.debug("WIDER DATA VALUE: " + widerData[columnNames.length - 1][i]);
			}
		}

		// The dump walks every cell, so it is guarded to avoid building the strings when debug
		// logging is off.
		if(PdbLogger.isDebugOn()) {
			// Dump extended array
			for (i = 0; i < widerData.length; i++) {
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < widerData[i].length; j++) {
					sb.append(":" + widerData[i][j]);
				}
				PdbLogger.debug("ROW" + sb.toString());
			}
		}
		theData.resultArray = widerData;
		return new EntityResultTable(theData, columnNames, columnClasses);

	}

	/**
	 * Create and return an EntityResultTable from a collection of entity ids
	 * or entity-level keys.
	 * 
	 * @param ids
	 *            the "raw" entity-level ID collection
	 */
	public static EntityResultTable getEntityResultTable(Collection ids) {
		Collection myIds = ids;
		// Only the first element is inspected; the collection is assumed to hold all keys or all
		// strings, never a mix.
		if (!ids.isEmpty() && (ids.iterator().next() instanceof Key)) {
			myIds = AbstractKey.getStringsFromKeys(ids);
		}

		EntityResultTable ans = null;
		ResultTableData theData = getEntityDataArray(myIds);
		ans = new EntityResultTable(theData, entityColumnNames, entityColumnClasses);

		return ans;
	}

	/**
	 * Create and return the result table data for entity-level ids: PDB ID
	 * with entity offset, Entity ID, Chain IDs and Formula Weight.
	 * 
	 * @param ids
	 *            collection of entity or structure ids
	 */
	public static ResultTableData getEntityDataArray(Collection ids) {
		ResultTableData ans = new ResultTableData();

		boolean doingEntityIds = false;

		StringBuffer whereClause = new StringBuffer(" in (");

		Iterator i = ids.iterator();
		String s = null; // The id without any entity offset
		int count = 0;
		SortedSet allUnreleased = PdbIdType.getUnreleasedIds();

		// SG Target versions of released PDB IDs
		SortedSet allSgTargets = PdbIdType.getSgTargetIds();

		while (i.hasNext()) {
			s = (String) i.next();
			String sgId = s;
			// Any id longer than four characters is treated as an entity id such as "4HHB:1" and
			// cut to the four-character structure id for the query; one such id switches the whole
			// call into entity mode.
			if (s.length() > 4) {
				doingEntityIds = true;
				s = s.substring(0, 4);
			}
			// Unreleased ids are collected separately, not queried
			if (allUnreleased.contains(s.toUpperCase())) {
				ans.unreleased.add(s.toUpperCase());
				continue;
			}

			// Same idea for SG targets, SG Target ids should be uppercase
			if (allSgTargets.contains(sgId.toUpperCase())) {
				ans.sgTargets.add(sgId.toUpperCase());
				continue;
			}

			if (count > 0)
				whereClause.append(',');
			whereClause.append('\'');
			// Single quotes are doubled so an id cannot end the SQL string literal early.
			whereClause.append(s.replace("\\", "\\\\").replace("'", "''"));
			whereClause.append('\'');
			count++;
		}
		// When every id was unreleased or an SG target, the clause stays " in ()", which the query
		// still receives.
		whereClause.append(')');

		String[] tblColumns = { "STRUCTURE_ID", "ID_", "FORMULA_WEIGHT", "ORIG_CHAIN_ID" };

		// An empty id collection returns this zero-row array without touching the database.
		ans.resultArray = new Object[tblColumns.length][0];

		// nothing to do here
		if (ids.size() > 0) {
			SortedSet allObsoletes = PdbIdType.getObsoleteIds();
			SortedSet allModels = PdbIdType.getTheoModelIds();
			try {
				// With entity ids the number of ids bounds the row count;
				// with structure ids the polymer rows have to be counted
				int rowCount = ids.size();
				if (!doingEntityIds) {
					rowCount = QueryLookupValues.queryCount("org.obnomex.derived.VPolymerList", "structureId"
							+ whereClause.toString());
				}
				ans.resultArray = new Object[tblColumns.length][rowCount];

				// Starting at -1 lets the first new entity advance to row 0.
				int rownum = -1; // First rownum starts the count

				// Ordering by structure, entity and chain keeps all chains of one entity adjacent;
				// the grouping below relies on that order.
				ResultSet crs = QueryLookupValues.lookup("v_polymer_list", tblColumns, "STRUCTURE_ID, ID_, ORIG_CHAIN_ID", "STRUCTURE_ID "
						+ whereClause.toString());
				String lastId = "";
				String anId = "";
				while (crs.next()) {

					s = crs.getString(1);

					if (allObsoletes.contains(s)) {
						ans.obsoletes.add(s);
						continue;
					}
					if (allModels.contains(s)) {
						ans.models.add(s);
						continue;
					}

					anId = s + ":" + crs.getString(2);

					// The query matched whole structures, so in entity mode rows for entities that
					// were not requested are dropped here.
					if (doingEntityIds && !ids.contains(anId)) {
						continue;
					}

					// One row per entity: a change of "PDB:entity" starts a new row, and further
					// chains are joined into column 2, e.g. "A" then "A, B".
					if (!anId.equals(lastId)) {
						rownum++;
						lastId = anId;
						ans.resultArray[0][rownum] = anId;

						ans.resultArray[1][rownum] = new Integer(crs.getInt(2));
						ans.resultArray[2][rownum] = crs.getString(4);
						ans.resultArray[3][rownum] = new Float(crs.getFloat(3));
					} else {
						// Further chains of the same entity are appended
						ans.resultArray[2][rownum] = (String) ans.resultArray[2][rownum] + ", " + crs.getString(4);
					}

				}

			} catch (SQLException e) {
				// On a database error the partly filled array is returned; rows not yet reached
				// stay null.
				e.printStackTrace();
			}
		} // End id size > 0 test
		return ans;
	}

	/**
	 * Column names of the structure-level result table.
	 */
	public static final String[] structColumnNames = { "PDB ID", "Release Date", "Residue Count", "Resolution" };
	/**
	 * Column classes of the structure-level result table.
	 */
	public static final Class[] structColumnClasses = { String.class, Date.class, Integer.class, Float.class };

	/**
	 * Create and return a StructResultTable for structure-level ids with an
	 * additional column name and additional column class. The data is
	 * initialized from the keys of the map, the additional data column is set
	 * from the map values.
	 * 
	 * @param idMap
	 *            structure ids mapped to the values of the additional column
	 * @param columnName
	 *            name of the additional column
	 * @param columnClass
	 *            class of the additional column
	 */
	public static ResultTable getStructResultTable(Map idMap, String columnName, Class columnClass) {
		int i = 0;
		String[] columnNames = new String[structColumnNames.length + 1];

		for (i = 0; i < structColumnNames.length; i++) {
			columnNames[i] = structColumnNames[i];
		}

		columnNames[columnNames.length - 1] = columnName;

		Class[] columnClasses = new Class[structColumnClasses.length + 1];

		for (i = 0; i < structColumnClasses.length; i++) {
			columnClasses[i] = structColumnClasses[i];
		}

		columnClasses[columnClasses.length - 1] = columnClass;

		ResultTableData theData = getStructDataArray(idMap.keySet());

		// This is the array of data
		Object[][] widerData = new Object[columnNames.length][0];

		for (i = 0; i < columnNames.length - 1; i++) {
			widerData[i] = theData.resultArray[i];
		}

		// Unlike the entity variant, the extra column gets its own array sized to the trimmed row
		// count.
		widerData[columnNames.length - 1] = new Object[theData.resultArray[0].length];

		for (i = 0; i < theData.resultArray[0].length; i++) {
			if (widerData[0][i] != null) {
				widerData[columnNames.length - 1][i] = idMap.get(widerData[0][i]);

			}
		}

		theData.resultArray = widerData;

		return new StructResultTable(theData, columnNames, columnClasses);

	}

	/**
	 * Create and return a StructResultTable from a collection of PDB ids or
	 * keys; non-structure keys are converted to structure keys.
	 * 
	 * @param ids
	 *            the "raw" structure-level ID collection/structure ids
	 */
	public static ResultTable getStructResultTable(Collection ids) {

		Collection myIds = ids;
		if (!ids.isEmpty() && (ids.iterator().next() instanceof Key)) {
			// Only the first element decides; non-structure keys are mapped to structure keys
			// before being turned into id strings.
			if (!(ids.iterator().next() instanceof StructureKey)) {
				myIds = AbstractKey.getStringsFromKeys(StructureKey.getStructKeysFromKeys(ids));
			} else {
				myIds = AbstractKey.getStringsFromKeys(ids);
			}
		}
		ResultTableData theData = getStructDataArray(myIds);
		return new StructResultTable(theData, structColumnNames, structColumnClasses);
	}

	/**
	 * Create and return a StructResultTable for the structure ids of an
	 * existing result, taking over its theoretical models and obsoletes.
	 * 
	 * @param aResult
	 *            the result providing the ids
	 */
	public static ResultTable getStructResultTable(ResultTable aResult) {
		ResultTableData theData = getStructDataArray(aResult.getStructIds());
		// The models and obsoletes of the given result replace those collected by the lookup.
		theData.models = aResult.getModels();
		theData.obsoletes = aResult.getObsoletes();
		return new StructResultTable(theData, structColumnNames, structColumnClasses);
	}

	/**
	 * Create and return the result table data for structure-level keys.
	 * 
	 * @param ids
	 *            collection of structure ids
	 * @return table data with columns of type String, Date, Integer and
	 *         Float.
	 */
	public static ResultTableData getStructDataArray(Collection ids) {
		ResultTableData ans = new ResultTableData();
		String[] tblColumns = { "STRUCT_ID", "DATE_REVISION", "RESIDUE_COUNT", "LEAST_SQ_RES_HIGH", "DATE_ORIGINAL" };
		// Sized for the maximum of one row per id; unmatched, obsolete and model ids leave spare
		// rows that are trimmed below.
		ans.resultArray = new Object[structColumnNames.length][ids.size()];

		// nothing to do here
		if (ids.size() > 0) {
			String whereClause = "STRUCT_ID in " + Utilities.getIdList(ids);
			String s = null; // The id of the current row
			SortedSet allObsoletes = PdbIdType.getObsoleteIds();

			SortedSet allModels = PdbIdType.getTheoModelIds();

			SortedSet allUnreleased = PdbIdType.getUnreleasedIds();

			try {
				int rownum = 0;

				ResultSet crs = QueryLookupValues.lookup("mv_structure", tblColumns, "STRUCT_ID", whereClause);
				while (crs.next()) {

					s = crs.getString(1);

					if (allObsoletes.contains(s)) {
						ans.obsoletes.add(s);
						continue;
					}
					if (allModels.contains(s)) {
						ans.models.add(s);
						continue;
					}
					// Obsolete and model rows were skipped above, so rownum counts only rows kept.
					ans.resultArray[0][rownum] = s;

					// Fall back to the original date when there is no revision date
					java.sql.Date dr = crs.getDate(2);
					if (dr != null) {
						ans.resultArray[1][rownum] = dr;
					} else {
						ans.resultArray[1][rownum] = crs.getDate(5);
					}
					ans.resultArray[2][rownum] = new Integer(crs.getInt(3));
					ans.resultArray[3][rownum] = new Float(crs.getFloat(4));
					rownum++;
				}
				// Unreleased ids come from the input ids, not the query result, because they are
				// not expected in the table.
				Iterator unrelIter = ids.iterator();
				while (unrelIter.hasNext()) {
					String unrel = unrelIter.next().toString();
					if (allUnreleased.contains(unrel)) {
						ans.unreleased.add(unrel);
					}
				}

				// Trimming means the row count reflects only found rows, e.g. four ids with one
				// obsolete give three rows.
				if (rownum < ids.size()) {
					Object[][] trimmed = new Object[structColumnNames.length][rownum];
					for (int i = 0; i < structColumnNames.length; i++) {
						System.arraycopy(ans.resultArray[i], 0, trimmed[i], 0, rownum);
					}
					ans.resultArray = trimmed;
				}

			} catch (SQLException e) {
				// On a database error the array keeps its untrimmed size, possibly with trailing
				// null rows.
				e.printStackTrace();
			}
		} // End id size > 0 test
		return ans;
	}

	/**
	 * Test code for StructDataArray
	 */
	protected static void testStruct() {
		Collection ids = new TreeSet();
		ids.add("100D");
		ids.add("101D");
		ids.add("104L");
		ids.add("107L");

		// Key type 1 is not 2, so this builds a structure-level table.
		ResultTable table = ResultTableFactory.getResultTable(ids, Key.STRUCTURE_KEY);
		System.err.println("foo.getColumnCount: " + table.getColumnCount());
		System.err.println("foo.getColumnName(0): " + table.getColumnName(0));
		System.err.println("foo.getColumnName(1): " + table.getColumnName(1));
		System.err.println("foo.getColumnName(2): " + table.getColumnName(2));
		System.err.println("foo.getColumnName(3): " + table.getColumnName(3));
		System.err.println("foo.getKeyType: " + table.getKeyType());
		System.err.println("foo.getRowCount: " + table.getRowCount());
		System.err.println("foo.getColumnClass(0): " + table.getColumnClass(0));
		System.err.println("foo.getColumnClass(1): " + table.getColumnClass(1));
		System.err.println("foo.getColumnClass(2): " + table.getColumnClass(2));
		System.err.println("foo.getColumnClass(3): " + table.getColumnClass(3));
		System.err.println("foo.getColumnNames: " + table.getColumnNames());

		System.err.println("\nSort by ID:");

		ListIterator it = table.listIterator();
		while (it.hasNext()) {
			ResultRow rr = (ResultRow) it.next();
			System.err.print("rr.getKey(): " + rr.getKey());
			System.err.println("\t\trr.getSortInfo(): " + rr.getSortInfo());
		}
		System.err.println("\nSort by " + table.getColumnName(1) + ":");
		it = table.listIterator(table.getColumnName(1));

		while (it.hasNext()) {
			ResultRow rr = (ResultRow) it.next();
			System.err.print("rr.getKey(): " + rr.getKey());
			System.err.println("\t\trr.getSortInfo(): " + rr.getSortInfo());
		}

		System.err.println("\nSort by " + table.getColumnName(2) + ":");
		it = table.listIterator(table.getColumnName(2));

		while (it.hasNext()) {
			ResultRow rr = (ResultRow) it.next();
			System.err.print("rr.getKey(): " + rr.getKey());
			System.err.println("\t\trr.getSortInfo(): " + rr.getSortInfo());
		}

		System.err.println("now backward:");
		while (it.hasPrevious()) {
			ResultRow rr = (ResultRow) it.previous();
			System.err.print("rr.getKey(): " + rr.getKey());
			System.err.println("\t\trr.getSortInfo(): " + rr.getSortInfo());
		}

		System.err.println("now forward again:");
		while (it.hasNext()) {
			ResultRow rr = (ResultRow) it.next();
			System.err.print("rr.getKey(): " + rr.getKey());
			System.err.println("\t\trr.getSortInfo(): " + rr.getSortInfo());
		}

		System.err.println("now backward:");
		while (it.hasPrevious()) {
			ResultRow rr = (ResultRow) it.previous();
			System.err.print("rr.getKey(): " + rr.getKey());
			System.err.println("\t\trr.getSortInfo(): " + rr.getSortInfo());
		}

	}

	/**
	 * Runs the entity test code.
	 */
	public static void main(String[] args) {
		testEntity();
	}

	/**
	 * Test code for EntityDataArray
	 */
	protected static void testEntity() {
		TreeMap ids = new TreeMap();
		ids.put("6HBW:1", new Double("4e-078"));
		ids.put("4HHB:1", new Double("4e-078"));
		ids.put("1O1K:1", new Double("9e-078"));

		ResultTable table = getEntityResultTable(ids, "E Value", Double.class);

		System.err.println("foo.getColumnCount: " + table.getColumnCount());
		for (int i = 0; i < table.getColumnCount(); i++) {
			System.err.println("foo.getColumnName: " + i + ":" + table.getColumnName(i));
		}
		for (int i = 0; i < table.getColumnCount(); i++) {
			System.err.println("foo.getColumnClass: " + i + ":" + table.getColumnClass(i));
		}
		System.err.println("foo.getRowCount: " + table.getRowCount());
		System.err.println("foo.getKeyType: " + table.getKeyType());

		List al = new ArrayList();
		System.err.println("COLUMN: E Value");
		ListIterator li = table.listIterator("E Value");
		while (li.hasNext()) {
			ResultRow rr = (ResultRow) li.next();
			System.out.println(rr.getKey() + ":: SORTED BY: " + rr.getSortInfo());
			al.add(rr.getSortInfo());
		}

		li = al.listIterator();
		while (li.hasNext()) {

			System.out.println("ITERATING THROUGH E VALS: " + li.next().toString());

		}

	}

}
