package org.obnomex.query.informatic;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The midline that a FASTA hit without an al_cons block derives: ':' identical, '.' similar by
 * BLOSUM62 (SMAP_INSTALLED_DIR/external/psiblast/data/BLOSUM62), ' ' dissimilar, '-' gap.
 */
public class FastaHitTest extends TestCase {

	public void testDerivedMidlineUsesBlosum62() {
		// The query and hit lines are both seven columns wide and are compared column by column.
		// The gap in the query gives '-' in the midline whatever the hit holds there.
		String[] block = {
			">>8QAC:1 test hit", "; fa_bits: 20.0", "; fa_expect: 0.001", "; sw_overlap: 7",
			">query", "; sq_len: 6", "; al_start: 1", "; al_stop: 6", "; al_display_start: 1", "AIWK-LE",
			">8QAC:1", "; sq_len: 7", "; al_start: 1", "; al_stop: 7", "; al_display_start: 1", "AVGKRIE" };
		FastaHit hit = new FastaHit(Arrays.asList(block), 1, null);
		assertEquals("AIWK-LE", hit.getQuerySequence());
		// I/V and L/I score 3 and 2, W/G -2
		assertEquals(":. :-.:", hit.getMidLine());
	}
}
