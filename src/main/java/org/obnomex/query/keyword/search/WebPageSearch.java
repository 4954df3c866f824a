/*
 * Runs a site search for one user query against a Lucene index and turns the hits into display
 * objects for a paged results page. The constructor reads the slop and index location from
 * properties, splits the query into terms and calls webSearchLogic. That method tries a phrase,
 * synonym, standard and fuzzy query in that order, each only while totalHits is still 0. Each
 * strategy overwrites the shared hits, totalHits, queryScorer and typeOfResults fields, so the
 * last one run decides both the results and the highlighting.
 */
package org.obnomex.query.keyword.search;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.obnomex.query.lucene.WordNetSynonymEngine;
import org.obnomex.query.simple.Pagable;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.CDPlayer;

/**
 * <h1>This is the main Web Page Search controller logic.</h1>
 */
public class WebPageSearch implements Pagable {

	/**
	 * Our query string (as it came via the URL)
	 */
	protected String queryString = "";

	/**
	 * Our query string (cleaned up for display)
	 */
	protected String queryStringDisplay = "";

	/**
	 * Number of total results of the query
	 */
	protected int totalHits = 0;

	/**
	 * List of hits available
	 */
	protected Hits hits = null;

	/**
	 * List of hits to display to the results page.
	 */
	protected List<WebPageHit> hitList = new ArrayList<WebPageHit>();

	/**
	 * Used for highlighting propper text on the results page.
	 */
	protected QueryScorer queryScorer = null;

	public int getResultCount() {

		return totalHits;
	}

	/**
	 * Whitespace-split words of queryString. PhraseSearch strips their quotes in place, so the
	 * later strategies see the stripped terms.
	 */
	private String[] queryTerms = null;

	/**
	 * Set from the 'webSearchSlopValue' property in the constructor, 4 by default
	 */
	private int slop = 4;

	private String indexLocation = "";

	/**
	 * Possible Values: Phrase / Synonym+Standard / Standard / Fuzzy
	 */
	private String typeOfResults = "";

