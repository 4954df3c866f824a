/*
 * Identifies a structure by an upper-cased id and offers static helpers that turn strings or other
 * keys into structure keys or bare ids, keeping the first four characters of each value. The
 * sorted helpers collect into TreeSets, which order the results and drop duplicates.
 * getKeysFromStringsIntoArray instead keeps input order and duplicates. getIdList renders a
 * collection of keys as a quoted, comma-separated SQL IN list.
 */
package org.obnomex.query.keys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class StructureKey
    extends AbstractKey
{

	private static final long serialVersionUID = 1L;
	
    public StructureKey(String id){
        this.id = id.toUpperCase();
        myKeyType = Key.STRUCTURE_KEY;
    }


    protected Key getParentKeyInstance(String id) {
        return new StructureKey(id); 
    }

    protected String getLoadParentSql() {
        return new StringBuilder(
    		"select entry_id from struct where entry_id = '"
    	).append(id.replace("'", "''")).append("'").toString();
    }
    
    
    public static SortedSet getKeysFromCommaDelimitedString(String str) {
    	TreeSet t = new TreeSet();
    	String[] ids = str.split(",");
    	String s = null;
    	for (int i = 0; i < ids.length; i++) {
    		s=ids[i];
    		// Longer entries are cut to four characters and shorter ones are dropped. Entries are
    		// not trimmed, so "100D:1, 1ATP" yields 100D and " 1AT".
    		if (s.length() > 4) {
    			s = s.substring(0,4);
    		}
    		if (s.length() == 4) {
    			t.add(new StructureKey(s));
    		}
    	}
    	return t;
    }

    public static SortedSet getKeysFromStrings(Collection strs) {
    	TreeSet t = new TreeSet();
    	Iterator i = strs.iterator();
    	String s = null;
    	while (i.hasNext()) {
    		s = (String) i.next();
    		// Unlike getKeysFromCommaDelimitedString, strings shorter than four characters are
    		// kept as they are.
    		if (s.length() > 4) {
    			s = s.substring(0,4);
    		}
    		t.add(new StructureKey(s));
    	}
    	return t;
    }

    public static ArrayList getKeysFromStringsIntoArray(Collection strs) {
    	ArrayList t = new ArrayList();
    	Iterator i = strs.iterator();
    	String s = null;
    	while (i.hasNext()) {
    		s = (String) i.next();
    		// The substring throws for any string shorter than four characters.
    		t.add(new StructureKey(s.substring(0,4)));
    	}
    	return t;
    }
    
    public static SortedSet getStructIdsFromIds(Collection strs) {
    	TreeSet t = new TreeSet();
    	Iterator i = strs.iterator();
    	String s = null;
    	while (i.hasNext()) {
    		s = i.next().toString();
    		// Bare ids are collected rather than keys, and they are not upper-cased, so "100d:1"
    		// gives "100d".
    		t.add(s.substring(0,4));
    	}
    	return t;
    }
    
    public static SortedSet getStructIdsFromKeys(Collection strs) {
    	TreeSet t = new TreeSet();
    	Iterator i = strs.iterator();
    	Key k = null;
    	while (i.hasNext()) {
    		k = (Key) i.next();
    		t.add(k.getId().substring(0,4));
    	}
    	return t;
    }

    public static SortedSet getStructKeysFromKeys(Collection strs) {
    	TreeSet t = new TreeSet();
    	Iterator i = strs.iterator();
    	Key k = null;
    	while (i.hasNext()) {
    		k = (Key) i.next();
    		t.add(new StructureKey(k.getId().substring(0,4)));
    	}
    	return t;
    }



    public static String getIdList(Collection c) {
    	Iterator structureIdIterator = c.iterator();    		
    	StringBuffer ans = new StringBuffer();
    	AbstractKey ak = null;
    	int p = 0;
    	// p counts the elements written, and a comma follows every element except the last. Two
    	// keys give ('100D','1ATP'), and an empty collection gives ().
    	int limit = c.size()-1;
    	ans.append("(");
    	while (structureIdIterator.hasNext()) {
    		ak = (AbstractKey) structureIdIterator.next();
    		ans.append("'");
    		// The field is read directly, so every element must be an AbstractKey with an id of at
    		// least four characters.
    		ans.append(ak.id.substring(0,4).replace("'", "''"));
    		ans.append("'");
    		if (p < limit) {
    			ans.append(",");
    		}
    		p++;
    	}
    	ans.append(")");
    	return ans.toString();
    }
}
