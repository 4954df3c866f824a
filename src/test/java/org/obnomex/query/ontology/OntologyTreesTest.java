package org.obnomex.query.ontology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;
import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.util.db.QueryLookupValues;

/**
 * Trees built from their database tables over the test entries (rows the test inserts for the
 * gene ontology and the mutant resource), browsed by node and by PDB ids.
 */
public class OntologyTreesTest extends TestCase {

	protected void setUp() throws Exception {
		QueryTestData.load();
	}

	private static void sql(String s) {
		QueryLookupValues.executeUpdateNativeSQL(s);
	}

	private static List ids(String id) {
		List l = new ArrayList();
		l.add(id);
		return l;
	}

	public void testGeneOntologyTreeAndTreeQuery() throws Exception {
		sql("delete from go_term where accession_number between 99100 and 99102");
		sql("delete from go_term2term where go_term2term_ref_id between 99100 and 99101");
		sql("delete from go_assign where go_id = 99102");
		sql("insert into go_term (accession_number, term_name) values (99100, 'biological_process'), "
				+ "(99101, 'cell wall breakdown'), (99102, 'peptidoglycan catabolism')");
		sql("insert into go_term2term values (99100, 99100, 99101), (99101, 99101, 99102)");
		sql("insert into go_assign (struct_id, chain_id, ontology, go_id, db_reference, taxonomy_id, assigned_by) "
				+ "values ('8QAB', 'A', 'P', 99102, 'PMID:1', '9031', 'TEST')");
		PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.BIOLOGICAL_PROCESS_TREE);
		TreeableNode hits = tree.getTreeHits(ids("8QAB"));
		assertTrue(hits.toString(), tree.findNode(new Integer(99101)).getName().startsWith("cell wall breakdown"));
		assertNotNull(hits);
		Map m = new HashMap();
		m.put("queryType", "TreeQuery_4");
		m.put("t", "4");
		m.put("n", "99101");
		assertEquals("[8QAB]", AbstractSimpleQuery.getSimpleQueryFromParmMap(m).getResultIds().toString());
	}

	public void testMutantResourceTree() throws Exception {
		sql("delete from pmr_data_entries where pmrkey = 'TPMR1'");
		sql("delete from pmr_data_names where pmrkey = 'TPMR1'");
		sql("insert into pmr_data_names (pmrkey, proteinclass, shortname, wtpdbid) values ('TPMR1', 'Hydrolase', 'Test lysozyme', '8QAA')");
		sql("insert into pmr_data_entries values ('8QAB', 'A', '', 1, 26, 'T', 'E', 'TPMR1'), ('8QAB', 'A', '', 2, 99, 'L', 'A', 'TPMR1')");
		PdbTree tree = PdbTreeFactory.rebuildTree(new Integer(20));
		TreeableNode protein = tree.findNode(new Integer((String) tree.findNodesLike("lysozyme").get(0)));
		assertEquals("Test lysozyme (8QAA)", protein.getName());
		TreeableNode mutant = (TreeableNode) protein.getChildNodes().first();
		assertEquals("8QAB T26E,L99A", mutant.getName());
		assertEquals("/pdb/search.do?t=20&n=" + mutant.getId(), ((PmrNode) mutant).getUrlText(false));
	}

	public void testAuthorTree() throws Exception {
		PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.AUTHOR_TREE);
		assertTrue(((AuthorTree) tree).getNames("BRO").contains("BROWN, A."));
	}
}
