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
		assertEquals("[0 BCT Bacteria, 8 UNA Unassigned]", QueryLookupValues.lookup("select concat_ws(' ', division_id, code, name) from taxdivision").toString());
		assertEquals("[0 Unspecified, 1 Standard]", QueryLookupValues.lookup("select concat_ws(' ', genetic_code_id, name) from taxgencode").toString());
		assertEquals("[1 scientific name root, 1 synonym all, 2 genbank common name eubacteria, 2 scientific name Bacteria Bacteria <prokaryote>]",
			QueryLookupValues.lookup("select concat_ws(' ', tax_id, name_class, name, nullif(unique_name, '')) from taxname").toString());
		// each node takes its scientific name, division and genetic code
		assertEquals("[1 1 no rank 8 1 root, 2 1 superkingdom 0 1 Bacteria]", QueryLookupValues.lookup("select concat_ws(' ', tax_id, "
			+ "parent_tax_id, rank, division_id, genetic_code_id, scientific_name) from taxnode").toString());
	}
}
