/*
 * Inserts three chains, two of which share one sequence and have resolutions 2.5 and 1.8 recorded
 * in refine. It runs LoadPdbCluster and reads SANDBOX_DIR/pdb_cluster.tab back as a map from
 * structure_chain to the third field plus the head chain. setUp calls tearDown first and then
 * reconnects, because tearDown closes the connection.
 */
package org.elrotor.db.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.elrotor.util.SmapProperties;

/**
 * LoadPdbCluster's command: chains of identical sequence clustered under the best-resolved one.
 */
public class LoadPdbClusterTest extends TestCase {

	private static final String BUNDLE = "LKALFSEVAQRIEKGGGVEKLIRSFKAQLSEGGGFSEVLQRIEKALRSGGGIRSFLAQLSEKVQR";

	private Connection conn;
	private Statement st;

	protected void setUp() throws Exception {
		conn = TestDatabase.connect();
		st = conn.createStatement();
		tearDown();
		conn = TestDatabase.connect();
		st = conn.createStatement();
		st.executeUpdate("insert into v_sequence (obj_id, structure_id, chain_id, sequence) values "
				+ "(990041, '9sma', 'A', '" + BUNDLE + "'), (990042, '9smb', 'B', '" + BUNDLE + "'), (990043, '9smc', 'A', 'SLNGWVTFESLNGWPPPE')");
		st.executeUpdate("insert into datablock (obj_id, datablockname) values (990041, '9sma'), (990042, '9smb')");
		// ls_d_res_high is given as text; 9smb's 1.8 is the smaller value and so the better
		// resolution, which makes 9SMB_B the head of the shared sequence.
		st.executeUpdate("insert into refine (obj_id, parent_obj_id, ls_d_res_high) values (990041, 990041, '2.5'), (990042, 990042, '1.8')");
		// The sandbox folder is created and any old output removed, so the file read later comes
		// from this run.
		new File(SmapProperties.get("SANDBOX_DIR")).mkdirs();
		new File(SmapProperties.get("SANDBOX_DIR"), "pdb_cluster.tab").delete();
	}

	protected void tearDown() throws Exception {
		st.executeUpdate("delete from v_sequence where obj_id between 990041 and 990043");
		st.executeUpdate("delete from refine where obj_id between 990041 and 990042");
		st.executeUpdate("delete from datablock where obj_id between 990041 and 990042");
		conn.close();
	}

	public void testBestResolvedChainHeadsItsSequence() throws Exception {
		LoadPdbCluster.main(new String[0]);

		Map heads = new HashMap();
		File tab = new File(SmapProperties.get("SANDBOX_DIR"), "pdb_cluster.tab");
		BufferedReader br = new BufferedReader(new FileReader(tab));
		for (String line; (line = br.readLine()) != null;) {
			String[] f = line.split("\t");
			// Fields 0 and 1 name the chain and fields 3 and 4 its head, while field 2 is kept as
			// it is; rebuilding both key and value as strings lets each assertion compare a whole
			// line.
			heads.put(f[0] + "_" + f[1], f[2] + "\t" + f[3] + "_" + f[4]);
		}
		br.close();
		tab.delete();
		assertEquals("100\t9SMB_B", heads.get("9SMA_A"));
		assertEquals("100\t9SMB_B", heads.get("9SMB_B"));
		// 9SMC's sequence matches no other chain, so it heads its own cluster.
		assertEquals("100\t9SMC_A", heads.get("9SMC_A"));
	}
}
