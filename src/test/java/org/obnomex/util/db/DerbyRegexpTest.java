/*
 * Registers the regexp function on an in-memory Derby database using
 * DerbyRegexp.createFunctionSql, then filters a three-row table with it through a prepared
 * statement. The function returns 1 for a match.
 */
package org.obnomex.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import junit.framework.TestCase;

/**
 * regexp() registered on an embedded Derby database, as createMe registers it, and used in a query.
 */
public class DerbyRegexpTest extends TestCase {

    public void testRegexpInDerby() throws Exception {
        // With create=true, the named in-memory database is created when it does not exist yet.
        Connection c = DriverManager.getConnection("jdbc:derby:memory:derbyregexp;create=true");
        Statement st = c.createStatement();
        st.executeUpdate(DerbyRegexp.createFunctionSql);
        st.executeUpdate("create table t (id varchar(10))");
        st.executeUpdate("insert into t values ('1ABC'), ('XYZW'), ('2CPK')");
        PreparedStatement ps = c.prepareStatement(
                "select id from t where regexp(id, ?) = 1 order by id");
        // Only ids that start with a digit followed by an upper-case letter match: 1ABC and 2CPK,
        // but not XYZW.
        ps.setString(1, "^[0-9][A-Z]");
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals("1ABC", rs.getString(1));
        assertTrue(rs.next());
        assertEquals("2CPK", rs.getString(1));
        assertFalse(rs.next());
        c.close();
    }
}
