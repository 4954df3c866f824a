/*
 * Tests LoadTaxonomy by reading back a few fixed rows of taxdivision, taxgencode, taxname and
 * taxnode, including the nodes of the organisms of 7QLX and 7QLY.
 */
package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadTaxonomy reads the four dumps of taxdmp.zip (stubs/server/ftp/pub/taxonomy).
 */
public class LoadTaxonomyTest extends TestCase {

	public void testDumps() throws Exception {
		StandIns.start();
		LoadTaxonomy.main(new String[0]);
		// Filtering to fixed ids keeps the compared lists short and independent of the rest of the
		// dump.
		assertEquals("[0 BCT Bacteria, 8 UNA Unassigned]", QueryLookupValues.lookup("select concat_ws(' ', division_id, code, name) from taxdivision "
			+ "where division_id in (0, 8)").toString());
		assertEquals("[0 Unspecified, 1 Standard]", QueryLookupValues.lookup("select concat_ws(' ', genetic_code_id, name) from taxgencode "
			+ "where genetic_code_id < 2").toString());
		// nullif turns an empty unique_name into NULL, which concat_ws skips. Only Bacteria shows
		// a unique name, and tax_id 1 has two names.
		assertEquals("[1 scientific name root, 1 synonym all, 2 genbank common name eubacteria, 2 scientific name Bacteria Bacteria <prokaryote>]",
			QueryLookupValues.lookup("select concat_ws(' ', tax_id, name_class, name, nullif(unique_name, '')) from taxname where tax_id < 3").toString());
		// each node takes its scientific name, division and genetic code
		assertEquals("[1 1 no rank 8 1 root, 2 1 superkingdom 0 1 Bacteria]", QueryLookupValues.lookup("select concat_ws(' ', tax_id, "
			+ "parent_tax_id, rank, division_id, genetic_code_id, scientific_name) from taxnode where tax_id < 3").toString());
		// the organisms of the sandbox entries 7QLX and 7QLY
		assertEquals("[32630 81077 species 7 11 synthetic construct, 469008 562 no rank 0 11 Escherichia coli BL21(DE3), "
			+ "9606 9605 species 5 1 Homo sapiens]", QueryLookupValues.lookup("select concat_ws(' ', tax_id, parent_tax_id, rank, "
			+ "division_id, genetic_code_id, scientific_name) from taxnode where tax_id in (9606, 469008, 32630)").toString());
	}
}
