package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadHasExperimental sets the mv_structure flags from the 'mr' and 'sf' rows of files.
 */
public class LoadHasExperimentalTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		// tearDown runs first so that leftover 9LH_ rows are removed before the inserts.
		tearDown();
		// 9LHA has only an mr file and 9LHB only an sf file. 9LHC starts with all flags Y and no
		// files.
		StandIns.sql(new String[] {
			"insert into mv_structure (struct_id, has_nmr_restraint, has_structure_factor, has_experimental_data) values "
				+ "('9LHA', null, null, null), ('9LHB', null, null, null), ('9LHC', 'Y', 'Y', 'Y')",
			"insert into files (struct_id, file_name, file_type) values ('9LHA', '9lha.mr', 'mr'), ('9LHB', 'r9lhbsf.ent', 'sf')" });
	}

	public void testFlags() throws Exception {
		LoadHasExperimental.main(new String[0]);
		// 9LHC has no files any more, so its flags go back to N
		assertEquals("[9LHAYNY, 9LHBNYY, 9LHCNNN]", QueryLookupValues.lookup("select concat(struct_id, has_nmr_restraint, "
			+ "has_structure_factor, has_experimental_data) from mv_structure where struct_id like '9LH_' order by struct_id").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from files where struct_id like '9LH_'", "delete from mv_structure where struct_id like '9LH_'" });
	}
}
