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
		// the second stats line repeats key M1 and is skipped
		assertEquals("[M1 1.25 3.5]", QueryLookupValues.lookup("select concat_ws(' ', morph_key, rms, cadisp) from pmr_morph_stats").toString());
		assertEquals("[M1 9LDB A 9LDA PMR1 hinge motion 0]", QueryLookupValues.lookup(
			"select concat_ws(' ', morph_key, mut_pdbid, mut_chain, wt_pdbid, pmrkey, morph_comment, is_alias) from pmr_morph_entries").toString());
		// entry number -1 is skipped; an empty second chain becomes one blank
		assertEquals("[9LDB A [ ] 1 42 G A PMR1]", QueryLookupValues.lookup("select concat_ws(' ', mut_pdbid, mut_chain, "
			+ "concat('[', mut_chain2, ']'), mut_entry_num, wtpos, changed_from, changed_to, pmrkey) from pmr_data_entries").toString());
		assertEquals("[PMR1 kinase Homo sapiens 9LDA A TK1]", QueryLookupValues.lookup(
			"select concat_ws(' ', pmrkey, proteinclass, species, wtpdbid, wtpdbchain, shortname) from pmr_data_names").toString());
	}
}
