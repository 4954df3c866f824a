package org.obnomex.query.keys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.InvalidLookupException;
import org.obnomex.util.middle.PdbIdType;

/**
 * Base class of all keys: an id and a key type, ordered and compared by id.
 * The static helpers turn user-typed id lists and key collections into sets,
 * arrays and SQL "in" lists.
 */
public abstract class AbstractKey implements Key, Comparable, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	protected int myKeyType;

	protected abstract Key getParentKeyInstance(String id);

	protected abstract String getLoadParentSql();

	public int getKeyType() {
		return myKeyType;
	}

	public String getId() {
		return id;
	}

	public Key getParentKey() throws InvalidLookupException {
		SortedSet parents = null;
		try {
			// If several parents come back, the first in sorted order is used.
			parents = QueryLookupValues.lookup(getLoadParentSql());
		} catch (Exception e) {
			throw new InvalidLookupException(new StringBuilder("Parent lookup failed for ").append(id).append(": ").append(e.getMessage()).toString());
		}
		if (parents == null || parents.isEmpty()) {
			throw new InvalidLookupException(new StringBuilder("No parent found for ").append(id).toString());
		}
		return getParentKeyInstance(parents.first().toString());
	}

	public Key getParentKey(int depth) throws InvalidLookupException {
		Key k = this;
		// Depth 0 returns this key. Each level runs one lookup, and a failure at any level
		// propagates.
		for (int i = 0; i < depth; i++) {
			k = k.getParentKey();
		}
		return k;
	}

	public int compareTo(Object o) {
		// Orders by id only, ignoring key type. A non-Key argument throws ClassCastException.
		return id.compareTo(((Key) o).getId());
	}

	public boolean equals(Object o) {
		if (!(o instanceof Key)) return false;
		Key k = (Key) o;
		return k.getKeyType() == myKeyType && id.equals(k.getId());
	}

	public int hashCode() {
		// Built from the same type and id that equals() compares.
		return new StringBuilder().append(myKeyType).append(id).toString().hashCode();
	}

	public String toString() {
		return new StringBuilder("Structure ID: ").append(id).toString();
	}

	/** The ids of a comma or white-space separated list, upper case, sorted; empty for null. */
	public static SortedSet getIdSet(String idList) {
		SortedSet ans = new TreeSet();
		if (idList == null) return ans;
		// Splits on runs of commas and white space. A leading separator yields an empty token,
		// which the length check skips. Duplicates collapse: "1abc, 1ABC" gives {1ABC}.
		String[] ids = idList.split("[,\\s]+");
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].trim().length() > 0) ans.add(ids[i].trim().toUpperCase());
		}
		return ans;
	}

	public static SortedSet getStringsFromKeys(Collection keys) {
		SortedSet ans = new TreeSet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			ans.add(((Key) i.next()).getId());
		}
		return ans;
	}

	/** An SQL "in" list: ('ID1','ID2') */
	public static String getIdList(Collection keys) {
		StringBuffer ans = new StringBuffer("(");
		for (Iterator i = keys.iterator(); i.hasNext();) {
			Object o = i.next();
			String s = (o instanceof Key) ? ((Key) o).getId() : o.toString();
			// Single quotes are doubled for the SQL literal, so O'X becomes 'O''X'. An empty
			// collection gives "()".
			ans.append("'").append(s.replaceAll("'", "''")).append("'");
			if (i.hasNext()) ans.append(",");
		}
		return ans.append(")").toString();
	}

	/** Structure ids (first four characters) of the listed ids, unchecked. */
	public static SortedSet getStructureIdSet(String idList) {
		SortedSet ans = new TreeSet();
		for (Iterator i = getIdSet(idList).iterator(); i.hasNext();) {
			String s = (String) i.next();
			// Ids longer than four characters are cut, so "1ABCA" becomes "1ABC" and merges with
			// "1ABC".
			ans.add(s.length() > 4 ? s.substring(0, 4) : s);
		}
		return ans;
	}

	public static Collection getAllStringsFromListOfKeys(String idList) {
		return getIdSet(idList);
	}

	/** The listed ids, or null if one of them is not a PDB id. */
	public static SortedSet getStringsFromListOfKeys(String idList) {
		SortedSet ans = getIdSet(idList);
		for (Iterator i = ans.iterator(); i.hasNext();) {
			// Returns null rather than a partial set if any id fails.
			if (!PdbIdType.isPdbId((String) i.next())) return null;
		}
		return ans;
	}

	public static SortedSet getValidPdbIdsSet(String idList) {
		return getStringsFromListOfKeys(idList);
	}

	/** The listed ids that are PDB ids. */
	public static SortedSet getPdbIdSet(String idList) {
		SortedSet ans = getIdSet(idList);
		for (Iterator i = ans.iterator(); i.hasNext();) {
			// Removed through the iterator; removing through the set would throw
			// ConcurrentModificationException.
			if (!PdbIdType.isPdbId((String) i.next())) i.remove();
		}
		return ans;
	}

	/** The listed ids that are not PDB ids, comma separated, in input order. */
	public static String getInvalidKeys(String idList) {
		ArrayList bad = new ArrayList();
		// Unlike getIdSet, this keeps duplicates and input order, and a null list throws.
		String[] ids = idList.split("[,\\s]+");
		for (int i = 0; i < ids.length; i++) {
			String s = ids[i].trim().toUpperCase();
			if (s.length() > 0 && !PdbIdType.isPdbId(s)) bad.add(s);
		}
		return getCommaSeparated((String[]) bad.toArray(new String[bad.size()]));
	}

	public static String getCommaSeparated(String[] ids) {
		StringBuffer ans = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) ans.append(",");
			ans.append(ids[i]);
		}
		return ans.toString();
	}

	public static String getCommaSeparatedFromKeyCollection(Collection keys) {
		return getCommaSeparated(getStringArrayFromKeys(keys));
	}

	public static String[] getStringArrayFromKeys(Collection keys) {
		String[] ans = new String[keys.size()];
		int n = 0;
		for (Iterator i = keys.iterator(); i.hasNext();) {
			// Every element must be a Key, or a ClassCastException is thrown.
			ans[n++] = ((Key) i.next()).getId();
		}
		return ans;
	}
}
