/*
 * Inserts classification rows for the test entries 8QAA, 8QAB and 8QAC, rebuilds one tree at a
 * time with PdbTreeFactory.rebuildTree, and checks node names, child names and the PDB ids a node
 * collects. setUp loads the entries and then calls tearDown to remove taxonomy, SCOP, CATH and
 * genome rows an earlier run left. Tests on other tables delete their own rows just before
 * inserting them. Tests whose rebuild leaves a file in the working directory delete it in a
 * finally block.
 */
package org.obnomex.query.ontology;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;
import org.obnomex.util.load.loaders.StandIns;
import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.util.db.QueryLookupValues;

/**
 * Trees built from their database tables over the test entries (rows the test inserts for the
 * gene ontology and the mutant resource), browsed by node and by PDB ids.
 */
public class OntologyTreesTest extends TestCase {

	protected void setUp() throws Exception {
		QueryTestData.load();
		// Clears leftovers first so the inserts below do not meet rows of an earlier run.
		tearDown();
	}

	/** the classification rows the tree tests insert, which the loaders' tests read whole */
	protected void tearDown() throws Exception {
		sql("delete from taxnode where tax_id between 99901 and 99903");
		sql("delete from mv_entity_polymer where struct_id in ('8QAA', '8QAB')");
		sql("delete from scop_node where scop_id between 99801 and 99805");
		sql("delete from scop_protein_domain where scop_id between 99811 and 99812");
		sql("delete from cath_node where cath_id in ('4', '4.99', '4.99.1', '4.99.2')");
		sql("delete from cath_protein_domain where protein_domain_name in ('8qaaA00', '8qabA00', '8qacA00')");
		sql("delete from struct_genome where struct_id in ('8QAA', '8QAB')");
	}

	private static void sql(String s) {
		QueryLookupValues.executeUpdateNativeSQL(s);
	}

	/**
	 * A one-element list, the form getTreeHits takes.
	 */
	private static List ids(String id) {
		List l = new ArrayList();
		l.add(id);
		return l;
	}

