/*
 * Checks the native SQL and HQL helpers of QueryLookupValues on two v_sequence rows of the made-up
 * entry TSTQ. setUp creates the schema once per class load, clears any TSTQ rows by calling
 * tearDown, and inserts chain C with an all-space sequence and chain A with " MKV ". The asserts
 * expect the padded value to come back trimmed and the blank one as null.
 */
package org.obnomex.util.db;

import java.sql.SQLException;
import java.util.Arrays;

import javax.sql.rowset.CachedRowSet;

import junit.framework.TestCase;

import org.obnomex.util.load.loaders.LoadSql;

/**
 * The SQL and HQL helpers on two v_sequence rows of a made-up entry.
 */
public class QueryLookupValuesTest extends TestCase {

    /**
     * Static, because each test method runs on a new instance.
     */
    private static boolean schemaMade = false;

    protected void setUp() throws Exception {
        if (!schemaMade) {
            LoadSql.getAndRunSql("/derived-tables.sql");
            schemaMade = true;
        }
        // Clears rows left by an interrupted run, which would otherwise raise the count of 2
        // expected below.
        tearDown();
        QueryLookupValues.executeUpdateNativeSQL("insert into v_sequence(obj_id, structure_id, chain_id, orig_chain_id, sequence)"
                + " values (987654301, 'TSTQ', 'C', 'D', '   '), (987654302, 'TSTQ', 'A', 'B', ' MKV ')");
    }

    protected void tearDown() throws Exception {
        QueryLookupValues.executeUpdateNativeSQL("delete from v_sequence where structure_id = 'TSTQ'");
    }

    public void testNativeSql() throws Exception {
        CachedRowSet rs = QueryLookupValues.querySql(
                "select chain_id, sequence from v_sequence where structure_id = ? order by chain_id;", "TSTQ");
        assertTrue(rs.next());
        assertEquals("MKV", rs.getString("sequence"));
        assertTrue(rs.next());
        assertEquals("C", rs.getString(1));
        // A value of spaces only reads as null.
        assertNull(rs.getString("sequence"));
        assertFalse(rs.next());
        assertEquals(Arrays.asList(new String[] {"A", "C"}), Arrays.asList(QueryLookupValues.lookup(
                "select chain_id from v_sequence where structure_id = 'TSTQ'").toArray()));
        // A text holding two statements, a delete and a drop, must give an empty result.
        assertEquals("", QueryLookupValues.checkSql("delete from v_sequence; drop table v_sequence"));
    }

    public void testUnknownColumnNameIsAnError() throws Exception {
        // Only chain_id is selected, so orig_chain_id is not in the row set.
        CachedRowSet rs = QueryLookupValues.querySql(
                "select chain_id from v_sequence where structure_id = ?", "TSTQ");
        assertTrue(rs.next());
        try {
            // The name of a column outside the select must raise SQLException, not return some
            // other column's value.
            rs.getString("orig_chain_id");
            fail("the value of another column was returned");
        } catch (SQLException expected) {
        }
    }

    public void testHql() {
        // Maps each chainId to the list of its origChainId values for TSTQ: A to [B] and C to [D].
        assertEquals("{A=[B], C=[D]}", QueryLookupValues.lookupMap("org.obnomex.derived.VSequence", "chainId",
                "origChainId", "structureId = 'TSTQ'").toString());
        assertEquals(2, QueryLookupValues.queryCountWithParm(
                "select count(*) from org.obnomex.derived.VSequence vs where vs.structureId = ?", "TSTQ"));
        // Of the ids A and X, only A exists for TSTQ, so the count is 1.
        assertEquals(1, QueryLookupValues.queryCountWithParmList(
                "select count(*) from org.obnomex.derived.VSequence vs where vs.structureId = 'TSTQ' and vs.chainId in (:ids)",
                "ids", Arrays.asList(new String[] {"A", "X"})));
    }

    public void testFlattenedLookupMapReportsAQueryError() {
        try {
            // An unknown property must surface as a RuntimeException rather than an empty map.
            QueryLookupValues.lookupMap("org.obnomex.derived.VSequence", "chainId", "noSuchProperty", true);
            fail("an empty map was returned for a query that failed");
        } catch (RuntimeException expected) {
        }
    }
}
