package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadPfam copies the five Pfam table dumps (stubs/server/ftp/pub/databases/Pfam) into pfam_*.
 */
public class LoadPfamTest extends TestCase {

	public void testDumps() throws Exception {
		StandIns.start();
		LoadPfam.main(new String[0]);
		assertEquals("[1 1 101]", QueryLookupValues.lookup("select concat_ws(' ', pfam_clan_membership_ref_id, auto_clan, auto_pfama) from pfam_clan_membership").toString());
		// the dump's \N is stored as a blank
		assertEquals("[CL0023 P-loop_NTPase [ ]]", QueryLookupValues.lookup("select concat_ws(' ', clan_acc, clan_id, concat('[', clan_comment, ']')) from pfam_clans").toString());
		assertEquals("[501 7QLA Test ATPase]", QueryLookupValues.lookup("select concat_ws(' ', auto_pdb, pdb_id, title) from pfam_pdb").toString());
		assertEquals("[501 A 1 120 101 5 124 #ff0000]", QueryLookupValues.lookup("select concat_ws(' ', auto_pdb, chain, pdb_start_res, "
			+ "pdb_end_res, auto_pfam, pfam_start_res, pfam_end_res, hexcolor) from pfam_pdbmap").toString());
		// pfamA's comment is taken from the dump's last column in place of column 9
		assertEquals("[PF00004 AAA 131 Family AAA ATPases share a conserved module.]", QueryLookupValues.lookup(
			"select concat_ws(' ', pfama_acc, pfama_id, model_length, type, comment) from pfam_pfama").toString());
	}
}
