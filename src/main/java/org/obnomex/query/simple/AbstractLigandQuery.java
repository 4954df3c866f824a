package org.obnomex.query.simple;

import java.util.ArrayList;

import org.obnomex.util.error.SearchException;

/**
 * A base Query that will be persistable in the way that results are returned.
 * Implements the half of ResultTable that has to do with doing a query
 * and returning it, including fetching a page of results and selecting
 * one, all, or none.
 */
public abstract class AbstractLigandQuery extends AbstractSimpleQuery {

    /**
     * Runs the query as a "Ligand" query and keeps the keys
     * in their sorted order for paging.
     */
    public void execute() throws SearchException {
        // The type must be set before the base execute so that anything it does under this query
        // type already sees "Ligand".
        setQueryType("Ligand");
        super.execute();
        // This copy must come after execute, because keys are only filled in there; paging reads
        // from this list.
        this.keyListUsingCurrentSort = new ArrayList(keys);
    }
}
