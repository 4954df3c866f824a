package org.obnomex.util.load.notused;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.StandIns;

/**
 * The image loaders of notused for 104L (one biological unit): LoadMbtImages renders the bio unit
 * (stubs/server/ftp/pub/pdb/data/biounit) and the asymmetric unit (stubs/server/http/pdb-files.example)
 * through MbtImage (needs a display: run under xvfb-run); LoadImages fetches the JPEGs of
 * stubs/server/http/update.rcsb.org. Both store a Ramachandran PDF of the entry's PDB file.
 */
public class ImageLoadersTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		// Clearing first keeps a previous run's rows from duplicating the inserts below.
		tearDown();
		byte[] pdb = FileUtils.readFileToByteArray(new File("stubs/server/ftp/pub/pdb/data/biounit/coordinates/all/104l.pdb1.gz"));
		// One biological unit "1" of asym A; the gzipped PDB file goes in through a hex literal
		// and unhex so plain SQL can carry the binary bytes.
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('104L')",
			"insert into struct_biol_gen (parent_obj_id, biol_id, asym_id) select obj_id, '1', 'A' from datablock where datablockname = '104L'",
			"insert into files (struct_id, file_name, file_type, file_bytes) values ('104L', 'pdb104l.ent.gz', 'pdb', unhex('"
				+ new String(Hex.encodeHex(pdb)) + "'))" });
	}

	public void testLoadMbtImages() throws Exception {
		LoadMbtImages.main(new String[0]);
		// The loader leaves this file in the working directory.
		new File("104l.jpg").delete();
		assertEquals("[asr 250 null, asr 500 null, asr 80 null, bir 250 1, bir 500 1, bir 80 1, ram 500 pdf]", images());
		assertEquals("[]", QueryLookupValues.lookup("select struct_id from images where struct_id in ('1SWT', '135L')").toString());
	}

	public void testLoadImages() throws Exception {
		LoadImages l = new LoadImages();
		List results = new ArrayList();
		l.perStructureUnload("104L", results);
		l.perStructureLoad("104L", results);
		// the stand-in holds no 500 pixel JPEGs
		assertEquals("[asr 250 null, asr 80 null, bir 250 1, bir 80 1, ram 500 pdf]", images());
	}

	private String images() throws Exception {
		// Only images whose recorded size matches the stored data and exceeds 250 bytes count, so
		// a missing or empty image is not listed.
		return QueryLookupValues.lookup("select concat_ws(' ', image_type_id, image_size, ifnull(data_format, 'null')) from images "
			+ "where struct_id = '104L' and image_bytes = length(image) and image_bytes > 250").toString();
	}

	protected void tearDown() throws Exception {
		// The struct_biol_gen rows are found through the datablock join, so they are deleted
		// before the datablock row.
		StandIns.sql(new String[] { "delete from images where struct_id = '104L'", "delete from files where struct_id = '104L'",
			"delete s from struct_biol_gen s join datablock d on d.obj_id = s.parent_obj_id where d.datablockname = '104L'",
			"delete from datablock where datablockname = '104L'" });
	}
}
