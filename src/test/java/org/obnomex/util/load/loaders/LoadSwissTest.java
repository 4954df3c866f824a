/*
 * Tests LoadSwiss twice. First, the accession index is loaded, and a second run leaves it
 * unchanged. Second, each of two entities of a new entry 9SWS gets a mia_pdb_to_source row from
 * its GB struct_ref.
 */
package org.obnomex.util.load.loaders;

import java.io.File;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.RequiredExternalResource;

/**
 * LoadSwiss reads the UniProt accession index (stubs/server/ftp/databases/uniprot/...) when the
 * downloaded copy is new.
 */
public class LoadSwissTest extends TestCase {

	public void testAccessionIndex() throws Exception {
		StandIns.start();
		// no earlier copy, so the download counts as new
		File[] old = new File(RequiredExternalResource.RER_PATH).listFiles();
		// The null check covers a missing RER_PATH directory, for which listFiles returns null.
		// Only files whose names start with LoadSwiss_ are deleted.
		for (int i = 0; old != null && i < old.length; i++)
			if (old[i].getName().startsWith("LoadSwiss_")) old[i].delete();
		// runLoad with an empty TreeSet returns a result list that hasErrors inspects.
		assertFalse(DataLoaderUtil.hasErrors(new LoadSwiss().runLoad(new TreeSet())));
		// the header lines above the underscores are skipped
		String rows = "[1 P69905 HBA_HUMAN, 2 P68871 HBB_HUMAN, 3 O14965 AURKA_HUMAN]", select = "select concat_ws(' ', "
			+ "swissprot_acc_ref_id, sp_accession, db_code) from swissprot_acc_list";
		// Ids run 1 to 3 in the order of the three index lines.
		assertEquals(rows, QueryLookupValues.lookup(select).toString());
		// a second run finds the file unchanged and leaves the rows
		assertFalse(DataLoaderUtil.hasErrors(new LoadSwiss().runLoad(new TreeSet())));
		// The same string after the rerun shows that the rows were neither reloaded nor
		// duplicated.
		assertEquals(rows, QueryLookupValues.lookup(select).toString());
	}

	public void testEachEntityOfAnEntryMapped() throws Exception {
		StandIns.start();
		// ref and db wrap each struct_ref insert as insert…select, taking parent_obj_id from
		// 9SWS's datablock row.
		String ref = "insert into struct_ref (parent_obj_id, db_name, db_code, entity_id) select obj_id, 'GB', ";
		String db = " from datablock where datablockname = '9SWS'";
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('9SWS')", ref + "'AAA10001', '1'" + db,
			ref + "'AAA10002', '2'" + db });
		// There is no tearDown, so the finally block removes the rows even when an assertion
		// fails.
		try {
			assertFalse(DataLoaderUtil.hasErrors(new LoadSwiss().runLoad(new TreeSet())));
			// One row for each entity: entity 1 maps to AAA10001, entity 2 to AAA10002.
			assertEquals("[1 AAA10001, 2 AAA10002]", QueryLookupValues.lookup("select concat_ws(' ', entity_id, source_id) from "
				+ "mia_pdb_to_source where struct_id = '9SWS' and source_type = 'GB'").toString());
		} finally {
			// The struct_ref rows are found by a join on the datablock name, so they are deleted
			// before the datablock row.
			StandIns.sql(new String[] { "delete from mia_pdb_to_source where struct_id = '9SWS'",
				"delete r from struct_ref r join datablock d on d.obj_id = r.parent_obj_id where d.datablockname = '9SWS'",
				"delete from datablock where datablockname = '9SWS'" });
		}
	}
}
