package org.obnomex.util.load.loaders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import junit.framework.TestCase;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.hibernate.Session;
import org.obnomex.derived.LoadResult;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.keyword.search.SearchMmcifIndex;
import org.obnomex.query.ontology.HetNode;
import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.query.ontology.TreeableNode;
import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.query.simple.AbstractStructureQuery;
import org.obnomex.query.simple.ExpTypeQuery;
import org.obnomex.query.simple.LastLoadQuery;
import org.obnomex.query.simple.PubmedIdAssociatedQuery;
import org.obnomex.query.simple.SmilesQuery;
import org.obnomex.query.simple.StructureVariantQuery;
import org.obnomex.structureobj.StructureFactory;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadRunner;
import org.obnomex.util.load.RequiredExternalResource;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.search.DbIndexer;

/**
 * The weekly update from its start with the default settings (no loaders.properties, so every loader
 * runs), on the sandbox of stubs/server/ftp/ftp-v3: 7QLX, Aurora A kinase with JNJ-7706621, and 7QLY,
 * Aurora A kinase with monobody Mb2 and AMPPCP, six files each, 7QLU, ubiquitin by NMR, and the stand-ins' data sets.
 */
public class WeeklyUpdateTest extends TestCase {

	/**
	 * An SQL list literal spliced into the queries below; 7QLW is in it so cleanup and checks also
	 * cover the entry the second run must remove.
	 */
	private static final String IDS = "('7QLX', '7QLY', '7QLW', '7QLU')";

	protected void setUp() throws Exception {
		StandIns.start();
		// Without loaders.properties the update takes the default settings, under which every
		// loader runs.
		new File("loaders.properties").delete();
		// LoadStructGeneRef fills struct_sws, which LoadPairwiseAlignments reads, only from files it has not fetched before
		File[] fetched = new File(RequiredExternalResource.RER_PATH).listFiles();
		// listFiles returns null when the directory does not exist, so the loop then does nothing.
		for (int i = 0; fetched != null && i < fetched.length; i++)
			if (fetched[i].getName().startsWith("LoadStructGeneRef_")) fetched[i].delete();
		// Clearing first keeps rows left by an aborted run from changing the counts asserted
		// below.
		clean();
	}

	private void clean() throws Exception {
		StructureLoader.removeMiscDerivedFromDatabase("7QLX", new ArrayList());
		StructureLoader.removeMiscDerivedFromDatabase("7QLY", new ArrayList());
		StructureLoader.removeStructFromDatabase("7QLX");
		StructureLoader.removeStructFromDatabase("7QLY");
		StructureLoader.removeStructFromDatabase("7QLW");
		StructureLoader.removeMiscDerivedFromDatabase("7QLU", new ArrayList());
		StructureLoader.removeStructFromDatabase("7QLU");
		StandIns.sql(new String[] { "delete from files where struct_id in " + IDS, "delete from images where struct_id in " + IDS,
			"delete from mv_structure where struct_id in " + IDS, "delete from domain_fragment where struct_id in " + IDS,
			"delete from pairwise_alignment where sp_id = 'AURKA_HUMAN'", "delete from chem_comp_ref where chem_comp_ref_id in ('SKE', 'ACP')",
			"delete from pubmed where pubmed_id in (27339427, 31239342)" });
	}

	private void runUpdate() throws Exception {
		DataLoaderUtil.startWeeklyUpdate((ServletContext) null);
		// Waits at most 300000 ms (five minutes), polling every 500 ms; on timeout the assertions
		// below fail.
		long end = System.currentTimeMillis() + 300000;
		while (!"Update Complete".equals(DataLoaderUtil.getCurrentUpdateStep()) && System.currentTimeMillis() < end)
			Thread.sleep(500);
		// The update still reports itself running at Update Complete; killWeeklyUpdate ends it so
		// the second run can start.
		assertTrue(DataLoaderUtil.isDoingUpdate());
		assertEquals("Update Complete", DataLoaderUtil.getCurrentUpdateStep());
		DataLoaderUtil.killWeeklyUpdate();
	}

