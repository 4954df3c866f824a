/*
 * Runs LoadCath's load over the CATH files with no ids given and checks the rows it writes to
 * cath_node and cath_protein_domain. The expected descriptions of the homologous superfamily nodes
 * come from the mv_structure keyword rows seeded in setUp, so those entries must match the first
 * domains listed in the files.
 */
package org.obnomex.util.load.loaders;

import java.util.List;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;

/**
 * LoadCath reads the CATH names and domain list (stubs/server/ftp/pub/cathdata) in its post-load.
 */
public class LoadCathTest extends TestCase {

	/**
	 * Calling tearDown first deletes keyword rows left behind by an earlier run that stopped
	 * before its own tearDown.
	 */
	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		// 7QLA's 'TEST HELICASE' ends up as the description of node 1.10.8, whose representative
		// domain is 7qlaA00.
		StandIns.sql(new String[] { "insert into mv_structure (struct_id, keywords) values ('7QLA', 'TEST HELICASE'), "
			+ "('7QLX', 'TRANSFERASE'), ('7QLY', 'TRANSFERASE/INHIBITOR')" });
	}

	public void testNodesAndDomains() throws Exception {
		// An empty id set is passed, and the results list is checked only for errors.
		List results = new LoadCath().runLoad(new TreeSet());
		assertFalse(DataLoaderUtil.hasErrors(results));
		// the short line is skipped; node 1.10.8.10 (and the other homologous superfamilies) is named from the keywords
		// of its first domain
		assertEquals("[0 1oaiA00 Mainly Alpha, 0 1phkA01 Alpha Beta, 0 1ttgA00 Mainly Beta, 1 1oaiA00 Orthogonal Bundle, "
			+ "1.10 1oaiA00 Helicase, Ruva Protein; domain 3, 1.10 1phkA02 Transferase(Phosphotransferase) domain 1, "
			+ "1.10.510 7qlxA02 TRANSFERASE, 1.10.8 7qlaA00 TEST HELICASE, 2 1ttgA00 Sandwich, 2.60 1ttgA00 Immunoglobulin-like, "
			+ "2.60.40 7qlyC00 TRANSFERASE/INHIBITOR, 3 1phkA01 2-Layer Sandwich, 3.30 1phkA01 Phosphorylase Kinase; domain 1, "
			+ "3.30.200 7qlxA01 TRANSFERASE]", QueryLookupValues.lookup("select concat_ws(' ', parent_id, representative_domain, "
			+ "description) from cath_node").toString());
		// the repeated 7qlaA00 line is skipped
		assertEquals("[7qlaA00 7QLA A00 1.10.8.10 1 1 0, 7qlbA01 7QLB A01 1.10.8.10 1 2 1, 7qlxA01 7QLX A01 3.30.200.20 1 1 2, "
			+ "7qlxA02 7QLX A02 1.10.510.10 1 1 3, 7qlyA01 7QLY A01 3.30.200.20 1 1 4, 7qlyA02 7QLY A02 1.10.510.10 1 1 5, "
			+ "7qlyB01 7QLY B01 3.30.200.20 1 1 6, 7qlyB02 7QLY B02 1.10.510.10 1 1 7, 7qlyC00 7QLY C00 2.60.40.10 1 1 8, "
			+ "7qlyD00 7QLY D00 2.60.40.10 1 1 9]", QueryLookupValues.lookup(
			"select concat_ws(' ', protein_domain_name, struct_id, chain_info, cath_id, s95_sequence_cluster_id, "
			+ "s100_sequence_cluster_id, cath_order) from cath_protein_domain").toString());
	}

	/**
	 * Only the seeded keyword rows are removed.
	 */
	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from mv_structure where struct_id in ('7QLA', '7QLX', '7QLY')" });
	}
}
