package org.obnomex.util.middle;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;

/**
 * The ClustalW page, translated and driven as the search page is, on the query test entries
 * (8QAA and 8QAC).
 */
public class ClustalwPageTest extends TestCase {

	/** the page's answer to the parameters */
	private static String clustalw(String[] params) throws Exception {
		return WebServletsTest.get(SearchPageTest.page("clustalw"), "/pdb/clustalw.jsp", params, new SearchPageTest.Request()).text();
	}

	public void testAlignsTheChains() throws Exception {
		QueryTestData.load();
		String text = clustalw(new String[] { "chains", "8QAA:A,8QAC:A", "matrix", "PAM", "gapopen", "5" });
		assertTrue(text, text.indexOf("CLUSTAL") > 0 && text.indexOf("8QAA_A") > 0 && text.indexOf("8QAC_A") > 0);
	}

	public void testNoChainGivesAMessage() throws Exception {
		String text = clustalw(new String[] { "chains", " " });
		assertTrue(text, text.indexOf("<p id=\"message\">Give the chains to align") > 0);
	}
}
