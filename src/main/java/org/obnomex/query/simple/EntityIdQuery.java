/*
 * Looks up entities from a free-text list of entity IDs such as 4hhb:1 1atp:1. The list is stored
 * uppercased, from the constructor or from setParms. untimedExecute parses it into a sorted ID
 * set, keeps only IDs that PdbIdType reports as current, and turns them into entity keys. It
 * switches to the entity result display when more than one key remains.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;

/**
 * Searching of entities by entity ID(s)
 */
public class EntityIdQuery extends AbstractEntityQuery implements Serializable, EntityQuery {

    private static final long serialVersionUID = 1L;

    public EntityIdQuery() {
    }



    /**
     * Runs the sample list through execute and prints the XML form and structure IDs to standard
     * error.
     */
    public static void main(String args[]) {

        EntityIdQuery me = new EntityIdQuery("4hhb:1 1atp:1");

        try {
            me.execute();
        } catch (SearchException e) {
            e.printStackTrace();
        }

        System.err.println(me.toXml());
        System.err.println(me.getResult().getStructIds());
    }

	/**
     * Internal representation of the parameter.
     */
    protected String entityIds = null;

	/**
     * Identifier for the parameter of this query.
     */
    public static final String PARM_NAME = "entityIdList";

    /**
     * Also clears the ID list so a reused query does not search the old IDs.
     */
    public void reInitialize() {
        super.reInitialize();
        this.entityIds = null;
    }

    /**
     * @param entityIds
     */
    public EntityIdQuery(String entityIds) {

        // store the list, forcing to uppercase
        if (entityIds != null)
            this.entityIds = entityIds.toUpperCase();

    }

    public void untimedExecute() throws SearchException {
        // Parses the stored string into a sorted set of ID strings.
        SortedSet someKeys = AbstractKey
        .getIdSet(this.entityIds);
    	
    	// IDs that are not current are dropped before keys are built. For example, if only 4hhb:1
    	// is current, one key remains.
    	someKeys = PdbIdType.keepCurrentEntityIds(someKeys);
    	this.keys = EntityKey.getKeysFromStrings(someKeys);
               
        // With zero or one key, display keeps whatever value it already had.
        if (this.keys.size()>1) { // several results use the entity result display
        	this.display = "entityResults";
        }

	}

	public String getDescription() {
        // Prints null when no list was given.
        return ("Simple query for a list of PDB Entity IDs: " + this.entityIds);
    }

    public List getQueryParmNames() {
        List ans = new ArrayList();

        ans.add(PARM_NAME);

        return (ans);
    }

    public List getQueryParms() {
        List ans = new ArrayList();

        // This hard-coded name equals PARM_NAME, so the accepts, set and report methods all use
        // the same key.
        if (this.entityIds != null)
            ans.add(new NamedParameter("entityIdList", this.entityIds,
                    String.class));

        return (ans);
    }

    public List getAllQueryParms() {
        List ans = new ArrayList();

        ans.add(new NamedParameter("entityIdList", this.entityIds,
                String.class, "Entity IDs"));

        return (ans);
    }

    /**
     * Accepts only a non-blank String. A non-String value throws ClassCastException, which is
     * printed and leaves the answer false.
     */
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false; // initialize to false

        if (userQuery.containsKey("entityIdList")) {
            String s = null;
            try {
                s = (String) userQuery.get("entityIdList");
                if (s != null && s.trim().length() > 0)
                    ans = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (ans);
    }

    public void setParms(Map userQuery) {
        // Clears old state first, then stores a String value trimmed and uppercased; other value
        // types are ignored.
        this.reInitialize();
        if (userQuery.containsKey("entityIdList")) {
            Object obj = userQuery.get("entityIdList");
            if (obj instanceof String)
                this.entityIds = ((String) obj).trim().toUpperCase();
        }

    }

   

    
}
