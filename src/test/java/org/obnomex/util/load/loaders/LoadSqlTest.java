/*
 * Tests LoadSql.main by dropping the view v_refine and checking that one run of the loader creates
 * it again.
 */
package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadSql, the last step of every update, runs /02_views.sql.
 */
public class LoadSqlTest extends TestCase {

	public void testRecreatesTheViews() throws Exception {
		StandIns.start();
		StandIns.sql(new String[] { "drop view if exists v_refine" });
		LoadSql.main(new String[0]);
		// database() limits the lookup to the schema of the current connection.
		assertEquals("[v_refine]", QueryLookupValues.lookup("select table_name from information_schema.views "
			+ "where table_schema = database() and table_name = 'v_refine'").toString());
	}
}
