/*
 * Runs sequence searches over the loaded test entries with BLAST and FASTA, a pairwise bl2seq
 * comparison, a ClustalW alignment and a FASTA export, and checks hit ids, alignment details and
 * output text. setUp reloads the test data before every test but calls SequenceSearch.reInit only
 * on the first one, through the static flag built. sequenceQuery builds the parameter map the
 * search form sends, runs it through AbstractSimpleQuery and keeps only the 8QA ids, so other
 * loaded entries do not change the compared string.
 */
package org.obnomex.query.informatic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.simple.AbstractSimpleQuery;

/**
 * Sequence search over the test entries with the Debian programs: BLAST (formatdb, blastall,
 * bl2seq), FASTA (fasta36) and ClustalW; and the FASTA export. 8QAA and 8QAB share a sequence,
 * 8QAC is unrelated.
 */
public class SequenceSearchTest extends TestCase {

	/**
	 * Static because JUnit 3 makes a new TestCase instance for each test method; an instance field
	 * would be false again every time.
	 */
	private static boolean built = false;

	protected void setUp() throws Exception {
		QueryTestData.load();
		if (!built) {
			// Runs after QueryTestData.load on the first test only; later tests reuse what it
			// built.
			SequenceSearch.reInit();
			built = true;
		}
	}

	private static String sequenceQuery(String tool) throws Exception {
		Map m = new HashMap();
		m.put("queryType", "SequenceQuery");
		// the search form sends the empty structure id field along with the sequence
		m.put("structureId", "");
		m.put("sequence", QueryTestData.SEQ_A);
		m.put("eCutOff", "0.001");
		m.put("searchTool", tool);
		// A TreeSet sorts the ids, so toString gives a fixed order such as "[8QAA:1, 8QAB:1]"
		// whatever order the search returns.
		SortedSet ans = new TreeSet();
		for (Iterator it = AbstractSimpleQuery.getSimpleQueryFromParmMap(m).getResultIds().iterator(); it.hasNext();) {
			String id = (String) it.next();
			if (id.startsWith("8QA")) ans.add(id);
		}
		return ans.toString();
	}

	public void testBlastSearch() throws Exception {
		assertEquals("[8QAA:1, 8QAB:1]", sequenceQuery("blast"));
	}

	public void testFastaSearch() throws Exception {
		assertEquals("[8QAA:1, 8QAB:1]", sequenceQuery("fasta"));
		SequenceSearch ss = new SequenceSearch();
		ss.executeFastaSearch(QueryTestData.SEQ_C, 0.001);
		// Hits are looked up by entity id in the form "entry:entity"; a FASTA search's hit is cast
		// to FastaHit for its alignment details.
		FastaHit hit = (FastaHit) ss.getMySequenceSearchResult().getHit("8QAC:1");
		// The aligned query carries '-' for gaps; removing them must give back the plain sequence
		// that was searched.
		assertEquals(QueryTestData.SEQ_C, hit.getQuerySequence().replaceAll("-", ""));
		// Scaling by 1e10 with a tolerance of 1.0 accepts an E-value from 0 to 2e-10: 1e-10 gives
		// 1.0 and passes, 3e-10 gives 3.0 and fails.
		assertEquals(1.0, hit.getAlignmentStatistics().getEvalue().doubleValue() * 1e10, 1.0);
		assertEquals("match", hit.getStateAtPosition(QueryTestData.SEQ_C.length() - 1));
	}

	public void testBl2seq() {
		SequenceSearchResult r = new SequenceSearch().executeAndParseBl2seqSearch(QueryTestData.SEQ_A, QueryTestData.SEQ_B);
		SequenceSearchAlignment best = ((SequenceSearchHit) r.getHits().get(0)).getBestAlignment();
		// The best alignment of the first hit ends at query position 82, and its hit side is the
		// whole of SEQ_A.
		assertEquals(82, best.getQueryTo());
		assertEquals(QueryTestData.SEQ_A, best.getHitSequence());
	}

	public void testClustalwAlignment() throws Exception {
		SortedSet entities = new TreeSet();
		entities.add(new EntityKey("8QAA:1"));
		entities.add(new EntityKey("8QAC:1"));
		ClustalwAlignmentResult car = ClustalwAlignmentHelper.saveUserParams(new ClustalwAlignmentResult(), "BLOSUM",
				"def", "def", "def", "def", "def", "aligned");
		ClustalwAlignmentHelper.executeClustalwAlign(entities, car);
		// The output text is passed as the failure message, so a failed check prints what ClustalW
		// produced.
		assertTrue(car.getOutputPhyFile(), car.getOutputPhyFile().indexOf("CLUSTAL") >= 0);
		assertTrue(car.getOutputPhyFile().indexOf("8QAC") >= 0);
		assertTrue(car.getOutputNHFile(), car.getOutputNHFile().indexOf("8QAA") >= 0);
	}

	public void testFastaExport() {
		SortedSet ids = new TreeSet();
		ids.add("8QAB");
		String fasta = SequenceSearch.getFastaSequences(ids);
		// The export wraps the sequence after 80 characters: the header line, the first 80
		// residues, then the remainder on its own line.
		assertTrue(fasta, fasta.indexOf(">8QAB:A|PDBID|CHAIN|SEQUENCE\n" + QueryTestData.SEQ_B.substring(0, 80) + "\n"
				+ QueryTestData.SEQ_B.substring(80) + "\n") >= 0);
	}
}
