package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadEnzyme reads enzclass.txt and enzyme.dat (stubs/server/ftp/databases/enzyme).
 */
public class LoadEnzymeTest extends TestCase {

	public void testClassesAndInfos() throws Exception {
		// Nothing is cleared before or after this run. The asserts read enzclass and enzinfo
		// whole.
		StandIns.start();
		LoadEnzyme.main(new String[0]);
		// "1. 1. -.-" is class 1.1; a two-line DE is joined
		assertEquals("[1 Oxidoreductases., 1.1 Acting on the CH-OH group of donors., 1.1.1 With NAD(+) or NADP(+) as acceptor., "
			+ "1.1.1.1 Alcohol dehydrogenase., 1.1.1.2 Alcohol dehydrogenase (NADP(+))., 2 Transferases., "
			+ "2.7 Transferring phosphorus-containing groups., 2.7.11 Protein-serine/threonine kinases., "
			+ "2.7.11.1 Non-specific serine/threonine protein kinase.]",
			QueryLookupValues.lookup("select concat_ws(' ', ec_number, description) from enzclass").toString());
		// a DR line gives DR, SA (accession) and SD (entry name) rows per cross-reference
		assertEquals("[1 DR Q6AZW2, A1A1A_DANRE, 2 SA Q6AZW2, 3 SD A1A1A_DANRE, 4 DE Alcohol dehydrogenase (NADP(+)).]",
			QueryLookupValues.lookup("select concat_ws(' ', seq_no, line_code, ed_info) from enzinfo where ec_number = '1.1.1.2'").toString());
		// a CC comment runs over its continuation line
		assertEquals("[Acts on primary or secondary alcohols or hemi-acetals.]",
			QueryLookupValues.lookup("select ed_info from enzinfo where ec_number = '1.1.1.1' and line_code = 'CC'").toString());
		assertEquals("23", QueryLookupValues.lookup("select count(*) from enzinfo").first());
	}
}
