/*
 * Builds a table of PubMed articles by looking up each key's id in the pubmed table, storing
 * PubMed id, publication year and journal as three string columns. The constructor runs that
 * lookup before handing the data to ResultTableImpl. The accessors then read column 0 for ids and
 * keys, and getStructIds maps each id to structure ids through PdbIdType.
 */
package org.obnomex.query.result;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.Key;
import org.obnomex.query.keys.PubmedKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbIdType;

public class PubmedResultTable extends ResultTableImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Look up the PubMed id, publication year and journal for the given keys
	 */
	protected static ResultTableData getPubmedDataArray(Collection keys) {
		// The array is sized for one row per key and later trimmed to the rows actually found;
		// with no keys, all three columns stay empty and no query runs.
		ResultTableData ans = new ResultTableData();

		String [] tblColumns = {
			"PUBMED_ID",
			"PUBLISHED_YEAR",
			"JOURNAL_TITLE"
		};

		// columnNames has three entries, one per looked-up column, so its length also sets the
		// column count here.
		ans.resultArray = new Object[columnNames.length][keys.size()];
		String aVal = null;

		if (keys.size() > 0 ) {

			StringBuffer whereClause = new StringBuffer("PUBMED_ID in (");
			boolean first = true;
			// Only all-digit ids enter the IN list, so keys 123, ab and 456 give PUBMED_ID in
			// (123,456). If none qualify, IN (NULL) is written so the clause stays valid and
			// matches no rows.
			for (Iterator it = keys.iterator(); it.hasNext();) {
				Key aKey = (Key) it.next();
				String anId = String.valueOf(aKey.getId()).trim();
				if (!isNumericId(anId)) {
					continue;
				}
				if (!first) {
					whereClause.append(",");
				}
				whereClause.append(anId);
				first = false;
			}
			if (first) {
				whereClause.append("NULL");
			}
			whereClause.append(")");

			try {

				int rownum = 0;

				ResultSet crs = QueryLookupValues.lookup("pubmed",tblColumns,"PUBMED_ID",whereClause.toString());

				while (crs.next()) {

					// Columns are read by position in tblColumns order; a null year or journal is
					// stored as an empty string, so those cells are never null.
					ans.resultArray[0][rownum] = crs.getString(1); //pubmed id
					aVal = crs.getString(2);
					if (aVal == null) {
						aVal = "";
					}
					ans.resultArray[1][rownum] = aVal; //year

					aVal = crs.getString(3);
					if (aVal == null) {
						aVal = "";
					}
					ans.resultArray[2][rownum] = aVal; //journal
					rownum++;

				}

				// treat case of no results or not all results found
				if (rownum < keys.size()) {

					// Copies the first rownum cells of each column; for 3 keys and 2 matches, each
					// column shrinks from 3 cells to 2.
					Object [][] trimmed = new Object[columnNames.length][rownum];
					for (int i=0;i< columnNames.length;i++) {
						System.arraycopy(ans.resultArray[i], 0, trimmed[i], 0, rownum);
					}
					ans.resultArray = trimmed;

				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		return ans;

	}

	/**
	 * Accepts only a non-empty run of ASCII digits 0-9; signs, decimal points and inner spaces are
	 * rejected, and outer spaces were already trimmed by the caller.
	 */
	private static boolean isNumericId(String anId) {
		if (anId.length() == 0) {
			return false;
		}
		for (int i = 0; i < anId.length(); i++) {
			char c = anId.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	public static final String[] columnNames = {
		"PubMed ID",
		"Publication Year",
		"Journal"
	};
	public static final Class[] columnClasses = {
		String.class,
		String.class,
		String.class
	};

	/**
	 * Ctor
	 */
	public PubmedResultTable(Collection keys) {
		// Runs the database lookup inside the super call, so the table is fully populated once
		// construction ends.
		super(getPubmedDataArray(keys), columnNames, columnClasses);

	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTableImpl#getKeyForRow(int)
	 */
	protected Key getKeyForRow(int rowIndex) {

		return new PubmedKey((String) myData.resultArray[0][rowIndex]);

	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getStructIdArray()
	 */
	public String[] getStructIdArray() {

		// Built from the sorted set, so the array is ascending and deduplicated, unlike the
		// per-row array in EntityResultTable.
		SortedSet structIds = this.getStructIds();

		String[] ans = new String[structIds.size()];

		Iterator it = structIds.iterator();
		int i = 0;
		//should be ordered
		while (it.hasNext()) {
			ans[i] = (String) it.next();
			i++;
		}

		return ans;

	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getStructIds()
	 */
	public SortedSet getStructIds() {

		TreeSet sids = new TreeSet();
		String aPubmed = null;
		String aSid = null;
		String [] tmpSids = (String []) null;

		for (int i = 0; i < rowcount; i++) {

			aPubmed = (String) myData.resultArray[0][i];

			// Calls PdbIdType once per row; tokens are not trimmed, so a token is kept only when
			// it is exactly four characters long as split.
			tmpSids = PdbIdType.getStructuresForPubmed(aPubmed).split(",");

			for (int j=0; j < tmpSids.length; j++) {
				aSid = tmpSids[j];
				if (aSid.length() == 4) { //ignore "sgtrgt" kind of values
					sids.add(aSid);
				}
			}

		}

		return sids;

	}

	public String[] getPubmedIdArray() {

		String[] ans = new String[rowcount];

		for (int i = 0; i < rowcount; i++) {
			ans[i] = (String) myData.resultArray[0][i];
		}

		return ans;

	}

	/**
	 * Unlike getPubmedIdArray, this deduplicates and sorts ids as strings, so 100 comes before 99.
	 */
	public SortedSet getPubmedIds() {

		TreeSet sids = new TreeSet();

		for (int i = 0; i < rowcount; i++) {
			sids.add(myData.resultArray[0][i]);
		}

		return sids;

	}

	public int getKeyType() {
		return 6;
	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getIdArray()
	 */
	public String[] getIdArray() {
		return getPubmedIdArray();
	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getIds()
	 */
	public SortedSet getIds() {
		return getPubmedIds();
	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getIdKeys()
	 */
	public SortedSet getIdKeys() {

		TreeSet sids = new TreeSet();

		for (int i = 0; i < rowcount; i++) {
			sids.add(new PubmedKey((String) myData.resultArray[0][i]));
		}

		return sids;

	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getKeyArray(int, int)
	 */
	public Key[] getKeyArray(int start, int end) {
		// Invalid ranges return Key.emptyKeyArray; with 3 rows, (2, 10) returns one key.
		Key[] ans = Key.emptyKeyArray;

		if ((start >= 0) && (start < rowcount) && (end >= 0) && (end >= start)) {

			// As in EntityResultTable, the size is clipped to the last row, so no slots stay null.
			ans = new Key[Math.min(end, rowcount - 1) - start + 1];
			int ansIndex = 0;

			for (int i = start; (i < rowcount) && (i <= end); i++) {
				ans[ansIndex++] = new PubmedKey((String) myData.resultArray[0][i]);
			}

		}

		return ans;

	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getKeyList()
	 */
	public List getKeyList() {
		List ans = new ArrayList(this.rowcount);

		for (int i = 0; i < rowcount; i++) {
			ans.add(new PubmedKey((String) myData.resultArray[0][i]));
		}

		return ans;

	}

	/** (non-Javadoc)
	 * @see org.obnomex.query.result.ResultTable#getKeyList(int, int)
	 */
	public List getKeyList(int start, int end) {
		// Out-of-range arguments give an empty list rather than an exception, and end is
		// inclusive.
		List ans = new ArrayList(10);

		if ((start >= 0) && (start < rowcount) && (end >= 0) && (end >= start)) {

			for (int i = start; (i < rowcount) && (i <= end); i++) {
				ans.add(new PubmedKey((String) myData.resultArray[0][i]));
			}

		}

		return ans;

	}

}