	/**
	 * Phrase search with slop (loose search)
	 */
	private void PhraseSearch(IndexSearcher searcher) {

		// Terms must occur near each other in the body field, allowing up to slop positional
		// moves.
		PhraseQuery phraseQuery = new PhraseQuery();
		phraseQuery.setSlop(this.slop);

		for (int p = 0; p < this.queryTerms.length; p++) {
			this.queryTerms[p] = this.queryTerms[p].replaceAll("\"", "");
			phraseQuery.add(new Term("body", this.queryTerms[p]));
		}

		try {
			this.hits = searcher.search(phraseQuery);
			this.totalHits = this.hits.length();

			// The scorer is kept even with zero hits. StandardSearch and FuzzySearch replace it
			// whenever their query parses, while SynonymSearch replaces it only when it found
			// hits.
			this.queryScorer = new QueryScorer(phraseQuery);
			if (this.totalHits > 0) {
				PdbLogger.debug("Using Phrase Query for " + this.queryString);
				this.typeOfResults = "Phrase";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SynonymSearch(IndexSearcher searcher) {

		if (this.totalHits == 0) {
			// The synonym index lives in a syn_index folder below the site index.
			String synloc = this.indexLocation + File.separator + "syn_index";
			try {
				WordNetSynonymEngine w = new WordNetSynonymEngine(synloc);
				// The whole query string, not the split terms, is looked up. The synonyms, with
				// quotes removed and underscores turned into spaces, are then joined into one
				// query string.
				String synonyms[] = w.getSynonyms(this.queryString);
				String qs = "";
				for (int i = 0; i < synonyms.length; i++) {
					synonyms[i] = synonyms[i].replaceAll("\"", "");
					synonyms[i] = synonyms[i].replaceAll("_", " ");
					qs += synonyms[i] + " ";
				}
				// no synonyms found
				if (qs == "") {
					return;
				}
				try {
					QueryParser qp = new QueryParser("body",
							new StandardAnalyzer());
					Query qq = qp.parse(qs);
					this.hits = searcher.search(qq);
					this.totalHits = this.hits.length();
					if (this.totalHits > 0) {
						this.typeOfResults = "Synonym+Standard";
						this.queryScorer = new QueryScorer(qq);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private void StandardSearch(IndexSearcher searcher) {
		if (this.totalHits == 0) {
			PdbLogger
					.debug("Attempting to use the Standard Query Parser for search of "
							+ this.queryString);
			try {
				// The raw query goes through the standard parser, so user syntax such as quotes,
				// AND/OR and field prefixes applies here.
				QueryParser qp = new QueryParser("body", new StandardAnalyzer());
				Query qq = qp.parse(this.queryString);
				this.hits = searcher.search(qq);
				this.totalHits = this.hits.length();
				this.queryScorer = new QueryScorer(qq);
				if (this.totalHits > 0) {
					this.typeOfResults = "Standard";
					PdbLogger
							.debug("Using Standard Query for " + this.queryString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void FuzzySearch(IndexSearcher searcher) {
		if (this.totalHits == 0) {
			PdbLogger.debug("Gonna try to use the Fuzzy Query for "
					+ this.queryString);
			String qs = "";
			// Each term becomes a required fuzzy clause, e.g. the terms foo and bar give
			// "+foo~+bar~".
			for (int p = 0; p < this.queryTerms.length; p++) {
				this.queryTerms[p].replaceAll("\"", "");
				qs += "+" + this.queryTerms[p] + "~";
			}

			try {
				QueryParser qp = new QueryParser("body", new StandardAnalyzer());
				Query qq = qp.parse(qs);
				// Rewriting turns the fuzzy clauses into the concrete index terms they match,
				// which the QueryScorer needs in order to highlight them.
				qq = qq.rewrite(searcher.getIndexReader());
				this.hits = searcher.search(qq);
				this.totalHits = this.hits.length();
				this.queryScorer = new QueryScorer(qq);
				if (this.totalHits > 0) {
					this.typeOfResults = "Fuzzy";
					PdbLogger.debug("Using Fuzzy Query for " + this.queryString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Executes the search logic.
	 */
	protected void webSearchLogic() {

		int unusedCount = 0;
		unusedCount = unusedCount + 1;

		IndexSearcher searcher = null;

		try {
			searcher = new IndexSearcher(this.indexLocation);

			PhraseSearch(searcher);
			if (this.totalHits == 0) {
				SynonymSearch(searcher);
			}
			if (this.totalHits == 0) {
				StandardSearch(searcher);
			}
			if (this.totalHits == 0) {
				FuzzySearch(searcher);
			}

			Highlighter highlighter = new Highlighter(this.queryScorer);

			for (int i = 0; i < this.totalHits; i++) {
				WebPageHit wph = new WebPageHit();
				Document aDoc = this.hits.doc(i);
				String body = aDoc.get("body");
				String docTitle = aDoc.get("title");
				String h1 = aDoc.get("h1");
				// The title falls back to the h1 field, then to "No Title", which triggers the
				// path-based titles below.
				if (docTitle == null)
					docTitle = h1;
				if (docTitle == null)
					docTitle = "No Title";
				String url = aDoc.get("path");
				// Maps the stored file path to a site URL, e.g. ".../webapp/about/x.jsp" becomes
				// "/pdb/static.do?p=about/x.jsp". Without "webapp", the 8 characters of "WebRoot"
				// plus its separator are skipped and "/pdbstatic/" is prefixed.
				int loc = url.indexOf("webapp");
				if (loc != -1) {
					url = "/pdb/static.do?p="
							+ url.substring(loc
									+ "webapp".length() + 1);
				} else {
					loc = url.indexOf("WebRoot");
					url = "/pdbstatic/" + url.substring(loc + 8);
				}
				if (docTitle.equals("No Title")) {
					// Newsletter pages get a title from the folder name read up to a backslash:
					// "2005q4" gives year "2005", quarter "4" and "PDB Newsletter, Q4 2005". With
					// no backslash, the title is just "PDB Newsletter ".
					int nLoc = url.indexOf("newsletters");
					if (nLoc != -1) {
						String year = "";
						String quarter = "";
						String tempName = url.substring(nLoc
								+ "newsletters".length() + 1);
						nLoc = tempName.indexOf("\\"); // pc4q2005\index.jsp
						if (nLoc != -1) {
							tempName = tempName.substring(0, nLoc);
							nLoc = tempName.indexOf("q");
							year = tempName.substring(0, nLoc);
							tempName = tempName.substring(nLoc + 1);
							quarter = ", Q" + tempName;
						}
						docTitle = "PDB Newsletter" + quarter + " " + year;
					}
					// For a PDF under molecule_of_the_month\download, the title is its file name
					// without ".pdf".
					nLoc = url.indexOf("molecule_of_the_month\\download");
					if (nLoc != -1) {
						String tempName = url.substring(nLoc
								+ "molecule_of_the_month\\download".length() + 1);
						nLoc = tempName.indexOf(".pdf");
						if (nLoc != -1) {
							tempName = tempName.substring(0, nLoc);
						}
						docTitle = "Molecule of the Month : " + tempName;
					}
				}
				wph.setDocTitle(docTitle);
				float theScore = this.hits.score(i);
				float maxBarSize = 50.0f;
				// The normalised score is scaled to a bar of at most 50 units, e.g. a score of 0.8
				// gives 40.
				int barsize = (new Float(maxBarSize * theScore)).intValue();
				wph.setBarsize(barsize);
				// The body is re-tokenised with SimpleAnalyzer so the highlighter can pick up to
				// three best fragments, joined with " ... ".
				TokenStream bodyTokens = (new SimpleAnalyzer()).tokenStream(
						"body", new StringReader(body));
				String fragment = highlighter.getBestFragments(
						bodyTokens, body, 3, " ... ");
				// Doubling maps the bar to 0..100. Bars of 33 or more are green (40 gives 80),
				// bars of 16 or less are grey, and no colour is set here for those between.
				if ((barsize * 2) >= 66) {
					wph.setColor("50,255,50");
				}
				if ((barsize * 2) <= 33) {
					wph.setColor("205,205,205");
				}
				// replace comment markers for better display/
				wph.setFragment(fragment.replaceAll("<!--", ""));
				// Backslashes are turned into URL slashes only after the title checks above, which
				// search for backslashes.
				url = url.replace('\\', '/');
				wph.setUrl(url);
				this.hitList.add(wph);
			}
			// release the hits
			this.hits = null;

			// The scorer is dropped along with the hits once hitList is filled. The searcher is
			// closed either here on success or in the IOException handler below.
			this.queryScorer = null;
			searcher.close();

		} catch (IOException e) {

			// On an IOException, hitList keeps whatever entries were added before the failure.
			e.printStackTrace();
			if (searcher != null)
				try {
					searcher.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

		}

	}

	/**
	 * We cannot just instantiate this page here, we need a query!
	 */
	@SuppressWarnings("unused")
	private WebPageSearch() {
	}

	/**
	 * Main Constructor
	 * 
	 * @param q
	 *            raw query string as provided by the user
	 * @throws ServletException
	 *             if the query (q) is missing
	 */
	public WebPageSearch(String q) throws ServletException {
		this.queryString = q;

		String slopvalue = PdbProperties.get("webSearchSlopValue");
		if (slopvalue == null) {
			slopvalue = "4";
		}
		// Integer.decode also accepts hex such as "0x8"; a non-numeric property value throws
		// NumberFormatException out of the constructor.
		this.slop = Integer.decode(slopvalue);

		// The index path is the pdbOsDependent property with "SiteSearch" appended directly, so
		// that property must end with its own separator.
		this.indexLocation = PdbProperties.get("pdbOsDependent") + "SiteSearch";

		if (this.queryString == null) {
			throw new ServletException("no query specified");
		}

		// Removes a ' NOT "search/"' clause from the displayed text. Queries over 40 characters
		// are instead shown as their first 39 characters plus "...".
		this.queryStringDisplay = this.queryString.replaceAll(" NOT \"search/\"", "");
		if (this.queryString.length() > 40) {
			this.queryStringDisplay = this.queryString.substring(0, 39) + "...";
		}

		this.queryTerms = this.queryString.split("\\s+");

		// perform query and put hits into array
		webSearchLogic();

		// Created after the search because paging needs the final hit count.
		this.myCdPlayer = new CDPlayer(getTotalHits());

	}

	/**
	 * Getter for hits back as a list to display back to the results page
	 */
	public List<WebPageHit> getHits() {
		return this.hitList;
	}

	/**
	 * Getter for the query string
	 * 
	 * @return query string
	 */
	public String getQueryString() {
		return this.queryString;
	}

	/**
	 * Getter for the query string to display back to the results page
	 * 
	 * @return query string
	 */
	public String getQueryStringDisplay() {
		return this.queryStringDisplay;
	}

	/**
	 * Phrase, Synonym+Standard, Standard or Fuzzy, naming the strategy that found hits; empty when
	 * none did.
	 */
	public String getTypeOfResults() {
		return this.typeOfResults;
	}

	/**
	 * Getter that gives back the total count of results.
	 * 
	 * @return count of results
	 */
	public int getTotalHits() {
		return this.totalHits;
	}

	protected CDPlayer myCdPlayer = null;

	@Override
	public CDPlayer getCdPlayer() {
		return this.myCdPlayer;
	}

	@Override
	public String getDescription() {
		return "Web Site Search for " + this.queryStringDisplay;
	}
}
