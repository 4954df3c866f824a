/*
 * Checks CatalyticSiteSearch against site_comp rows that compare entries with site 1 of 9SMA.
 * setUp calls tearDown to clear leftovers, then reconnects because tearDown closes the connection.
 * It seeds catalytic residues and five comparisons: three for 9SMB with RMSDs 1.5, 1.2 and 0.9,
 * one for 9SMC at 5.0, and the query against itself.
 */
package org.elrotor.siteengine.sitesearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.TreeMap;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;

/**
 * CatalyticSiteSearch over site_comp rows of the literature entry's catalytic sites.
 */
public class CatalyticSiteSearchTest extends TestCase {

	private Connection conn;

	/**
	 * setObject lets strings and Double values bind with their own SQL types.
	 */
	private void exec(String sql, Object[] values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}

	private void catalytic(String structId, String literature) throws Exception {
		exec("insert into catalytic_residue (struct_id, chain_id, site_id, residue_name, residue_index, literature_entry) values (?, 'A', 1, 'HIS', '57', ?)",
				new Object[] { structId, literature });
	}

	private void siteComp(String struct1, double rmsd, double alnScore) throws Exception {
		exec("insert into site_comp (struct1_id, struct2_id, site2_id, rmsd, rmsd_pvalue, aln_score, aln_pvalue, site1_align, site2_align) "
				+ "values (?, '9SMA', '1', ?, 0.01, ?, 0.02, 'A:H57   A:D102 ', 'A:H57   A:E102 ')",
				new Object[] { struct1, new Double(rmsd), new Double(alnScore) });
	}

	protected void setUp() throws Exception {
		conn = TestDatabase.connect();
		tearDown();
		conn = TestDatabase.connect();
		catalytic("9SMA", "9SMA");
		catalytic("9SMB", "9SMA (homolog)");
		catalytic("9SMC", "9SMA");
		siteComp("9SMB", 1.5, 30);
		siteComp("9SMB", 1.2, 40);
		siteComp("9SMB", 0.9, 20);
		siteComp("9SMC", 5.0, 50);
		siteComp("9SMA", 0.0, 90);
	}

	protected void tearDown() throws Exception {
		exec("delete from catalytic_residue where struct_id like '9SM_'", new Object[0]);
		exec("delete from site_comp where struct1_id like '9SM_'", new Object[0]);
		conn.close();
	}

	public void testHitsWithinCutOffKeepBestAlignmentScore() {
		CatalyticSiteSearch search = new CatalyticSiteSearch();
		TreeMap hits = search.searchCatalyticSite(null, 4.0, "9SMA", "1");

		// 9SMC is beyond the cut-off and 9SMA is the query itself
		assertEquals(1, hits.size());
		// Of the three 9SMB rows, the kept one has the highest alignment score, 40. So the hit
		// value is its RMSD of 1.2, not the lowest RMSD of 0.9, which scored 20.
		assertEquals(new Double(1.2), hits.get("9SMB:1"));
		// The hit is looked up by the same struct:site key as in the TreeMap. Its first HSP
		// carries the alignment score of the kept row.
		CatalyticSiteHit hit = (CatalyticSiteHit) search.getSiteSearchResult().getHit("9SMB:1");
		SiteSuperposition sup = (SiteSuperposition) hit.getHsps().get(0);
		assertEquals(40.0, sup.getSuperpositionStatistics().getAlignmentScore(), 0);
		assertEquals("  |      :    ", sup.getSequenceAlignment().getMidLine());
	}
}
