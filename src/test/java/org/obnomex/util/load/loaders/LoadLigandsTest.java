package org.obnomex.util.load.loaders;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.SortedMap;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadLigands loads each chemical component of the sandbox
 * (stubs/server/ftp/ftp-v3-support/components/chem-comp-export-v3/9/9XL) that is new or changed:
 * its files, its images and its PDBML as a datablock of its own.
 */
public class LoadLigandsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
	}

	public void testLoadAndReload() throws Exception {
		LoadLigands.main(new String[0]);
		assertEquals("[9XL-200.gif gif LIGAND-FTP 9, 9XL.xml xml LIGAND-FTP 9]", QueryLookupValues.lookup("select concat_ws(' ', "
			+ "file_name, file_type, loaded_from, hash) from files where struct_id = '9XL'").toString());
		assertEquals("[lig 200 gif]", QueryLookupValues.lookup("select concat_ws(' ', image_type_id, image_size, data_format) "
			+ "from images where struct_id = '9XL'").toString());
		assertEquals("[ACETIC ACID]", QueryLookupValues.lookup("select c.name from datablock d join chem_comp c on "
			+ "c.parent_obj_id = d.obj_id where d.datablockname = '9XL'").toString());
		assertEquals("[CC(=O)O]", QueryLookupValues.lookup("select descriptor from pdbx_chem_comp_descriptor where comp_id = '9XL' "
			+ "and type = 'SMILES_CANONICAL'").toString());
		String fileIds = QueryLookupValues.lookup("select file_id from files where struct_id = '9XL'").toString();
		// nothing changed on the server: nothing is reloaded
		LoadLigands.main(new String[0]);
		assertEquals(fileIds, QueryLookupValues.lookup("select file_id from files where struct_id = '9XL'").toString());
		assertEquals("1", QueryLookupValues.lookup("select count(*) from datablock where datablockname = '9XL'").first());
	}

	public void testLigandArchiveRevisionsReadTheLigandRows() {
		assertTrue(LoadFiles.loadaFile("9XL", "9XL.xml", LoadLigands.LIGAND_FILE_TYPE_TAG, Calendar.getInstance(),
			new ByteArrayInputStream("<x/>".getBytes()), "1.2"));
		LoadFiles lf = new LoadFiles();
		SortedMap revs = lf.getFileTableRevisions("9");
		assertEquals(revs.toString(), "1.2", revs.get("9XL/9XL.xml"));
		// an archive that lists the same revisions leaves nothing to reload or remove
		assertEquals("{}", lf.reduceRevisions(revs, revs).toString());
	}

	protected void tearDown() throws Exception {
		LoadLigands.removeLigand("9XL");
		LoadLigands.removeLigand("SKE");
		LoadLigands.removeLigand("ACP");
	}
}
