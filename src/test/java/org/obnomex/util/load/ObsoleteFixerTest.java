/*
 * Runs the obsolete fixer over a datablock 9OBA and checks the single OBSLTE row it adds; setUp
 * clears earlier leftovers by calling tearDown before inserting the datablock.
 */
package org.obnomex.util.load;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.StandIns;

/**
 * ObsoleteFixerSinceRutgersWontFixTheFiles adds the OBSLTE record that an entry listed in
 * obsolete.dat (stubs/server/ftp/pub/pdb/data/status) lacks.
 */
public class ObsoleteFixerTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('9OBA')" });
	}

	public void testFixObs() throws Exception {
		ObsoleteFixerSinceRutgersWontFixTheFiles.main(new String[0]);
		// The row is found through its parent datablock; pdb_id and replace_pdb_id are compared as
		// the program writes them.
		assertEquals("[OBSLTE ???? 9OBA]", QueryLookupValues.lookup("select concat_ws(' ', o.id_, o.pdb_id, o.replace_pdb_id) from "
			+ "pdbx_database_pdb_obs_spr o join datablock d on d.obj_id = o.parent_obj_id where d.datablockname = '9OBA'").toString());
	}

	protected void tearDown() throws Exception {
		// The obs rows are deleted before the datablock because they are found by joining to it.
		StandIns.sql(new String[] { "delete o from pdbx_database_pdb_obs_spr o join datablock d on d.obj_id = o.parent_obj_id "
			+ "where d.datablockname = '9OBA'", "delete from datablock where datablockname = '9OBA'" });
		// Removes any obsolete.dat in the working directory after the run.
		new java.io.File("obsolete.dat").delete();
	}
}
