package org.obnomex.query.keys;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import org.obnomex.util.error.InvalidLookupException;

/**
 * TODO not quite implemented.
 * KLUDGE handles monomers for both non-polymer
 * entities and polymer entities, assuming that
 * monomers for the two types will never share
 * the same id though there is no guaranty the
 * db doesn't have rows with the same monomer id
 * in both tables. Need a better way to combine
 * polymer monomer and non-polymer monomer
 * since the monomers in the different tables
 * are different objects.
 * 
 *
 */
public class MonomerKey extends AbstractKey {
	private static final long serialVersionUID = 1L;

	public MonomerKey(String id) {
        this.id = id.toUpperCase();
        myKeyType = Key.MONOMER_KEY;
    }

    /**
     * The parent id must have the "ABCD:n" entity form, or EntityKey's constructor throws.
     */
    protected Key getParentKeyInstance(String id) {
        return new EntityKey(id); 
    }

    protected String getLoadParentSql() {
        // Searches polymer sequences and non-polymer entities alike. UNION also drops entity ids
        // found by both halves, so each parent appears once.
        return new StringBuilder(
            "select distinct entity_id from entity_poly_seq where chem_comp_id = '"
        ).append(id.replace("'", "''")).append("' union ")
        .append("select entity_id from entity_nonpolymer where chem_comp_id = '")
		.append(id.replace("'", "''")).append("'").toString();
    }

    /**
     * Elements are converted with toString and upper-cased. Strings differing only in case
     * collapse into one key.
     */
    public static Collection getKeysFromStrings(Collection strs) {
    	TreeSet t = new TreeSet();
    	Iterator i = strs.iterator();
    	while (i.hasNext()) {
    		t.add(new MonomerKey(i.next().toString()));
    	}
    	return t;
    }

    /**
     * Demo that walks one polymer and one non-polymer monomer up to their structures. Each walk
     * catches its own failure, so the second walk still runs if the first fails.
     */
    public static void main(String args[]) {
        MonomerKey myPolyMonomer = new MonomerKey("186856000005");
        System.err.println(
            new StringBuilder("Monomer id(poly): ").append(myPolyMonomer.getId()).toString()
        );
        try {
        	Key ek = myPolyMonomer.getParentKey();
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

        MonomerKey myNonPolyMonomer = new MonomerKey("187432000021");
        System.err.println(
            new StringBuilder("Monomer id(non-poly): ").append(myNonPolyMonomer.getId()).toString()
        );
        try {
        	Key ek = myNonPolyMonomer.getParentKey();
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
