/*
 * Runs the ligand-complex cluster head loader against seeded rows and checks the heads it writes.
 * In the seed data, 9sma and 9smb share 30% cluster 99001 and both bind BEZ, while 9smc is alone
 * in cluster 99002. A head for 8SMZ already holds protein id 1. Each test runs the command with no
 * arguments and then queries ligand_complex_clst_head.
 */
package org.elrotor.siteengine.ligandsite;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.ontology.funcunit.ConformerUnitIOTest;

/**
 * LigandComplexChainClusterLoader's command: per 30% cluster, the best-resolved chain of each
 * ligand into ligand_complex_clst_head.
 */
public class LigandComplexChainClusterLoaderTest extends TestCase {

	private Connection conn;
	private Statement st;

	protected void setUp() throws Exception {
		String[] ids = { "9sma", "9smb", "9smc" };
		for (int i = 0; i < ids.length; i++)
			ConformerUnitIOTest.installStructure(ids[i]);
		conn = TestDatabase.connect();
		st = conn.createStatement();
		// tearDown first clears rows left by an interrupted run. It also closes the connection,
		// which is why the connection and statement are opened again below.
		tearDown();
		conn = TestDatabase.connect();
		st = conn.createStatement();
		st.executeUpdate("insert into cluster_entity (cluster_entity_id, cluster_cutoff_type_id, cluster_number, entity_id, struct_id) values "
				+ "('9sma_1_30', '30', 99001, 1, '9sma'), ('9smb_1_30', '30', 99001, 1, '9smb'), ('9smc_1_30', '30', 99002, 1, '9smc')");
		st.executeUpdate("insert into v_ligands (obj_id, structure_id, ligand_id) values "
				+ "(990061, '9sma', 'BEZ'), (990062, '9smb', 'BEZ'), (990063, '9smb', 'HOH'), (990064, '9smc', 'BEZ')");
		// The datablock and refine rows tie obj_ids to entries with resolutions 2.0, 1.5 and 2.2.
		// This makes 9smb, at 1.5, the better-resolved member of cluster 99001.
		st.executeUpdate("insert into datablock (obj_id, datablockname) values (990061, '9sma'), (990062, '9smb'), (990063, '9smc')");
		st.executeUpdate("insert into refine (obj_id, parent_obj_id, entry_id, ls_d_res_high) values "
				+ "(990061, 990061, '9sma', 2.0), (990062, 990062, '9smb', 1.5), (990063, 990063, '9smc', 2.2)");
		st.executeUpdate("insert into v_sequence (obj_id, structure_id, chain_id, entity_id, sequence) values "
				+ "(990061, '9sma', 'A', '1', 'X'), (990062, '9smb', 'A', '1', 'X'), (990063, '9smc', 'A', '1', 'X')");
		// a head stored by an earlier run, with protein id 1
		st.executeUpdate("insert into ligand_complex_clst_head (struct_id, chain_id, clst_id, clst_cutoff, protein_id, sequence) values "
				+ "('8SMZ', 'A', 99003, 30, 1, 'MKTAYIAKQR')");
	}

	protected void tearDown() throws Exception {
		// In LIKE, _ matches one character. So '9SM_' matches the uppercase ids in the head table,
		// and '9sm__1_30' matches the three seeded cluster_entity ids.
		st.executeUpdate("delete from ligand_complex_clst_head where struct_id like '9SM_' or struct_id = '8SMZ'");
		st.executeUpdate("delete from cluster_entity where cluster_entity_id like '9sm__1_30'");
		st.executeUpdate("delete from v_ligands where obj_id between 990061 and 990064");
		st.executeUpdate("delete from refine where obj_id between 990061 and 990063");
		st.executeUpdate("delete from datablock where obj_id between 990061 and 990063");
		st.executeUpdate("delete from v_sequence where obj_id between 990061 and 990063");
		conn.close();
	}

	public void testBestResolvedChainPerLigand() throws Exception {
		LigandComplexChainClusterLoader.main(new String[0]);

		// Ordering by struct_id puts 9SMB before 9SMC. 9SMA is expected to be absent because 9smb
		// binds the same BEZ in its cluster at 1.5 against 2.0.
		ResultSet rs = conn.createStatement().executeQuery("select struct_id, chain_id, clst_id, clst_cutoff, sequence "
				+ "from ligand_complex_clst_head where struct_id like '9SM_' order by struct_id");
		// 9sma binds the same ligand as the better-resolved 9smb of its cluster
		assertTrue(rs.next());
		assertEquals("9SMB", rs.getString(1));
		assertEquals("A", rs.getString(2));
		assertEquals(99001, rs.getInt(3));
		assertEquals(30, rs.getInt(4));
		// The stored sequence differs from the placeholder 'X' seeded in v_sequence.
		assertTrue(rs.getString(5).startsWith("LKALFSEVAQRID"));
		assertTrue(rs.next());
		assertEquals("9SMC", rs.getString(1));
		assertEquals(99002, rs.getInt(3));
		assertEquals(30, rs.getInt(4));
		assertFalse(rs.next());
	}

	public void testNewSequencesGetUnusedProteinIds() throws Exception {
		LigandComplexChainClusterLoader.main(new String[0]);

		// A new head with protein_id 1 or lower would reuse or undercut the id of the seeded 8SMZ
		// head, so the count must be zero.
		ResultSet rs = conn.createStatement().executeQuery("select count(*) from ligand_complex_clst_head "
				+ "where struct_id like '9SM_' and protein_id <= 1");
		rs.next();
		assertEquals(0, rs.getInt(1));
	}
}
