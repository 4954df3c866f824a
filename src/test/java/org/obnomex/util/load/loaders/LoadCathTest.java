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

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into mv_structure (struct_id, keywords) values ('7QLA', 'TEST HELICASE')" });
	}

	public void testNodesAndDomains() throws Exception {
		List results = new LoadCath().runLoad(new TreeSet());
		assertFalse(DataLoaderUtil.hasErrors(results));
		// the short line is skipped; node 1.10.8.10 is named from the keywords of its first domain
		assertEquals("[0 1oaiA00 Mainly Alpha, 1 1oaiA00 Orthogonal Bundle, 1.10 1oaiA00 Helicase, Ruva Protein; domain 3, "
			+ "1.10.8 7qlaA00 TEST HELICASE]", QueryLookupValues.lookup("select concat_ws(' ', parent_id, representative_domain, "
			+ "description) from cath_node").toString());
		// the repeated 7qlaA00 line is skipped
		assertEquals("[7qlaA00 7QLA A00 1.10.8.10 1 1 0, 7qlbA01 7QLB A01 1.10.8.10 1 2 1]", QueryLookupValues.lookup(
			"select concat_ws(' ', protein_domain_name, struct_id, chain_info, cath_id, s95_sequence_cluster_id, "
			+ "s100_sequence_cluster_id, cath_order) from cath_protein_domain").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from mv_structure where struct_id = '7QLA'" });
	}
}
