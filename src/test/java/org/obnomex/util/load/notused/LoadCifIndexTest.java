/*
 * Gives one datablock, 7CIF, a primary citation author and a polypeptide sequence, runs
 * LoadCifIndex's post-load step, and then looks each value up in the Lucene index it should have
 * reached. setUp calls tearDown before inserting, so rows left by an interrupted run are not
 * duplicated and cannot break the one-hit check in find. PdbIdType is re-initialised after the
 * inserts so that 7CIF counts as a current id when the indexes are built.
 */
package org.obnomex.util.load.notused;

import java.io.File;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.obnomex.util.load.loaders.StandIns;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.search.DbIndexer;

/**
 * LoadCifIndex's load path builds the Lucene indexes from the database and deploys the site-search
 * index (stubs/server/ftp/SiteSearch/sitesearch.zip of the pdbinabox stand-in).
 */
public class LoadCifIndexTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('7CIF')",
			"insert into citation_author (parent_obj_id, citation_id, name, ordinal) select obj_id, 'primary', 'Smith, J.', 1 "
				+ "from datablock where datablockname = '7CIF'",
			"insert into entity_poly (parent_obj_id, entity_id, type, pdbx_seq_one_letter_code, pdbx_seq_one_letter_code_can) "
				+ "select obj_id, '1', 'polypeptide(L)', 'MKVLWAAGH', 'MKVLWAAGH' from datablock where datablockname = '7CIF'" });
		PdbIdType.reInitAll();
	}

	public void testIndexesAndSiteSearch() throws Exception {
		new LoadCifIndex().postDatabaseLoad(new ArrayList());
		assertEquals("Smith, J.", find("author", "struct_id", "7CIF").get("name"));
		assertEquals("7CIF", find("sequence", "sequence", "MKVLWAAGH").get("struct_id"));
		// The site-search index is named by its path under pdbOsDependent, which is an existing
		// directory, so find opens it as it stands.
		assertEquals("About the structure database",
			find(PdbProperties.get("pdbOsDependent") + "SiteSearch", "body", "ligand").get("title"));
	}

	private org.apache.lucene.document.Document find(String index, String field, String value) throws Exception {
		// Database index names such as author or sequence are not directories, so DbIndexer
		// resolves the directory currently in use for that name.
		String dir = new File(index).isDirectory() ? index : DbIndexer.getCurrentDirName(index);
		IndexSearcher s = new IndexSearcher(dir);
		TopDocs hits = s.search(new TermQuery(new Term(field, value)), null, 10);
		// Exactly one hit is required and the index name is the failure message, so a duplicate or
		// missing document shows which index is wrong.
		assertEquals(index, 1, hits.totalHits);
		org.apache.lucene.document.Document d = s.doc(hits.scoreDocs[0].doc);
		s.close();
		return d;
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete c from citation_author c join datablock d on d.obj_id = c.parent_obj_id where d.datablockname = '7CIF'",
			"delete e from entity_poly e join datablock d on d.obj_id = e.parent_obj_id where d.datablockname = '7CIF'",
			"delete from datablock where datablockname = '7CIF'" });
	}
}
