package org.obnomex.util.load.notused;

import java.io.File;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.StandIns;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 * LoadImbJena reads the image library index page (stubs/server/http/www.imb-jena.de) into mia_reference.
 */
public class LoadImbJenaTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('7JNA'), ('7JNB')" });
		PdbIdType.reInitAll();
		// the page is parsed only when it is new
		new File(PdbProperties.get("pdbOsDependent") + "rer/LoadImbJena_ImgIndex.md5").delete();
	}

	public void testLoadsCurrentIdsOnce() throws Exception {
		LoadImbJena.main(new String[0]);
		// 7JNA is listed twice; 7JNZ is not a current id
		assertEquals("[7JNA http://www.imb-jena.de/cgi-bin/ImgLib.pl?CODE=7jna, 7JNB http://www.imb-jena.de/cgi-bin/ImgLib.pl?CODE=7jnb]",
			QueryLookupValues.lookup("select concat_ws(' ', struct_id, reference_url) from mia_reference "
			+ "where mia_template_id = 39 order by struct_id").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from datablock where datablockname in ('7JNA', '7JNB')",
			"delete from mia_reference where mia_template_id = 39" });
	}
}