	public void testLoadsTheSandboxThenOnlyTheChangedEntryAndRemovesTheVanishedOne() throws Exception {
		// ifnull gives 0 on an empty load_result, so "obj_id > before" then takes every row of
		// this run.
		String before = String.valueOf(QueryLookupValues.lookup("select ifnull(max(obj_id), 0) from load_result").first());
		runUpdate();
		// no loader failed on an entry, and none rolled one back
		assertEquals("[]", QueryLookupValues.lookup("select concat_ws(' ', loader_class, target, message) from load_result where obj_id > "
			+ before + " and load_successful = 'N' and upper(target) in " + IDS).toString());
		assertEquals("[7QLU, 7QLX, 7QLY]", QueryLookupValues.lookup("select datablockname from datablock where datablockname in " + IDS
			+ " order by 1").toString());
		assertEquals("[7QLU 12310, 7QLX 2260, 7QLY 4937]", QueryLookupValues.lookup("select concat_ws(' ', d.datablockname, count(*)) from atom_site a "
			+ "join datablock d on a.parent_obj_id = d.obj_id where d.datablockname in " + IDS + " group by d.datablockname").toString());
		assertEquals("[7QLU UBIQUITIN NMR STRUCTURE, 7QLX AURORA A KINASE IN COMPLEX WITH JNJ-7706621 IN SPACE GROUP P6122, "
			+ "7QLY STRUCTURE OF AURORA A (122-403) BOUND TO INHIBITORY MONOBODY MB2 AND AMPPCP]",
			QueryLookupValues.lookup("select concat_ws(' ', struct_id, title) from mv_structure where struct_id in " + IDS).toString());
		assertEquals("[7QLX 7QLX.kin kin, 7QLX 7QLX.sifts.xml xml, 7QLX 7qlx-250.jpg jpg, 7QLX 7qlx.cif cif, 7QLX 7qlx.dssp dssp, "
			+ "7QLX 7qlx.xml xml, 7QLX pdb7qlx.ent pdb, 7QLX r7qlxsf.ent sf]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, "
			+ "file_name, file_type) from files where struct_id = '7QLX'").toString());
		assertEquals("[7QLU A, 7QLX A, 7QLY A, 7QLY B, 7QLY C, 7QLY D]", QueryLookupValues.lookup("select concat_ws(' ', structure_id, chain_id) "
			+ "from v_sequence where structure_id in " + IDS + " order by 1").toString());
		// the default loaders wrote rows for both kinase entries, and those marked U for 7QLU (which the data sets do not name)
		String[] tables = { "dssp structure_id U", "stride structure_id U", "images struct_id U", "domain_fragment struct_id U",
			"scop_protein_domain struct_id", "cath_protein_domain struct_id", "external_ref_mapping struct_id", "mv_structure struct_id U",
			"residue_translator struct_id U", "derived_struct_conf_collection struct_id U", "author_master structure_id U", "cluster_entity struct_id" };
		for (int i = 0; i < tables.length; i++) {
			// Each spec is "table column" with an optional "U"; a third token means 7QLU is
			// expected as well, and the table name is the failure message.
			String[] t = tables[i].split(" ");
			assertEquals(t[0], t.length > 2 ? "[7QLU, 7QLX, 7QLY]" : "[7QLX, 7QLY]", QueryLookupValues.lookup("select distinct upper(" + t[1] + ") from " + t[0] + " where "
				+ t[1] + " in " + IDS + " order by 1").toString());
		}
		// each entry's structure objects are built, with their CATH domains: the kinase's two lobes, the monobody
		assertEquals(2, StructureFactory.getStructure("7QLX").getFeatures().getDomainCount("CATH"));
		assertEquals(6, StructureFactory.getStructure("7QLY").getFeatures().getDomainCount("CATH"));
		// the sequence database the update rebuilt: a BLAST search with 7QLX's kinase chain finds 7QLY's
		assertTrue(run("SequenceQuery", "sequence", (String) QueryLookupValues.lookup("select sequence from v_sequence where structure_id = '7QLX'")
			.first(), "eCutOff", "0.001", "searchTool", "blast").contains("7QLY:1"));
		// what 02_views.sql refills: the taxonomy tree (both entries under Homo sapiens, the monobody's synthetic construct),
		// the resolution, the secondary structure that SecondaryStructureQuery searches, the structure report's tables
		PdbTree taxonomy = PdbTreeFactory.getTree(PdbTreeFactory.TAXONOMY_TREE);
		assertEquals("[7QLU, 7QLX, 7QLY] [7QLY]", Arrays.asList(taxonomy.findNode(new Integer(9606)).getPdbIds()) + " "
			+ Arrays.asList(taxonomy.findNode(new Integer(32630)).getPdbIds()));
		// the disease tree: AURKA's colon cancer (OMIM's morbidmap), under the Genes and Disease book's Cancers chapter
		PdbTree disease = PdbTreeFactory.getTree(PdbTreeFactory.DISEASE_TREE);
		// findNodesLike yields ids as strings, parsed here for findNode; only the first match is
		// used.
		TreeableNode colon = disease.findNode(new Integer((String) disease.findNodesLike("colon").get(0)));
		assertEquals("Cancers [7QLX, 7QLY]", colon.getParentNode().getName() + " " + Arrays.asList(colon.getPdbIds()));
		assertEquals("[7QLU, 7QLX 2.15, 7QLY 2.55]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, least_sq_res_high) from "
			+ "mv_structure where struct_id in " + IDS + " order by 1").toString());
		assertEquals("[7QLU 28.9 3 30.3 1, 7QLX 48.4 14 16.8 3, 7QLY 34.1 28 23.4 9]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, "
			+ "round(helix_percent, 1), helix_count, round(sheet_percent, 1), sheet_count) from poly_stats where struct_id in " + IDS
			+ " order by 1").toString());
		// 7QLU's NMR sections; a search by experimental method NMR finds it, a resolution search does not
		assertEquals("[1 BRUKER DMX 600 UBIQUITIN HUMAN SEQUENCE 6.5 308 X-PLOR, X-PLOR, NMRPIPE SIMULATED ANNEALING 54 10]", QueryLookupValues.lookup(
			"select concat_ws(' ', r.conformer_id, s.manufacturer, s.model, s.field_strength, e.contents, e.ph, e.temperature, w.name, f.method, "
			+ "n.conformers_calculated_total_number, n.conformers_submitted_total_number) from v_nmr_representative r join v_nmr_spectrometer s "
			+ "using (structure_id) join v_nmr_exptl_sample e using (structure_id) join v_nmr_software w using (structure_id) join v_nmr_refine f "
			+ "using (structure_id) join v_nmr_ensemble n using (structure_id) where structure_id = '7QLU'").toString());
		// the metadata of the searched categories, which the web application's first start makes
		LoadSql.getAndRunSql("/04_lucene_index_mmcif_categories.sql");
		LoadSql.getAndRunSql("/03_extra_scripts.sql");
		Utils.reInitMetadata();
		ExpTypeQuery.init();
		assertTrue(run("ExpTypeQuery", "mvStructure.expMethod.value", "NMR").contains("7QLU"));
		// The range is wide enough for any X-ray entry; 7QLU's least_sq_res_high is empty (see
		// above), so it must not match.
		Collection found = run("ResolutionQuery", "refine.ls_d_res_high.min", "0.1", "refine.ls_d_res_high.max", "100");
		assertTrue(found.contains("7QLX") && !found.contains("7QLU"));
		// (with the I/sigma(I) item that the code reads and 7QLY's second citation)
		assertEquals("[P 21 21 21 6.5 SSRL 13.1 PHENIX 1.13RC2_2986 0.322 Allosteric modulation of a human protein kinase with monobodies. 2019 "
			+ "Molecular mechanism of Aurora A kinase autophosphorylation and its allosteric activation by TPX2. Elife 2014]",
			QueryLookupValues.lookup("select concat_ws(' ', u.space_group, c.ph, d.synchrotron_site, d.net_i_over_av_sigma_i, r.refinement_software, "
			+ "p.ls_r_factor_r_free, v.title, v.year, o.title, o.journal_abbrev, o.year) from v_unit_cell_dimensions u join v_crystallization_description c "
			+ "using (structure_id) join v_data_collection_details d using (structure_id) join v_refinement_details r using (structure_id) join "
			+ "v_refinement_parameters p using (structure_id) join v_citation v using (structure_id) join v_other_citations o using (structure_id) "
			+ "where structure_id = '7QLY'").toString());
		// 7QLX's I/sigma(I) lies between 15 and 20, while 7QLY's 13.1 is below the range, so only
		// 7QLX is found.
		assertEquals("[7QLX]", run("XrayReflnsQuery", "reflns.pdbx_netI_over_av_sigmaI.min", "15", "reflns.pdbx_netI_over_av_sigmaI.max", "20")
			.toString());
		assertEquals("[Aurora kinase A Homo sapiens, Mb2 monobody synthetic construct]", QueryLookupValues.lookup("select concat_ws(' ', "
			+ "compound, source) from v_biological_details where structure_id = '7QLY' order by 1").toString());
		// 7QLY names its UniProt reference SWS: the kinase of both entries is aligned with it and 7QLX (T287A) is variant 1
		// of 7QLY's chain A; SKE's SMILES finds 7QLX; the last update's list names both entries; the helices keep their ids
		assertEquals("[7QLX 1, 7QLY 0, null 0]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, variant) from "
			+ "pairwise_alignment where sp_id = 'AURKA_HUMAN'").toString());
		assertEquals("[7QLX:1]", new StructureVariantQuery("7QLY", "A", "1").getResultIds().toString());
		assertEquals("[7QLX]", new SmilesQuery("Fc1cccc(c1C(=O)n1nc(nc1N)Nc1ccc(cc1)S(=O)(=O)N)F").getResultIds().toString());
		// the trees the restarted web application builds at their first request: SKE's node of the ligand code and name trees
		// holds 7QLX and ACP's 7QLY, as do their letters, and their type and the root hold the entries beneath them;
		// the PMR tree names 7QLX as the T287A mutant of 7QLY
		for (int t = 7; t <= 8; t++) {
			PdbTree ligands = PdbTreeFactory.rebuildTree(new Integer(t));
			assertEquals("[7QLX] [7QLY]", treeQuery(t, HetNode.getHashId("SKE")) + " " + treeQuery(t, HetNode.getHashId("ACP")));
			TreeableNode s = ligands.findNode(new Integer(HetNode.getHashId("SKE"))).getParentNode();
			TreeableNode a = ligands.findNode(new Integer(HetNode.getHashId("ACP"))).getParentNode();
			// A ligand node's parent is its letter, and the letter's parent is its type, here
			// non-polymer.
			assertEquals("[7QLX] [7QLY] non-polymer", treeQuery(t, s.getId()) + " " + treeQuery(t, a.getId()) + " " + s.getParentNode().getName());
			// (other tests' entries may lie beneath the type and the root as well)
			assertTrue(run("TreeQuery", "t", "" + t, "n", "" + s.getParentId()).containsAll(Arrays.asList("7QLX", "7QLY")));
			assertTrue(run("TreeQuery", "t", "" + t, "n", "" + ligands.getRoot().getId()).containsAll(Arrays.asList("7QLU", "7QLX", "7QLY")));
		}
		PdbTree pmr = PdbTreeFactory.rebuildTree(new Integer(20));
		TreeableNode wt = pmr.findNode(new Integer((String) pmr.findNodesLike("Aurora").get(0)));
		TreeableNode mutant = wt.getChildNodes().first();
		assertEquals("Aurora A (7QLY) 7QLX T287A [7QLX]", wt.getName() + " " + mutant.getName() + " " + treeQuery(20, mutant.getId()));
		LastLoadQuery.reInit();
		assertEquals("[7QLU, 7QLX, 7QLY]", new LastLoadQuery().getResultIds().toString());
		assertEquals("[7QLU 3, 7QLX 14, 7QLY 28]", QueryLookupValues.lookup("select concat_ws(' ', d.datablockname, count(c.pdbx_PDB_helix_id)) from "
			+ "struct_conf c join datablock d on c.parent_obj_id = d.obj_id where d.datablockname in " + IDS + " group by d.datablockname")
			.toString());
		// LoadPubmed kept each entry's PubMed record: the MeSH tree and the PubMed keyword search find the entries of a heading,
		// and a structure search's citation query has each article's year and journal
		PdbTree mesh = PdbTreeFactory.getTree(PdbTreeFactory.MESH_TREE);
		assertEquals("[7QLY] [7QLX, 7QLY]", treeQuery(15, meshNode(mesh, "Aurora Kinase B")) + " "
			+ treeQuery(15, meshNode(mesh, "Aurora Kinase A")));
		assertEquals("[7QLX]", treeQuery(15, meshNode(mesh, "Humans")));
		assertEquals("[7QLX, 7QLY]", run("PubMedQuery", "dbKeyword", "aurora kinase a").toString());
		Map m = new HashMap();
		m.put("queryType", "StructureIdQuery");
		m.put("structureIdList", "7QLX,7QLY");
		AbstractStructureQuery q = (AbstractStructureQuery) AbstractSimpleQuery.getSimpleQueryFromParmMap(m);
		assertEquals("[[27339427, 31239342], [2016, 2019], [Scientific reports, Proceedings of the National Academy of Sciences of the "
			+ "United States of America]]", Arrays.deepToString(((PubmedIdAssociatedQuery) q.getAssociatedQuery("Citation"))
			.getPubmedResultTable().getDataArray()));
		Session s = HibernateUtils.getSession();
		List results = DataLoaderUtil.getLoadResults(1, LoadRunner.class.getName(), false, s, 1);
		s.close();
		assertTrue(((LoadResult) results.get(0)).getMessage().startsWith("Finished Load"));

		// a newer 7qly.xml on the sandbox reloads 7QLY only; 7QLW, loaded before and gone from the sandbox, is removed
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('7QLW')", "insert into files (struct_id, file_name, "
			+ "file_type, loaded_from, loaded_from_date, hash) values ('7QLW', '7qlw.cif', 'cif', 'CVS', now(), 'ql')" });
		// A reloaded entry gets a new datablock obj_id, an unchanged one keeps its own; both are
		// compared after the second run.
		String x = QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLX'").first().toString();
		String y = QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLY'").first().toString();
		// No ifnull needed here: the first run wrote load_result rows, so later rows belong to the
		// second run only.
		String last = String.valueOf(QueryLookupValues.lookup("select max(obj_id) from load_result").first());
		File xml = new File("stubs/server/ftp/ftp-v3/ql/7qly/7qly.xml.gz");
		long was = xml.lastModified();
		// Two minutes (120000 ms) ahead makes the sandbox copy newer than the loaded one; the
		// finally restores the time so later runs see no change.
		xml.setLastModified(System.currentTimeMillis() + 120000);
		try {
			runUpdate();
		} finally {
			xml.setLastModified(was);
		}
		assertEquals(x, QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLX'").first().toString());
		assertFalse(y.equals(QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLY'").first().toString()));
		assertEquals("[]", QueryLookupValues.lookup("select datablockname from datablock where datablockname = '7QLW' "
			+ "union select struct_id from files where struct_id = '7QLW'").toString());
		// the reload renewed 7QLY's dp and pdp domains, without a failed or unsure loader
		assertEquals("[dp A 9 271, dp B 9 270, dp C 5 93, dp D 5 87, pdp A 9 271, pdp B 9 270, pdp C 5 93, pdp D 5 88]", QueryLookupValues.lookup(
			"select concat_ws(' ', prediction_method, method_chain_id, cif_start, cif_end) from domain_fragment where struct_id = '7QLY' "
			+ "and prediction_method like '%dp' order by 1").toString());
		assertEquals("[]", QueryLookupValues.lookup("select concat_ws(' ', loader_class, target, message) from load_result where obj_id > "
			+ last + " and load_successful in ('?', 'N') and target in ('7QLY', 'postLoad')").toString());
		// the reload renewed 7QLY's documents of the sequence and author indexes, once each: the author search finds it
		assertEquals("[7QLY]", SearchMmcifIndex.getStructIds("Hoemberger", "name").keySet().toString());
		String docs = "";
		for (String index : new String[] { "sequence", "author" }) {
			IndexSearcher searcher = new IndexSearcher(DbIndexer.getCurrentDirName(index));
			// totalHits counts the matching documents (the search returns at most 100); 2 and 16
			// mean no duplicates were added by the reload.
			docs += " " + searcher.search(new TermQuery(new Term("struct_id", "7QLY")), null, 100).totalHits;
			searcher.close();
		}
		assertEquals(" 2 16", docs);
		// with nothing missing from the indexes, their step adds nothing and leaves no writer open on them; other tests' entries,
		// which have no cif file to index, are taken for obsolete meanwhile, and a first step indexes what they kept out
		StandIns.sql(new String[] { "insert into pdbx_database_pdb_obs_spr (parent_obj_id, id_, replace_pdb_id, details) select obj_id, "
			+ "'OBSLTE', datablockname, 'WeeklyUpdateTest' from datablock where datablockname not in " + IDS });
		// Called after each change of the obsolete rows, here and in the finally, so the entry
		// types are read again.
		PdbIdType.reInitAll();
		try {
			DbIndexer.indexMissingStructures();
			String indexes = indexes();
			// A "true" in the string means a writer still holds an index lock.
			assertFalse(indexes, indexes.contains("true"));
			DbIndexer.indexMissingStructures();
			// The second call must change neither the document counts nor the locks.
			assertEquals(indexes, indexes());
		} finally {
			StandIns.sql(new String[] { "delete from pdbx_database_pdb_obs_spr where details = 'WeeklyUpdateTest'" });
			PdbIdType.reInitAll();
		}
	}

	/** each index's document count and whether a writer holds its lock */
	private static String indexes() throws Exception {
		String s = "";
		for (String index : new String[] { "mmCifIndex", "sequence", "author" }) {
			IndexReader reader = IndexReader.open(DbIndexer.getCurrentDirName(index));
			s += " " + index + " " + reader.numDocs() + " " + IndexWriter.isLocked(DbIndexer.getCurrentDirName(index));
			reader.close();
		}
		return s;
	}

	/** the ids that TreeQuery finds on a node of a tree */
	private static String treeQuery(int t, Object n) throws Exception {
		return run("TreeQuery", "t", String.valueOf(t), "n", String.valueOf(n)).toString();
	}

	/** the ids a query of that type finds with the given parameters (names and values in turn) */
	private static Collection run(String queryType, String... parms) throws Exception {
		Map m = new HashMap();
		m.put("queryType", queryType);
		// Names and values come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parms.length; i += 2)
			m.put(parms[i], parms[i + 1]);
		return AbstractSimpleQuery.getSimpleQueryFromParmMap(m).getResultIds();
	}

	/** the id of the MeSH tree's node of a heading */
	private static String meshNode(PdbTree mesh, String heading) {
		// No loop condition: if no node ends with the heading, next() throws
		// NoSuchElementException.
		for (java.util.Iterator i = mesh.findNodesLike(heading).iterator();;) {
			String id = (String) i.next();
			// Matching on two spaces plus the heading picks the node whose name ends in exactly
			// that heading.
			if (mesh.findNode(new Integer(id)).getName().endsWith("  " + heading)) return id;
		}
	}

	protected void tearDown() throws Exception {
		// As in setUp, so the next test also starts from the default settings.
		new File("loaders.properties").delete();
		clean();
		LoadLigands.removeLigand("9XL");
		LoadLigands.removeLigand("SKE");
		LoadLigands.removeLigand("ACP");
		// what the other default loaders leave in the working directory
		String[] left = { "desc2006.gz", "genome_master", "sws_seq_features.txt" };
		for (int i = 0; i < left.length; i++)
			new File(left[i]).delete();
	}
}
