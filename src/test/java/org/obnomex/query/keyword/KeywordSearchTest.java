/*
 * Builds the mmCIF Lucene index from compressed entry files fetched over FTP and searches it
 * directly, through SearchIndexBean and through an AdvancedKeywordQuery; checks that a fetch with
 * no stream or a broken stream yields no document; searches the site's web pages through a synonym
 * index; and checks spelling suggestions and adding words to a dictionary file. The tests share
 * state through PdbProperties and the index directories named by DbIndexer.getCurrentDirName.
 */
package org.obnomex.query.keyword;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.obnomex.query.QueryTestData;
import org.obnomex.util.load.loaders.StandIns;
import org.obnomex.query.keyword.index.FtpIndexMmcifFiles;
import org.obnomex.query.keyword.index.MmcifFileDocument;
import org.obnomex.query.keyword.search.SearchIndexBean;
import org.obnomex.query.keyword.search.SearchMmcifIndex;
import org.obnomex.query.keyword.search.WebPageHit;
import org.obnomex.query.keyword.search.WebPageSearch;
import org.obnomex.query.keyword.util.AddNewWordsToDictionary;
import org.obnomex.query.keyword.util.Dictionary;
import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.query.simple.AdvancedKeywordQuery;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;
import org.obnomex.util.search.DbIndexer;

/**
 * Keyword search: the mmCIF index built from compressed entry files on the FTP stand-in and
 * searched; the web-site search with synonyms; spelling suggestions and the dictionary.
 */
public class KeywordSearchTest extends TestCase {

	public void testMmcifIndexBuiltFromFtpAndSearched() throws Exception {
		QueryTestData.load();
		StandIns.start();
		// entries 8QAA and 8QAB of stubs/server/ftp/pub/pdb/data/structures/all/mmCIF
		File missed = File.createTempFile("missed", ".txt");
		// The last argument is the current mmCifIndex directory from DbIndexer, where the index is
		// written.
		FtpIndexMmcifFiles.main(new String[] { getClass().getResource("categories.txt").getFile(), "ftp.rcsb.org",
				"anonymous", "none", "/pub/pdb/data/structures/all/mmCIF", missed.getPath(), DbIndexer.getCurrentDirName("mmCifIndex") });
		assertEquals(0, missed.length());
		String[] others = { "sequence", "author" };
		for (int i = 0; i < others.length; i++) {
			// An empty sequence or author index is made only where none exists; IndexWriter with
			// create set to true and closed at once leaves an empty index, and an existing one is
			// left alone.
			if (!IndexReader.indexExists(DbIndexer.getCurrentDirName(others[i])))
				new IndexWriter(DbIndexer.getCurrentDirName(others[i]), new StandardAnalyzer(), true).close();
		}
		missed.delete();
		// The result map is keyed by entry id; both entries hold lysozyme in their full text, but
		// only 8QAB matches the name field for brown.
		assertEquals("[8QAA, 8QAB]", SearchMmcifIndex.getStructIds("lysozyme", "fullText").keySet().toString());
		assertEquals("[8QAB]", SearchMmcifIndex.getStructIds("brown", "name").keySet().toString());
		// With "and" only entries holding both words match, so 8QAA, which has lysozyme but no
		// kinase, drops out.
		assertEquals("[8QAB]", new SearchIndexBean().getHits("lysozyme and kinase", "fullText", "false").keySet().toString());
		Map m = new HashMap();
		m.put("queryType", "AdvancedKeywordQuery");
		m.put("keywordQuery", "zinc");
		assertEquals("[8QAA]", AbstractSimpleQuery.getSimpleQueryFromParmMap(m).getResultIds().toString());
	}

	public void testFailedFetchGivesNoDocument() {
		// a transfer that could not start (no stream) or broke off must not be indexed as a whole entry
		assertNull(MmcifFileDocument.Document((InputStream) null, "8QAA.cif.Z", new HashMap()));
		// Every read throws, like a connection that resets mid-transfer; Document must still
		// return null and not let the exception escape.
		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		};
		assertNull(MmcifFileDocument.Document(broken, "8QAA.cif.Z", new HashMap()));
	}

	public void testSiteSearchFindsPageThroughSynonyms() throws Exception {
		StandIns.start();
		// The site directory is the pdbOsDependent path with SiteSearch appended; the zip is
		// unpacked there and the synonym index written inside it.
		String site = PdbProperties.get("pdbOsDependent") + "SiteSearch";
		// the site's page index, as the loader deploys it from the pdbinabox host
		DeployHelper.deployZip(site + "/", PdbProperties.get("pdbinaboxFtpServer"), 21, "SiteSearch", "sitesearch.zip");
		// create set to true replaces any syn_index already in the directory with this
		// single-document index.
		IndexWriter w = new IndexWriter(site + File.separator + "syn_index", new StandardAnalyzer(), true);
		Document d = new Document();
		// UN_TOKENIZED keeps "biopolymers" as one exact term to look up; the syn field is stored
		// but not indexed, so it is only read back after a match.
		d.add(new Field("word", "biopolymers", Field.Store.YES, Field.Index.UN_TOKENIZED));
		d.add(new Field("syn", "proteins", Field.Store.YES, Field.Index.NO));
		w.addDocument(d);
		w.close();
		WebPageSearch s = new WebPageSearch("biopolymers");
		assertEquals("Synonym+Standard", s.getTypeOfResults());
		assertEquals(1, s.getTotalHits());
		WebPageHit hit = s.getHits().get(0);
		assertEquals("/pdb/static.do?p=general/about.jsp", hit.getUrl());
		// The fragment marks the synonym with <B>, showing the page was found through "proteins"
		// and not the word searched.
		assertTrue(hit.getFragment(), hit.getFragment().indexOf("<B>proteins</B>") >= 0);
	}

	public void testSpellingSuggestionsAndNewWords() throws Exception {
		// the keyword query offers other spellings from the word list the settings name
		assertTrue(new AdvancedKeywordQuery("protien").getMySpellChecks().contains("protein"));
		// Two misspelled words in one query each get their own suggestions in the one collection.
		Collection both = new AdvancedKeywordQuery("auroar ubiquitn").getMySpellChecks();
		assertTrue(both.toString(), both.contains("Aurora") && both.contains("ubiquity"));
		String words = PdbProperties.get("spellDictionary");
		// The word file is pointed at a temporary path so adding words never touches the
		// configured dictionary.
		File dict = File.createTempFile("english", ".0");
		File newWords = File.createTempFile("words", ".txt");
		FileWriter fw = new FileWriter(newWords);
		// The new-word file holds one line with two words; only muramidase is checked afterwards.
		fw.write("muramidase x\n");
		fw.close();
		PdbProperties.set("spellDictionary", dict.getPath());
		try {
			new AddNewWordsToDictionary(newWords.getPath());
		} finally {
			// Restored in finally, so the later tests get the configured word list even when
			// AddNewWordsToDictionary throws.
			PdbProperties.set("spellDictionary", words);
		}
		assertTrue(new Dictionary(dict.getPath()).getDictionary().contains("muramidase"));
		newWords.delete();
		dict.delete();
	}
}
