/*
 * Checks that a bl2seq alignment of two chains is shown the same way by both alignment tags. The
 * first test runs executeBl2seqSearch and feeds the hit's statistics and range map for key 8QAB:1
 * to the pairwise tag. The second test runs executeAndParseBl2seqSearch and gives its best
 * alignment to the one-line tag. Each tag runs through the mock page context in run, and its HTML
 * goes through the same assertAlignmentLines checks.
 */
package org.obnomex.taglibs;

import java.util.ArrayList;
import java.util.TreeMap;

import javax.servlet.jsp.tagext.TagSupport;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;
import org.obnomex.query.informatic.AlignmentMap;
import org.obnomex.query.informatic.Bl2seqHit;
import org.obnomex.query.informatic.SequenceSearch;
import org.obnomex.query.informatic.SequenceSearchAlignment;
import org.obnomex.query.informatic.SequenceSearchHit;
import org.obnomex.query.informatic.StructSequenceVariant;

import com.mockobjects.servlet.MockJspWriter;
import com.mockobjects.servlet.MockPageContext;

/**
 * A bl2seq alignment of two chains (the second with a similar and a dissimilar substitution and a
 * gap), as
 * the variant pages show it with the pairwiseSequenceAlignment tag and the search results with the
 * sequenceAlignmentOneLine tag.
 */
public class Bl2seqAlignmentTagsTest extends TestCase {

	private static final String CHAIN_A = QueryTestData.SEQ_A + QueryTestData.SEQ_C;
	private static final String CHAIN_B = CHAIN_A.replace("ERLGLIEV", "ERLGIIEV").replace("RQTLG", "RWTLG").replace("ILSRVGDG", "ILSGDG");
	/**
	 * The expected midline repeats each identical residue, shows + for the similar L/I column, and
	 * leaves a space for the dissimilar column and for each of the two gap columns.
	 */
	private static final String MIDLINE = CHAIN_A.replace("ERLGLIEV", "ERLG+IEV").replace("RQTLG", "R TLG").replace("ILSRVGDG", "ILS  GDG");
	/**
	 * Dashes take the place of the two deleted residues, so the subject line lines up with the
	 * query column for column.
	 */
	private static final String ALIGNED_B = CHAIN_B.replace("ILSGDG", "ILS--GDG");

	public void testPairwiseSequenceAlignmentTag() throws Exception {
		StructSequenceVariant ssv = new StructSequenceVariant();
		ssv.setStructureId("8QAB");
		ssv.setEntityId(1);
		ssv.setPairwiseAlignment(new SequenceSearch().executeBl2seqSearch(CHAIN_A, CHAIN_B));
		ArrayList vars = new ArrayList();
		vars.add(ssv);
		Bl2seqHit hit = new Bl2seqHit(vars);
		// The key is the structure id and entity id set on the variant, joined by a colon.
		TreeMap stats = (TreeMap) hit.getMyAlignStats().get("8QAB:1");
		// There are 136 columns: 136 minus the similar, the dissimilar and the two gap columns
		// gives 132 identities, and adding the similar column gives 133 positives. Both show 97%,
		// and 133/136 is 97.8, so the percentage is cut off rather than rounded.
		assertEquals("132/136 (97%)", stats.get("identities"));
		assertEquals("133/136 (97%)", stats.get("positives"));
		assertEquals("136", stats.get("queryEnd"));

		PairwiseSequenceAlignmentTag tag = new PairwiseSequenceAlignmentTag();
		tag.setAlignStats(stats);
		tag.setMyAlignMap((AlignmentMap) hit.getMyRangeMap().get("8QAB:1"));
		assertAlignmentLines(run(tag));
	}

	public void testSequenceAlignmentOneLineTag() throws Exception {
		SequenceSearchAlignment aln = ((SequenceSearchHit) new SequenceSearch().executeAndParseBl2seqSearch(CHAIN_A, CHAIN_B)
				.getHits().get(0)).getBestAlignment();
		assertEquals(132, aln.getAlignmentStatistics().getIdentityCount().intValue());
		assertEquals(133, aln.getAlignmentStatistics().getPositiveCount().intValue());

		SequenceAlignmentOneLineTag tag = new SequenceAlignmentOneLineTag();
		tag.setSequenceSearchAlignment(aln);
		assertAlignmentLines(run(tag));
	}

	/**
	 * Only print(String) is overridden, so the returned text holds only what the tag writes
	 * through that method. SKIP_BODY means the tag writes all of its output in doStartTag.
	 */
	private static String run(TagSupport tag) throws Exception {
		final StringBuffer out = new StringBuffer();
		MockPageContext pc = new MockPageContext();
		pc.setJspWriter(new MockJspWriter() {
			public void print(String s) {
				out.append(s);
			}
		});
		tag.setPageContext(pc);
		assertEquals(TagSupport.SKIP_BODY, tag.doStartTag());
		return out.toString();
	}

	/** The query, midline and subject lines, without their markup, and the similar column's class. */
	private static void assertAlignmentLines(String html) {
		// Spans are removed and &nbsp; becomes a space so the three lines can be compared as plain
		// text. The midline's six leading spaces match the width of the "Query " prefix.
		String text = html.replaceAll("<span[^>]*>|</span>", "").replaceAll("&nbsp;", " ");
		assertTrue(text, text.indexOf("<div>Query " + CHAIN_A + "</div>") >= 0);
		assertTrue(text, text.indexOf("<div>      " + MIDLINE + "</div>") >= 0);
		assertTrue(text, text.indexOf("<div>Sbjct " + ALIGNED_B + "</div>") >= 0);
		assertTrue(html, html.indexOf("<span class=\"sm\">I</span>") >= 0);
	}
}
