package org.obnomex.util.load.loaders;

import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.middle.PdbIdType;

/**
 * Loads the sandbox entries 7QLX and 7QLY one id at a time (stubs/server/ftp/ftp-v3), then runs
 * the loaders that work over loaded entries: the cluster loaders (sandbox support folder
 * sequence/clusters), LoadMoleculeType and LoadAuthorMaster.
 */
public class LoadedEntryLoadersTest extends TestCase {

	private static final String IDS = "('7QLX', '7QLY')";

	/**
	 * Both entries are loaded fresh for every test. reInitAll comes after the loads.
	 */
	protected void setUp() throws Exception {
		StandIns.start();
		StructureLoader.loadAStructure("7QLX");
		StructureLoader.loadAStructure("7QLY");
		PdbIdType.reInitAll();
	}

	public void testLoadAndRemoveOneId() throws Exception {
		assertEquals("[7QLX, 7QLY]", QueryLookupValues.lookup("select datablockname from datablock where datablockname in " + IDS).toString());
		assertEquals("2260", QueryLookupValues.lookup("select count(*) from atom_site a join datablock d on a.parent_obj_id = d.obj_id "
			+ "where d.datablockname = '7QLX'").first());
		// the per-structure loaders ran after their predecessors: LoadResidueTranslator after LoadVSequence,
		// LoadDerivedStructConf after LoadDssp2 and LoadStride
		assertEquals("273", QueryLookupValues.lookup("select count(*) from residue_translator where struct_id = '7QLX'").first());
		assertEquals("79", QueryLookupValues.lookup("select count(*) from derived_struct_conf_collection where struct_id = '7QLX'").first());
		// Removing one id must leave the other entry, including its mv_structure row.
		StructureLoader.removeStruct("7QLX");
		assertEquals("[7QLY]", QueryLookupValues.lookup("select datablockname from datablock where datablockname in " + IDS).toString());
		assertEquals("[7QLY]", QueryLookupValues.lookup("select struct_id from mv_structure where struct_id in " + IDS).toString());
		// The left join finds atom_site rows of any entry whose datablock is gone, not only
		// 7QLX's.
		assertEquals("0", QueryLookupValues.lookup("select count(*) from atom_site a left join datablock d on a.parent_obj_id = d.obj_id "
			+ "where d.obj_id is null").first());
	}

	public void testClusters() throws Exception {
		assertFalse(DataLoaderUtil.hasErrors(new LoadClusterEntity().runLoad(new TreeSet())));
		// chains A and B of one entity fall into one entity cluster, ranked by resolution; 9ZZZ is not a current id
		assertEquals("[7QLX:1:95 1 1, 7QLY:1:95 1 2, 7QLY:2:95 2 1]", QueryLookupValues.lookup("select concat_ws(' ', cluster_entity_id, "
			+ "cluster_number, rank_number) from cluster_entity where cluster_cutoff_type_id = 95").toString());
		assertFalse(DataLoaderUtil.hasErrors(new LoadClusterStatistics().runLoad(new TreeSet())));
		// Each of the four statistics counts 2 clusters over the two entries.
		assertEquals("[blast30 2, blast95 2, cdhit50 2, cdhit95 2]", QueryLookupValues.lookup("select concat_ws(' ', "
			+ "cluster_statistics_id, number_of_clusters) from cluster_statistics where cluster_statistics_id in "
			+ "('blast95', 'blast30', 'cdhit95', 'cdhit50')").toString());
	}

	public void testMoleculeTypeAndAuthors() throws Exception {
		assertFalse(DataLoaderUtil.hasErrors(new LoadMoleculeType().runLoad(new TreeSet())));
		assertEquals("[7QLX Y N N, 7QLY Y N N]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, contains_protein, "
			+ "contains_dna, contains_rna) from molecule_type where struct_id in " + IDS).toString());
		LoadAuthorMaster.main(new String[0]);
		// the entry's authors and its primary citation's, each name once, sorted
		assertEquals("[7QLX Almeida, E.G.,Emery, A.,Hardwick, B.,Huggins, D.J.,Hyvonen, M.,Janecek, M.,McKenzie, G.J.,Narvaez, A.J.,"
			+ "Rossmann, M.,Sharma, P.,Spring, D.R.,Stockwell, S.,Stockwell, S.R.,Stokes, J.A.,Stokes, J.E.,Tan, Y.S.,Venkitaraman, A.R.]",
			QueryLookupValues.lookup("select concat_ws(' ', structure_id, authors) from author_master where structure_id = '7QLX'").toString());
	}

	protected void tearDown() throws Exception {
		// Removes both entries. 7QLX may already be gone after testLoadAndRemoveOneId.
		StructureLoader.removeStruct("7QLX");
		StructureLoader.removeStruct("7QLY");
	}
}
