package org.obnomex.query.simple;

import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.result.EntityResultTable;
import org.obnomex.query.result.ResultTable;
import org.obnomex.query.result.ResultTableFactory;
import org.obnomex.query.simple.conjunctions.Conjunction;
import org.obnomex.util.error.SearchException;

/**
 * A base Query that will be persistable in the way that results are returned.
 * Implements the half of ResultTable that has to do with doing a query
 * and returning it, including fetching a page of results and selecting
 * one, all, or none.
 */
public abstract class AbstractEntityQuery extends AbstractStructureQuery implements EntityQuery {
    
    /**
     * The EntityResultTable summary of results for this query.
     */
    protected EntityResultTable ert = null;
    
    public boolean isSelected(String id) {
        // Selection in this class is kept as entity keys, so the id is wrapped in an EntityKey; a
        // StructureKey with the same id would not match.
        return selectedKeys.contains(new EntityKey(id));
    }
    
    public void unSelectId(String id) {
        selectedKeys.remove(new EntityKey(id));
    }

    public void selectId(String id) {
        selectedKeys.add(new EntityKey(id));
    }

    /**
     * Selects all results as entity keys.
     */
    public void selectAll() {
        // Replaces the selection with a fresh set rather than clearing it, so any set handed out
        // earlier keeps its old contents.
        selectedKeys = new TreeSet();
        selectedKeys.addAll(getEntityKeys());
    }
    
    public EntityResultTable getEntityResultTable() {
        // Runs the query on first use; a failed search throws with the search's error, as
        // checkKeys does.
        if (!executed) {
            try {
                execute();
            } catch (SearchException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        // The table is built once and cached; it is not rebuilt if the keys change afterwards.
        if (ert == null) {
            ert = ResultTableFactory.getEntityResultTable(getEntityKeys());
        }
        return ert;
    }

    public ResultTable getResult() {
        return getEntityResultTable();
    }

    /**
     * Returns the keys as entity keys, converting structure keys if needed.
     * 
     * @return the entity keys of the results
     */
    private SortedSet getEntityKeys() {
        SortedSet ans = keys;
        // Key type 2 is taken to mean the keys are already entity keys; any other type is
        // converted from structure keys.
        int keyType = Conjunction.getKeyType(keys);
        if (keyType != 2) {
            ans = EntityKey.getKeysFromStructKeys(keys);
        }
        return ans;
    }

}
