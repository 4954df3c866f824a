/*
 * Identifies an entity by an id of the form STRUCT:N, where the four characters before the colon
 * name the structure and N is an integer. One constructor parses that id and the other builds it
 * from the two parts. The parent is a StructureKey made from the stored structure part. Two static
 * helpers build sorted sets of entity keys, one from id strings and one by querying VPolymerList
 * for every entity of a collection of structure keys.
 */
package org.obnomex.query.keys;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.db.QueryLookupValues;

/**
 * Key for an entity; can also be constructed from a structure and numeric ID.
 *
 */
public class EntityKey extends AbstractKey {
	private static final long serialVersionUID = 1L;
	
	protected String myStructId = null;
    protected Integer myEntityId = null; 
	
    public String toString() { 
        return new StringBuilder("Entity ID: ").append(id).toString();
    }


    public EntityKey(String id) {
        this.id = id;
        myKeyType = Key.ENTITY_KEY;
        int pos = id.indexOf(':');
        // The colon must sit at index 4 and the id must have at least six characters, so "100D:1"
        // passes while "100D" or "10D:1" throws. Any text after the colon must parse as an
        // integer. Unlike the two-argument constructor, this one keeps the id in the case it was
        // given.
        if ((pos != 4) || (id.length() < 6))  {
        	throw new RuntimeException(new StringBuilder("Bad entity id: ").append(id).toString());
        }
        else {
        	myEntityId = new Integer(id.substring(pos+1));
        	myStructId = id.substring(0, pos);
        }
    }

    public EntityKey(String structId,Integer entityId) {
        myEntityId = entityId;
        myStructId = structId;
        // Only the copy of the structure part inside id is upper-cased. For ("100d", 1) the id is
        // "100D:1", but myStructId stays "100d".
        id = new StringBuilder(structId.toUpperCase())
        .append(":").append(entityId.toString()).toString();
        myKeyType = Key.ENTITY_KEY;
    }

    protected Key getParentKeyInstance(String id) {
        // The argument is ignored, so the parent always comes from myStructId.
        return new StructureKey(myStructId); 
    }

    protected String getLoadParentSql() {
        return new StringBuilder(
            "select entry_id from struct where entry_id = '"
        ).append(myStructId.replace("'", "''")).append("'").toString();
    }

    public static SortedSet getKeysFromStructKeys(Collection strs) {
    	SortedSet t = new TreeSet();
    	SortedSet r = null;
    	String inList = AbstractKey.getIdList(strs);
    	try {
    		r = QueryLookupValues.lookupHql(
    				new StringBuilder("select structureId || ':' || id_ ")
    				.append("from org.obnomex.derived.VPolymerList ")
    				.append("where structureId in ")
    				.append(inList).toString()
    		);
    		Iterator i = r.iterator();
        	while (i.hasNext()) {
        		// Each row joins the structure id and the entity number with a colon, so it fits
        		// the one-argument constructor.
        		t.add(new EntityKey((String) i.next()));
        	}
    		return t;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	return t;
    }

    public static SortedSet getKeysFromStrings(Collection strs) {
    	SortedSet t = new TreeSet();
    	Iterator i = strs.iterator();
    	while (i.hasNext()) {
    		t.add(new EntityKey((String) i.next()));
    	}
    	return t;
    }
}
