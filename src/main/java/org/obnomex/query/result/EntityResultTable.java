/*
 * Exposes a query result whose column 0 holds entity ids, as keys, id lists and structure ids.
 * Every method reads myData.resultArray column first, then row, walking rows 0 to rowcount - 1 of
 * column 0. A structure id is the first four characters of an entity id, so 1A2Y:1 gives 1A2Y.
 * Range methods treat end as inclusive and clip it to the last row.
 */
package org.obnomex.query.result;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.Key;

public class EntityResultTable extends ResultTableImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Ctor
	 */
	public EntityResultTable(ResultTableData someData, String[] columnNames, Class[] columnClasses) {
		super(someData, columnNames, columnClasses);
	}

	/**
	 * Wraps the column 0 id of the given row; the index is not range checked here.
	 */
	protected Key getKeyForRow(int rowIndex) {

		return new EntityKey((String) myData.resultArray[0][rowIndex]);

	}

	/**
	 * One entry per row in row order, with duplicates kept; each id must be at least four
	 * characters long or substring throws.
	 */
	public String[] getStructIdArray() {

		String[] ans = new String[rowcount];

		for (int i = 0; i < rowcount; i++) {
			ans[i] = ((String) myData.resultArray[0][i]).substring(0,4);
		}

		return ans;

	}

	/**
	 * Same prefixes as getStructIdArray, but deduplicated and sorted in string order.
	 */
	public SortedSet getStructIds() {

		TreeSet sids = new TreeSet();

		for (int i = 0; i < rowcount; i++) {
			sids.add(((String) myData.resultArray[0][i]).substring(0,4));
		}

		return sids;

	}

	public String[] getIdArray() {

		String[] ans = new String[rowcount];

		for (int i = 0; i < rowcount; i++) {
			ans[i] = (String) myData.resultArray[0][i];
		}

		return ans;

	}

	public SortedSet getIds() {

		TreeSet ids = new TreeSet();

		for (int i = 0; i < rowcount; i++) {
			ids.add((String) this.myData.resultArray[0][i]);
		}

		return ids;

	}

	public SortedSet getIdKeys() {

		TreeSet sids = new TreeSet();

		for (int i = 0; i < rowcount; i++) {
			sids.add(new EntityKey((String) myData.resultArray[0][i]));
		}

		return sids;

	}

	/**
	 * Key type code 2 marks entity keys; PubmedResultTable uses 6.
	 */
	public int getKeyType() {
		return 2;
	}

	public Key[] getKeyArray(int start, int end) {
		Key[] ans = Key.emptyKeyArray;

		// A negative start, a start past the last row or an end below start returns
		// Key.emptyKeyArray; with 3 rows, (1, 5) returns 2 keys.
		if ((start >= 0) && (start < rowcount) && (end >= 0) && (end >= start)) {

			// Sized from end clipped to the last row, so no slots stay null.
			ans = new Key[Math.min(end, rowcount - 1) - start + 1];
			int ansIndex = 0;

			for (int i = start; (i < rowcount) && (i <= end); i++) {
				ans[ansIndex++] = new EntityKey((String) myData.resultArray[0][i]);
			}

		}

		return ans;

	}

	public List getKeyList() {
		List ans = new ArrayList(this.rowcount);

		for (int i = 0; i < rowcount; i++) {
			ans.add(new EntityKey((String) myData.resultArray[0][i]));
		}

		return ans;

	}

	public List getKeyList(int start, int end) {
		// Like getKeyArray, this list holds only existing rows, so end past the last row simply
		// truncates.
		List ans = new ArrayList(10);

		if ((start >= 0) && (start < rowcount) && (end >= 0) && (end >= start)) {

			for (int i = start; (i < rowcount) && (i <= end); i++) {
				ans.add(new EntityKey((String) myData.resultArray[0][i]));
			}

		}

		return ans;

	}



}
