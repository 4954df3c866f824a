package org.obnomex.util.load.loaders;

import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;

/**
 * LoadGo reads the GO term RDF and the GOA PDB association file (stubs/server/ftp/pub/...; the
 * association file opens with its '!' header line), and its main backs the three tables up and
 * restores them.
 */
public class LoadGoTest extends TestCase {

	/**
	 * The trailing space after "root" shows that synonyms is an empty string rather than null,
	 * since concat_ws would skip a null.
	 */
	private static final String TERMS = "select concat_ws(' ', accession_number, term_name, term_definition, synonyms) from go_term "
		+ "where accession_number in (0, 3674, 5524, 5575, 8150)";

	/**
	 * date() drops the time part of annotation_date.
	 */
	private static final String ASSIGN = "select concat_ws(' ', struct_id, chain_id, ontology, go_id, taxonomy_id, assigned_by, "
		+ "date(annotation_date), sp_accession) from go_assign where struct_id in ('7QLA', '7QLX')";

	public void testLoadThenBackupAndRestore() throws Exception {
		StandIns.start();
		LoadGo go = new LoadGo();
		assertFalse(DataLoaderUtil.hasErrors(go.runLoad(new TreeSet())));
		// the root gets the definition "root"; the term "all" and GO-id synonyms are left out
		String terms = "[0 Gene_Ontology root , 3674 molecular_function Elemental activities at the molecular level. , "
			+ "5524 ATP binding Interacting selectively with ATP. Mg-ATP binding, 5575 cellular_component A part of a cell. , "
			+ "8150 biological_process A biological objective. ]";
		assertEquals(terms, QueryLookupValues.lookup(TERMS).toString());
		// the root is term 0, the parent that the tree gives the top terms
		assertEquals("[-1 0, 0 3674, 0 5575, 0 8150, 3674 4674, 3674 5524, 5575 5819, 8150 7049]", QueryLookupValues.lookup(
			"select concat_ws(' ', go_term_id_1, go_term_id_2) from go_term2term").toString());
		// the whole ontology's tree holds the three namespaces under its root, Gene_Ontology
		PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.GENE_ONTOLOGY_TREE);
		assertTrue(tree.getRoot().getName().startsWith("Gene_Ontology"));
		assertEquals(3, tree.getRoot().getChildNodes().size());
		// 3674 hangs directly under the root, as in go_term2term.
		assertEquals(tree.getRoot(), tree.findNode(new Integer(3674)).getParentNode());
		String assign = "[7QLA A F 5524 9606 UNIPROT 2007-01-15 P69905, 7QLX A C 5819 9606 UNIPROT 2019-02-27 O14965, "
			+ "7QLX A F 4674 9606 UNIPROT 2019-02-27 O14965, 7QLX A F 5524 9606 UNIPROT 2019-02-27 O14965, "
			+ "7QLX A P 7049 9606 UNIPROT 2019-02-27 O14965]";
		assertEquals(assign, QueryLookupValues.lookup(ASSIGN).toString());

		// main backs up and restores the three tables. Terms and assignments must then read
		// exactly as after the load.
		LoadGo.main(new String[0]);
		assertEquals(terms, QueryLookupValues.lookup(TERMS).toString());
		assertEquals(assign, QueryLookupValues.lookup(ASSIGN).toString());
		// This is not in a finally block, so a failing assert leaves the backup files behind.
		go.deleteBackupFiles();
	}
}
