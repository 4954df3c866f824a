package org.obnomex.util.search;

import java.io.IOException;

import junit.framework.TestCase;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.store.RAMOutputStream;
import org.obnomex.query.QueryTestData;
import org.obnomex.util.load.loaders.StandIns;

/**
 * The author and sequence keyword indexes, built from the query test entries.
 */
public class DbIndexerTest extends TestCase {

	public void testIndexesFindTheirEntries() throws Exception {
		QueryTestData.load();
		DbIndexer.makeAuthorIndex("author");
		// a rebuild replaces the index built before
		DbIndexer.makeAuthorIndex("author");
		DbIndexer.makeSequenceIndex("sequence");
		IndexSearcher authors = new IndexSearcher(DbIndexer.getCurrentDirName("author"));
		TopDocs hits = authors.search(new TermQuery(new Term("name", "brown")), null, 10);
		assertEquals(1, hits.totalHits);
		assertEquals("8QAB", authors.doc(hits.scoreDocs[0].doc).get("struct_id"));
		authors.close();
		IndexSearcher sequences = new IndexSearcher(DbIndexer.getCurrentDirName("sequence"));
		assertTrue(sequences.maxDoc() >= 3);
		sequences.close();
	}

	/** updating an entry replaces its documents instead of adding a second set */
	public void testUpdateReplacesTheEntry() throws Exception {
		QueryTestData.load();
		DbIndexer.makeAuthorIndex("author");
		DbIndexer.makeSequenceIndex("sequence");
		TermQuery entry = new TermQuery(new Term("struct_id", "8QAB"));
		IndexSearcher sequences = new IndexSearcher(DbIndexer.getCurrentDirName("sequence"));
		int chains = sequences.search(entry, null, 10).totalHits;
		sequences.close();
		DbIndexer.updateAllIndexes("8QAB", false);
		sequences = new IndexSearcher(DbIndexer.getCurrentDirName("sequence"));
		assertEquals(chains, sequences.search(entry, null, 10).totalHits);
		sequences.close();
		assertTrue(chains > 0);
		IndexSearcher authors = new IndexSearcher(DbIndexer.getCurrentDirName("author"));
		assertEquals(1, authors.search(new TermQuery(new Term("name", "brown")), null, 10).totalHits);
		authors.close();
	}

	/** a rebuild that stops partway (an author row without a name) keeps the index built before */
	public void testStoppedRebuildKeepsTheOldIndex() throws Exception {
		QueryTestData.load();
		DbIndexer.makeAuthorIndex("author");
		StandIns.sql(new String[] { "insert into citation_author (parent_obj_id, citation_id, ordinal) "
			+ "select obj_id, 'primary', 99 from datablock where datablockname = '8QAC'" });
		try {
			DbIndexer.makeAuthorIndex("author");
		} finally {
			StandIns.sql(new String[] { "delete from citation_author where name is null and ordinal = 99" });
		}
		IndexSearcher authors = new IndexSearcher(DbIndexer.getCurrentDirName("author"));
		assertEquals(1, authors.search(new TermQuery(new Term("name", "brown")), null, 10).totalHits);
		authors.close();
	}

	/** a write error while an index file is copied reaches the caller */
	public void testCopyErrorReachesTheCaller() throws Exception {
		RAMDirectory from = new RAMDirectory();
		IndexOutput o = from.createOutput("f");
		o.writeBytes(new byte[10], 10);
		o.close();
		RAMDirectory to = new RAMDirectory() {
			public IndexOutput createOutput(String name) {
				return new RAMOutputStream() {
					public void writeBytes(byte[] b, int offset, int length) throws IOException {
						throw new IOException("disk full");
					}
				};
			}
		};
		try {
			DbIndexer.fileCopier("f", from, to);
			fail();
		} catch (Exception e) {
			assertEquals("disk full", e.getMessage());
		}
	}

	/** cif indexing that stops on an entry with no stored cif file (as the test entries are) lets go of the index */
	public void testStoppedCifIndexingReleasesTheIndex() throws Exception {
		QueryTestData.load();
		String cif = DbIndexer.getCurrentDirName("mmCifIndex");
		DbIndexer.makeIndex("mmCifIndex");
		assertFalse(IndexWriter.isLocked(cif));
		DbIndexer.updateAllIndexes("8QAB", false);
		assertFalse(IndexWriter.isLocked(cif));
	}
}
