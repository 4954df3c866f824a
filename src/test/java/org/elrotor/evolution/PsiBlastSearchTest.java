/*
 * Runs PsiBlastSearch and PsiBlastProfileCalculator on LoadEvolProfileTest's sequence; setUp
 * formats the search database again before each test.
 */
package org.elrotor.evolution;

import java.util.Iterator;
import java.util.TreeMap;

import junit.framework.TestCase;

import org.elrotor.db.loaders.LoadEvolProfileTest;

/**
 * PSI-BLAST searches and profiles with Debian's blastpgp over the small database that
 * LoadEvolProfileTest formats (SMAP_INSTALLED_DIR/external/psiblast/seqDb/nrfilt).
 */
public class PsiBlastSearchTest extends TestCase {

	protected void setUp() throws Exception {
		LoadEvolProfileTest.formatSequenceDb();
	}

	public void testSearchFindsHomologsOnly() throws Exception {
		PsiBlastSearch search = new PsiBlastSearch();
		// Searches database nrfilt with an E-value cutoff of 1e-3; the hits map is keyed by hit
		// definition, and exactly ten hits are expected, each definition starting with "bundle".
		TreeMap hits = search.executePsiBlastSearch(LoadEvolProfileTest.SEQ, 1e-3, "nrfilt", null);

		assertEquals(10, hits.size());
		for (Iterator iter = hits.keySet().iterator(); iter.hasNext();) {
			String hitDef = (String) iter.next();
			assertTrue(hitDef.startsWith("bundle"));
			// the map holds the reciprocal bit score
			float score = ((Float) hits.get(hitDef)).floatValue();
			// The reciprocal stays below 0.1 only for bit scores above 10; for example, 50 bits
			// gives 0.02.
			assertTrue(score > 0 && score < 0.1);
		}
		assertNotNull(search.getMySequenceSearchResult());
	}

	public void testProfileHasEveryPosition() throws Exception {
		TreeMap profiles = new PsiBlastProfileCalculator().executePsiBlastSearch(LoadEvolProfileTest.SEQ, 1e-3);
		// A query given without a name is stored under UNKNOWN_SEQUENCE. Its maps are keyed by
		// 1-based position strings such as "1", and each position holds 20 frequencies.
		Profile profile = (Profile) profiles.get("UNKNOWN_SEQUENCE");
		assertEquals(LoadEvolProfileTest.SEQ.length(), profile.getPssm().size());
		assertEquals("L", profile.getResidue().get("1"));
		assertEquals(20, ((int[]) profile.getFreq().get("1")).length);
	}
}
