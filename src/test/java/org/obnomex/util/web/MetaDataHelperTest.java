package org.obnomex.util.web;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.QueryTestData;
import org.obnomex.util.load.LoadMetadata;

/**
 * The histograms of the statistics pages, one of each item type, over the ranges of the query
 * test entries' values (other entries in the database may add to the counts).
 */
public class MetaDataHelperTest extends TestCase {

	public void testHistogramsOfIntStringFloatAndDateItems() throws Exception {
		QueryTestData.load();
		// Row counts are refreshed after the entries are loaded, before any histogram is built.
		LoadMetadata.refreshRowCounts();
		Session sess = HibernateUtils.getSession();
		try {
			// seq_id is 1 or 2 in each of the six chains
			MetaDataHistogramData h = new MetaDataHistogramIntData("pdbx_poly_seq_scheme", "seq_id", sess, 2, "1", "2");
			assertEquals("[1 - 1, 2 - 2]", Arrays.asList(h.labels).toString());
			// At least, since other entries may add to the counts.
			assertTrue(Arrays.toString(h.counts), h.counts[0] >= 6 && h.counts[1] >= 6);
			// two amino acids and the zinc ion in each entry
			h = new MetaDataHistogramStringData("chem_comp", "type", null, sess, 20, null, null);
			List labels = Arrays.asList(h.labels);
			assertTrue(labels.toString(), h.counts[labels.indexOf("L-peptide linking")] >= 6);
			assertTrue(labels.toString(), h.counts[labels.indexOf("non-polymer")] >= 3);
			// resolutions 1.80, 2.50 and 3.10
			h = new MetaDataHistogramFloatData("refine", "ls_d_res_high", sess, 3, "1.8", "3.1");
			// The step is (3.1 - 1.8) / 3 = 0.4333, so the edges are 2.233 and 2.667.
			assertEquals("[1.8 - 2.233, 2.233 - 2.667, 2.667 - 3.1]", Arrays.asList(h.labels).toString());
			assertTrue(Arrays.toString(h.counts), h.counts[0] >= 1 && h.counts[1] >= 1 && h.counts[2] >= 1);
			// the first releases 2001-05-02, 2003-09-01 and 2006-01-11, in bars of 858 days
			MetaDataHistogramCalendarData d = new MetaDataHistogramCalendarData("database_PDB_rev", "date", sess, 2, "2001-05-02", "2006-01-11");
			// The span is 1715 days, and 1715 / 2 = 857.5 rounds up to 858. The first bar ends 857
			// days after 2001-05-02, on 2003-09-06.
			assertEquals(858, d.getBarsize());
			assertEquals("[2001-05-02 - 2003-09-06, 2003-09-07 - 2006-01-11]", Arrays.asList(d.labels).toString());
			assertTrue(Arrays.toString(d.counts), d.counts[0] >= 2 && d.counts[1] >= 1);
			// a narrower range leaves 1.80 out of the bars
			h = new MetaDataHistogramFloatData("refine", "ls_d_res_high", sess, 2, "2.0", "3.2");
			// 1.80 lies below 2.0, so it is counted outside the bars.
			assertTrue(h.isSubRange());
			assertTrue(h.getOutsideRangeCount() >= 1);

			StringWriter page = new StringWriter();
			MetaDataHelper.getMetadataHistogram(page, "refine", "ls_d_res_high", null, sess, 3, "1.8", "3.1");
			assertTrue(page.toString(), page.toString().indexOf("2.233 - 2.667") > 0);
		} finally {
			sess.close();
		}
	}
}
