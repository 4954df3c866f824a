package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbIdType;

/**
 * LoadEds and LoadViper read their holdings lists (stubs/server/http) and flag every current id.
 */
public class IdFlagLoadersTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		// tearDown runs first so that datablocks left from an earlier run do not break the insert.
		tearDown();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('7QLA'), ('7QLB')" });
		PdbIdType.reInitAll();
	}

	/**
	 * 7QLA is expected as Y and 7QLB as N. Both are current ids, so each gets a row.
	 */
	public void testEds() throws Exception {
		LoadEds.main(new String[0]);
		// 9zzz of the holdings is not a current id; the comment line is skipped
		assertEquals("[7QLAY, 7QLBN]", QueryLookupValues.lookup("select concat(struct_id, has_eds_data) from eds_ids "
			+ "where struct_id in ('7QLA', '7QLB', '9ZZZ')").toString());
	}

	public void testViper() throws Exception {
		// Expects the same outcome as testEds, read from viper_ids.
		LoadViper.main(new String[0]);
		assertEquals("[7QLAY, 7QLBN]", QueryLookupValues.lookup("select concat(struct_id, has_viper_data) from viper_ids "
			+ "where struct_id in ('7QLA', '7QLB', '9ZZZ')").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from datablock where datablockname in ('7QLA', '7QLB')" });
	}
}
