/*
 * Tests LoadModel two ways. One runs its main entry point and checks the rows written to the model
 * table. The other overrides the id listings so that the current listing names a missing folder,
 * and expects preDatabaseLoad to record an error. Both tests call StandIns.start() first.
 */
package org.obnomex.util.load.notused;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.loaders.StandIns;

/**
 * LoadModel reads the headers of the current and obsolete theoretical models (stubs/server/ftp/pub).
 */
public class LoadModelTest extends TestCase {

	public void testCurrentAndObsoleteModels() throws Exception {
		StandIns.start();
		LoadModel.main(new String[0]);
		// File.delete returns false without throwing when mdlTmp.bin is absent.
		new File("mdlTmp.bin").delete();
		// Rows are ordered by struct_id and joined with spaces. concat_ws skips NULL columns, so
		// each row shows only its non-null superceded_by or supercedes value.
		assertEquals("[1M1A SMITH, A.B.; JONESJR, C. MODEL OF LACTATE DEHYDROGENASE FROM HOMOLOGY N 1M0Z, "
			+ "1M1B BROWN, D.E. OLD MODEL OF KINASE Y 1M1A]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, "
			+ "authors, title, is_obsolete, superceded_by, supercedes) from model order by struct_id").toString());
	}

	public void testFailedListingFailsTheLoad() throws Exception {
		StandIns.start();
		// a listing that fails (here of a folder the host lacks) marks the load failed
		List results = new ArrayList();
		new LoadModel() {
			protected Collection getCurrentModelIds() { return getIds(FTP_BASE_DIR + "/no_such_models"); }
			// An empty obsolete list leaves the failing current listing as the only source of an
			// error.
			protected Collection getObsoleteModelIds() { return new ArrayList(); }
		}.preDatabaseLoad(results);
		// If no error was recorded, the assertion message dumps every load result.
		assertTrue(LoadResultHelper.dumpLoadResultList(results), DataLoaderUtil.hasErrors(results));
	}
}
