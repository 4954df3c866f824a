/*
 * Tests LoadPfam in a single method. It runs the loader, then reads back every row of the five
 * pfam_* tables with the columns joined by spaces. Each whole list is compared, so row count and
 * order both matter.
 */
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
		// Each clan membership row pairs a clan (1 to 3) with a family (101 to 103). The same
		// family ids reappear as auto_pfam in pfam_pdbmap.
		assertEquals("[1 1 101, 2 2 102, 3 3 103]", QueryLookupValues.lookup("select concat_ws(' ', pfam_clan_membership_ref_id, auto_clan, "
			+ "auto_pfama) from pfam_clan_membership").toString());
		// the dump's \N is stored as a blank
		assertEquals("[CL0016 PKinase [ ], CL0023 P-loop_NTPase [ ], CL0159 E-set [ ]]", QueryLookupValues.lookup("select concat_ws(' ', "
			+ "clan_acc, clan_id, concat('[', clan_comment, ']')) from pfam_clans").toString());
		// The titles contain spaces, so only the whole string is compared. Ids 501 to 503 here are
		// the auto_pdb keys used in pfam_pdbmap.
		assertEquals("[501 7QLA Test ATPase, 502 7QLX Aurora A kinase in complex with JNJ-7706621 in space group P6122, "
			+ "503 7QLY Structure of Aurora A (122-403) bound to inhibitory monobody Mb2 and AMPPCP]", QueryLookupValues.lookup(
			"select concat_ws(' ', auto_pdb, pdb_id, title) from pfam_pdb").toString());
		// One row per chain and family range. Entry 503 has four rows: chains A and B map to
		// family 102, while C and D map to 103 with different end residues (89 and 87).
		assertEquals("[501 A 1 120 101 5 124 #ff0000, 502 A 133 383 102 4 260 #00ff00, 503 A 133 383 102 4 260 #00ff00, "
			+ "503 B 133 383 102 4 260 #00ff00, 503 C 6 89 103 1 84 #0000ff, 503 D 6 87 103 1 82 #0000ff]", QueryLookupValues.lookup(
			"select concat_ws(' ', auto_pdb, chain, pdb_start_res, pdb_end_res, auto_pfam, pfam_start_res, pfam_end_res, hexcolor) "
			+ "from pfam_pdbmap").toString());
		// pfamA's comment is taken from the dump's last column in place of column 9
		assertEquals("[PF00004 AAA 131 Family AAA ATPases share a conserved module., PF00041 fn3 85 Domain Fibronectin type III "
			+ "domains are about 100 residues long., PF00069 Pkinase 264 Domain Eukaryotic protein kinases are enzymes that belong to a "
			+ "very extensive family of proteins.]", QueryLookupValues.lookup(
			"select concat_ws(' ', pfama_acc, pfama_id, model_length, type, comment) from pfam_pfama").toString());
	}
}