	public void testGeneOntologyTreeAndTreeQuery() throws Exception {
		// Deleting before inserting lets the test run again after a run that stopped before
		// cleaning up.
		sql("delete from go_term where accession_number between 99100 and 99102");
		sql("delete from go_term2term where go_term2term_ref_id between 99100 and 99101");
		sql("delete from go_assign where go_id = 99102");
		sql("insert into go_term (accession_number, term_name) values (99100, 'biological_process'), "
				+ "(99101, 'cell wall breakdown'), (99102, 'peptidoglycan catabolism')");
		// The two rows chain the terms 99100, 99101 and 99102 into one line of descent.
		sql("insert into go_term2term values (99100, 99100, 99101), (99101, 99101, 99102)");
		sql("insert into go_assign (struct_id, chain_id, ontology, go_id, db_reference, taxonomy_id, assigned_by) "
				+ "values ('8QAB', 'A', 'P', 99102, 'PMID:1', '9031', 'TEST')");
		PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.BIOLOGICAL_PROCESS_TREE);
		TreeableNode hits = tree.getTreeHits(ids("8QAB"));
		// The node name only has to start with the term's name.
		assertTrue(hits.toString(), tree.findNode(new Integer(99101)).getName().startsWith("cell wall breakdown"));
		assertNotNull(hits);
		Map m = new HashMap();
		m.put("queryType", "TreeQuery_4");
		m.put("t", "4");
		m.put("n", "99101");
		// Tree 4 at node 99101 finds 8QAB, whose assignment is to 99102 below it, so a node's
		// query includes the entries of its descendants.
		assertEquals("[8QAB]", AbstractSimpleQuery.getSimpleQueryFromParmMap(m).getResultIds().toString());
		// with no term named as its root, the whole ontology's namespaces hang under a root of its own
		sql("delete from go_term2term where go_term_id_2 = 0");
		tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.GENE_ONTOLOGY_TREE);
		assertEquals(tree.getRoot(), tree.findNode(new Integer(99100)).getParentNode());
	}

	public void testMutantResourceTree() throws Exception {
		sql("delete from pmr_data_entries where pmrkey = 'TPMR1'");
		sql("delete from pmr_data_names where pmrkey = 'TPMR1'");
		sql("insert into pmr_data_names (pmrkey, proteinclass, shortname, wtpdbid) values ('TPMR1', 'Hydrolase', 'Test lysozyme', '8QAA')");
		// Each row gives a position, a wild-type residue and a mutant residue, so the rows (26, T,
		// E) and (99, L, A) name the mutant 8QAB T26E,L99A.
		sql("insert into pmr_data_entries values ('8QAB', 'A', '', 1, 26, 'T', 'E', 'TPMR1'), ('8QAB', 'A', '', 2, 99, 'L', 'A', 'TPMR1')");
		PdbTree tree = PdbTreeFactory.rebuildTree(new Integer(20));
		// findNodesLike gives node ids as strings; the first match is turned into an Integer for
		// findNode.
		TreeableNode protein = tree.findNode(new Integer((String) tree.findNodesLike("lysozyme").get(0)));
		// A protein node is named by its shortname with the wtpdbid in parentheses.
		assertEquals("Test lysozyme (8QAA)", protein.getName());
		TreeableNode mutant = protein.getChildNodes().first();
		assertEquals("8QAB T26E,L99A", mutant.getName());
		// The link carries the tree number, 20, and the node id.
		assertEquals("/pdb/search.do?t=20&n=" + mutant.getId(), ((PmrNode) mutant).getUrlText(false));
	}

	/** the PDB ids of the first node whose name holds the word */
	private static String idsOfNode(PdbTree tree, String word) {
		TreeableNode n = tree.findNode(new Integer((String) tree.findNodesLike(word).get(0)));
		// getPdbIds returns an array, listed as a string for comparison.
		return java.util.Arrays.asList(n.getPdbIds()).toString();
	}

	public void testLigandEnzymeAndDiseaseTrees() throws Exception {
		sql("delete from chem_comp_ref where chem_comp_ref_id = 'ZN'");
		sql("insert into chem_comp_ref (chem_comp_ref_id, chem_comp_type_id, formula, formula_weight, name) "
				+ "values ('ZN', 'non-polymer', 'Zn 2', 65.409, 'ZINC ION')");
		String zn = idsOfNode(PdbTreeFactory.rebuildTree(PdbTreeFactory.LIGAND_CODE_TREE), "zinc");
		// indexOf must be above 0 because the list text starts with a bracket.
		assertTrue(zn, zn.indexOf("8QAA") > 0 && zn.indexOf("8QAC") > 0);
		sql("delete from enzclass where ec_number like '3.2.1.17%'");
		sql("insert into enzclass values ('3.2.1.17', 'muramidase test')");
		// Entity 1 of 8QAA gets the EC number whose enzclass row carries the name searched for
		// below.
		sql("update entity set pdbx_ec = '3.2.1.17' where id_ = '1' and parent_obj_id = "
				+ "(select obj_id from datablock where datablockname = '8QAA')");
		assertEquals("[8QAA]", idsOfNode(PdbTreeFactory.rebuildTree(PdbTreeFactory.ENZYME_CLASSIFICATION_TREE), "muramidase"));
		sql("delete from struct_disease where disease = 'Test fever'");
		sql("insert into struct_disease (obj_id, struct_id, disease, disease_category) values (99001, '8QAC', 'Test fever', 'Infection')");
		assertEquals("[8QAC]", idsOfNode(PdbTreeFactory.rebuildTree(PdbTreeFactory.DISEASE_TREE), "fever"));
	}

	/** the names of the children of a node */
	private static String children(TreeableNode n) {
		List l = new ArrayList();
		// Names come in the order the child set iterates.
		for (java.util.Iterator i = n.getChildNodes().iterator(); i.hasNext();)
			l.add(((TreeableNode) i.next()).getName());
		return l.toString();
	}

	public void testTaxonomyScopAndCathTrees() throws Exception {
		sql("insert into taxnode (tax_id, parent_tax_id, scientific_name) values (99901, 1, 'Testus'), "
				+ "(99902, 99901, 'Testus primus'), (99903, 99901, 'Testus secundus')");
		// Each row ties a structure to an organism name; the genus node then collects both
		// structures.
		sql("insert into mv_entity_polymer values ('8QAA', 1, 'Testus primus'), ('8QAB', 1, 'Testus secundus')");
		PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.TAXONOMY_TREE);
		TreeableNode genus = tree.findNode(new Integer(99901));
		// Species names are shown upper case.
		assertEquals("[TESTUS PRIMUS, TESTUS SECUNDUS]", children(genus));
		assertEquals("[8QAA, 8QAB]", java.util.Arrays.asList(genus.getPdbIds()).toString());
		assertEquals("[8QAB]", idsOfNode(tree, "secundus"));

		sql("insert into scop_node (scop_id, parent_id, node_type, description, comments) values "
				+ "(99801, 0, 'cl', 'Test alpha', null), (99802, 99801, 'fo', 'Test bundle', 'core: 4 helices<br>up-down'), "
				+ "(99803, 99802, 'dm', 'Test lysozyme', null), (99804, 99803, 'sp', 'Testus primus', null), "
				+ "(99805, 99802, 'dm', 'Test kinase', null)");
		// 8qaa is given lower case yet appears as 8QAA below.
		sql("insert into scop_protein_domain (scop_id, struct_id, domain_id) values (99811, '8qaa', 99803), (99812, '8QAB', 99805)");
		tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.SCOP_TREE);
		TreeableNode fold = tree.findNode(new Integer(99802));
		// The comment is appended in parentheses, with its <br> turned into a semicolon.
		assertEquals("Test bundle (core: 4 helices;up-down)", fold.getName());
		// Test kinase comes first though its id, 99805, is higher than 99803, so here the children
		// follow their names.
		assertEquals("[Test kinase, Test lysozyme]", children(fold));
		assertEquals("[8QAA, 8QAB]", java.util.Arrays.asList(fold.getPdbIds()).toString());
		assertEquals("[8QAA]", idsOfNode(tree, "lysozyme"));

		sql("insert into cath_node (cath_id, parent_id, description) values ('4', '0', 'Test few structures'), "
				+ "('4.99', '4', 'Test roll'), ('4.99.1', '4.99', 'Test lysozyme fold'), ('4.99.2', '4.99', 'Test kinase fold')");
		sql("insert into cath_protein_domain (protein_domain_name, cath_id, struct_id) values "
				+ "('8qaaA00', '4.99.1', '8QAA'), ('8qabA00', '4.99.2', '8QAB'), "
				// a domain whose CATH node is not in cath_node is left out, not the whole tree
				+ "('8qacA00', '4.99.9', '8QAC')");
		// The cast gives access to getNodeIdFromCathId, which maps a dotted CATH id to the tree's
		// integer node id.
		CathTree cath = (CathTree) PdbTreeFactory.rebuildTree(PdbTreeFactory.CATH_TREE);
		TreeableNode roll = cath.findNode(cath.getNodeIdFromCathId("4.99"));
		assertEquals("[Test kinase fold, Test lysozyme fold]", children(roll));
		// 8QAC is absent because its domain points to 4.99.9, which has no node.
		assertEquals("[8QAA, 8QAB]", java.util.Arrays.asList(roll.getPdbIds()).toString());
		assertEquals("[8QAB]", idsOfNode(cath, "Test kinase"));
	}

	public void testGenomeTree() throws Exception {
		sql("insert into struct_genome (struct_id, entity_id, organism, chromosome, chromosome_order, official_gene_name, mapLoc) "
				+ "values ('8QAA', '1', 'Testus primus', '3', 3, 'lysozyme C', '3q21'), ('8QAB', '1', 'Testus primus', '3', 3, 'fusion kinase', '3p11')");
		try {
			PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.GENOME_TREE);
			TreeableNode chromosome = tree.findNode(new Integer((String) tree.findNodesLike("chromosome").get(0)));
			// Testus primus appears abbreviated as Tp in the chromosome and gene node names.
			assertEquals("Tp-Chromosome 3", chromosome.getName());
			assertEquals("[TP : FUSION KINASE, TP : LYSOZYME C]", children(chromosome));
			assertEquals("[8QAA, 8QAB]", java.util.Arrays.asList(chromosome.getPdbIds()).toString());
			assertEquals("[8QAA]", idsOfNode(tree, "lysozyme"));
		} finally {
			// The finally block removes a file named tree from the working directory whether or
			// not the checks pass.
			new File("tree").delete();
		}
	}

	public void testMeshTreeFromFtp() throws Exception {
		StandIns.start();
		sql("delete from pubmed where pubmed_id = 90002");
		sql("insert into pubmed (pubmed_id, keywords) values (90002, 'Muramidase, Hydrolases')");
		// Points the primary citation of 8QAB at pubmed 90002, whose keywords include Hydrolases.
		sql("update citation set pdbx_database_id_PubMed = 90002 where id_ = 'primary' and parent_obj_id = "
				+ "(select obj_id from datablock where datablockname = '8QAB')");
		// descriptors D08 > D08.811 > D08.811.277 Hydrolases in stubs/server/ftp/online/mesh/.xmlmesh/desc2006.gz
		try {
			PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.MESH_TREE);
			assertEquals("[8QAB]", idsOfNode(tree, "hydrolases"));
			// The node name is the MeSH tree number, a colon, two spaces and the descriptor name.
			assertEquals("D08.811.277:  Hydrolases", tree.findNode(new Integer((String) tree.findNodesLike("hydrolases").get(0))).getName());
		} finally {
			// Removes desc2006.gz from the working directory even when a check fails.
			new File("desc2006.gz").delete();
		}
	}

	/** a download that leaves no readable file builds no tree */
	public void testMeshTreeWithoutItsFile() throws Exception {
		File f = new File("desc2006.gz");
		f.delete();
		// A directory under the file's name cannot be read as the gzip file, so rebuildTree
		// returns null.
		f.mkdir();
		try {
			assertNull(PdbTreeFactory.rebuildTree(PdbTreeFactory.MESH_TREE));
		} finally {
			// delete removes the directory, which stays empty.
			f.delete();
		}
	}

	public void testAuthorTree() throws Exception {
		PdbTree tree = PdbTreeFactory.rebuildTree(PdbTreeFactory.AUTHOR_TREE);
		// getNames with the prefix BRO must include BROWN, A.
		assertTrue(((AuthorTree) tree).getNames("BRO").contains("BROWN, A."));
	}
}
