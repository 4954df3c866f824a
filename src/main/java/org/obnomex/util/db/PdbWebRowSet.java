package org.obnomex.util.db;

import com.sun.rowset.WebRowSetImpl;

import java.sql.SQLException;

/**
 Web row set of the application; the sibling of PdbCachedRowSet.
 */
public final class PdbWebRowSet extends WebRowSetImpl {

    public PdbWebRowSet() throws SQLException {
        super();
    }
}
