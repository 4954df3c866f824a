/*
 * Identifies an atom by an upper-cased id and gives it a MonomerKey parent, using a query that
 * reads chem_comp_id from atom_site for that id. A static helper wraps a collection of values as a
 * sorted set of atom keys. main takes one sample atom up through three getParentKey calls and
 * prints each level's id.
 */
package org.obnomex.query.keys;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import org.obnomex.util.error.InvalidLookupException;

public class AtomKey extends AbstractKey {
	private static final long serialVersionUID = 1L;

	public AtomKey(String id) {
        // The id is stored in upper case, so "1abc" is kept as "1ABC".
        this.id = id.toUpperCase();
        myKeyType = Key.ATOM_KEY;
    }


    protected Key getParentKeyInstance(String id) {
    	return new MonomerKey(id);
    }

    protected String getLoadParentSql() {
        // Single quotes in the id are doubled before it goes into the literal, so an id O'X
        // becomes 'O''X' and cannot close the string early.
        return new StringBuilder(
            "select chem_comp_id from atom_site where atom_site_id = '"
        ).append(id.replace("'", "''")).append("'").toString();
    }


    public static Collection getKeysFromStrings(Collection strs) {
    	// The TreeSet sorts the keys and drops duplicates, and each element is converted with
    	// toString, so elements need not be strings.
    	TreeSet t = new TreeSet();
    	Iterator i = strs.iterator();
    	while (i.hasNext()) {
    		t.add(new AtomKey(i.next().toString()));
    	}
    	return t;
    }


    public static void main(String args[]) {
        AtomKey myAtom = new AtomKey("5105132000004");
        System.err.println(
            new StringBuilder("Atom id: ").append(myAtom.getId()).toString()
        );
        // Each level is looked up from the one before it, so a failed lookup at any level skips
        // the remaining prints and ends in the catch.
        try {
        	Key mk = myAtom.getParentKey();
            System.err.println(
                new StringBuilder("Monomer id: ").append(mk.getId()).toString()
            );
        	Key ek = mk.getParentKey();
            System.err.println(
                new StringBuilder("Entity id: ").append(ek.getId()).toString()
            );
        	Key sk = ek.getParentKey();
            System.err.println(
                new StringBuilder("Structure id: ").append(sk.getId()).toString()
            );
        }
        catch (InvalidLookupException e) {
            e.printStackTrace();
        }
    }
}
