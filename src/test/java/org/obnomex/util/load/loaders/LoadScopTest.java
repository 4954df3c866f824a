/*
 * Tests LoadScop by running it, then checking one node's fields, a node whose comment lines are
 * joined, the node count, two domain rows, and a domain count over 7QLX and 7QLY.
 */
package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadScop reads the four SCOP parseable files (stubs/server/http/scop.mrc-lmb.cam.ac.uk).
 */
public class LoadScopTest extends TestCase {

	public void testNodesAndDomains() throws Exception {
		StandIns.start();
		LoadScop.main(new String[0]);
		// The double space before "covers" shows that the stored comment keeps a leading blank, as
		// the joined comment of node 46457 also does.
		assertEquals("[46456 0 cl All alpha proteins  covers all-alpha folds]", QueryLookupValues.lookup(
			"select concat_ws(' ', scop_id, parent_id, node_type, description, comments) from scop_node where scop_id = 46456").toString());
		// two comment lines of one node are joined
		assertEquals("[ core: 6 helices<br> folded leaf]", QueryLookupValues.lookup("select comments from scop_node where scop_id = 46457").toString());
		// 24 nodes in all are loaded from the files.
		assertEquals("24", QueryLookupValues.lookup("select count(*) from scop_node").first());
		// order by scop_id fixes the row order. Each domain row holds its chain text and the six
		// hierarchy ids from class to species, in that order.
		assertEquals("[14982 9LDA A: 46456 46457 46458 46459 46460 46461, 900111 7QLX A: 53931 56111 56112 88854 900101 900102]",
			QueryLookupValues.lookup("select concat_ws(' ', scop_id, struct_id, chain_info, class_id, fold_id, super_family_id, family_id, "
			+ "domain_id, species_id) from scop_protein_domain where struct_id in ('9LDA', '7QLX') order by scop_id").toString());
		// The two entries hold five domains between them, more than the one 7QLX row shown above.
		assertEquals("5", QueryLookupValues.lookup("select count(*) from scop_protein_domain where struct_id in ('7QLX', '7QLY')").first());
	}
}
