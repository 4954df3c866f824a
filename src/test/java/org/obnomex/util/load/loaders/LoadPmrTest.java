/*
 * Tests LoadPmr by running it and reading back the single row of each of the four pmr tables, with
 * columns joined by spaces.
 */
package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadPmr reads the four PMR tab files (stubs/server/http/pmr.sdsc.edu/db).
 */
public class LoadPmrTest extends TestCase {

	public void testLoadsFourTables() throws Exception {
		StandIns.start();
		LoadPmr.main(new String[0]);
		assertEquals("[M1 1.48 5.61]", QueryLookupValues.lookup("select concat_ws(' ', morph_key, rms, cadisp) from pmr_morph_stats").toString());
		// The morph ties mutant 7QLX chain A to wild type 7QLY under key PMR1, which links it to
		// the data tables below.
		assertEquals("[M1 7QLX A 7QLY PMR1 T287A 0]", QueryLookupValues.lookup(
			"select concat_ws(' ', morph_key, mut_pdbid, mut_chain, wt_pdbid, pmrkey, morph_comment, is_alias) from pmr_morph_entries").toString());
		// an empty second chain becomes one blank
		assertEquals("[7QLX A [ ] 1 287 T A PMR1]", QueryLookupValues.lookup("select concat_ws(' ', mut_pdbid, mut_chain, "
			+ "concat('[', mut_chain2, ']'), mut_entry_num, wtpos, changed_from, changed_to, pmrkey) from pmr_data_entries").toString());
		// The names row repeats 7QLY chain A as the wild type for key PMR1.
		assertEquals("[PMR1 kinase Homo sapiens 7QLY A Aurora A]", QueryLookupValues.lookup(
			"select concat_ws(' ', pmrkey, proteinclass, species, wtpdbid, wtpdbchain, shortname) from pmr_data_names").toString());
	}
}
