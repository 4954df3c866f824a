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
		for (int i = 0; old != null && i < old.length; i++)
			if (old[i].getName().startsWith("LoadSwiss_")) old[i].delete();
		assertFalse(DataLoaderUtil.hasErrors(new LoadSwiss().runLoad(new TreeSet())));
		// the header lines above the underscores are skipped
		String rows = "[1 P69905 HBA_HUMAN, 2 P68871 HBB_HUMAN, 3 O14965 AURKA_HUMAN]", select = "select concat_ws(' ', "
			+ "swissprot_acc_ref_id, sp_accession, db_code) from swissprot_acc_list";
		assertEquals(rows, QueryLookupValues.lookup(select).toString());
		// a second run finds the file unchanged and leaves the rows
		assertFalse(DataLoaderUtil.hasErrors(new LoadSwiss().runLoad(new TreeSet())));
		assertEquals(rows, QueryLookupValues.lookup(select).toString());
	}
}
