/*
 * Inserts four v_sequence rows: two chains sharing one sequence, one chain whose sequence already
 * has a protein id in identical_pdb_sequence, and one nucleic acid chain. It then runs
 * LoadIdenticalPdbSequence and reads identical_pdb_seq.tab as a map from v_sequence obj_id to
 * protein id. setUp clears leftovers through tearDown, which closes the connection, so setUp
 * reconnects before inserting.
 */
package org.elrotor.db.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;

/**
 * LoadIdenticalPdbSequence's command: one protein id per distinct sequence of v_sequence,
 * known sequences keeping the id they have in identical_pdb_sequence.
 */
public class LoadIdenticalPdbSequenceTest extends TestCase {

	private static final String BUNDLE = "LKALFSEVAQRIEKGGGVEKLIRSFKAQLSEGGGFSEVLQRIEKALRSGGGIRSFLAQLSEKVQR";
	/**
	 * SHEET differs from BUNDLE, so its chain must keep its own id rather than join the bundle
	 * pair.
	 */
	private static final String SHEET = "SLNGWVTFESLNGWPPPESLNGWVTFESLNGPPPFESLNGWVTFESLN";

	private Connection conn;

	private void exec(String sql, Object[] values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Every test row is chain A; the output file is keyed by obj_id, not by structure.
	 */
	private void vseq(int objId, String structId, String seq) throws Exception {
		exec("insert into v_sequence (obj_id, structure_id, chain_id, sequence) values (?, ?, 'A', ?)",
				new Object[] { new Integer(objId), structId, seq });
	}

	protected void setUp() throws Exception {
		conn = TestDatabase.connect();
		tearDown();
		conn = TestDatabase.connect();
		vseq(990011, "9sma", BUNDLE);
		vseq(990012, "9smb", BUNDLE);
		vseq(990013, "9smc", SHEET);
		vseq(990014, "9smd", "ACGUACGUACGUACGUACGUACGU");
		// the sheet protein already has its id
		exec("insert into identical_pdb_sequence (protein_id, sequence, vseq_obj_id) values (990020, ?, 990013)",
				new Object[] { SHEET });
		// The old output is removed so the test reads only what this run writes.
		new File("identical_pdb_seq.tab").delete();
	}

	protected void tearDown() throws Exception {
		exec("delete from v_sequence where obj_id between 990011 and 990014", new Object[0]);
		exec("delete from identical_pdb_sequence where protein_id = 990020", new Object[0]);
		conn.close();
	}

	public void testIdenticalSequencesShareAnId() throws Exception {
		LoadIdenticalPdbSequence.main(new String[0]);

		Map ids = new HashMap();
		BufferedReader br = new BufferedReader(new FileReader("identical_pdb_seq.tab"));
		for (String line; (line = br.readLine()) != null;) {
			String[] f = line.split("\t");
			// Column one is the v_sequence obj_id and column two the assigned protein id; if a key
			// repeats, the map keeps the last value.
			ids.put(f[0], f[1]);
		}
		br.close();
		new File("identical_pdb_seq.tab").delete();

		// 990013's sequence already has id 990020 in identical_pdb_sequence, so it must be reused
		// rather than replaced.
		assertEquals("990020", ids.get("990013"));
		assertEquals(ids.get("990011"), ids.get("990012"));
		// new ids continue after the largest known one
		assertTrue(Integer.parseInt((String) ids.get("990011")) > 990020);
		// a nucleic acid chain has too few amino-acid letters
		assertNull(ids.get("990014"));
	}
}
