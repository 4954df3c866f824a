/*
 * Formats a PSI-BLAST database, stores one test sequence in v_sequence and identical_pdb_sequence
 * under id 990001, runs LoadEvolProfile for structure 9sma and checks the per-residue profile rows
 * it writes. setUp first calls tearDown to clear leftovers from an earlier run; tearDown closes
 * the connection, so setUp connects again before inserting. tearDown deletes the profile rows
 * before the sequence rows they were computed from.
 */
package org.elrotor.db.loaders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.obnomex.util.middle.PdbProperties;

/**
 * LoadEvolProfile: PSI-BLAST profiles (Debian's blastpgp over a small formatted sequence
 * database) into residue_evolution_prop for a sequence without one.
 */
public class LoadEvolProfileTest extends TestCase {

	/**
	 * Query sequence also used by PsiBlastSearchTest; its length is the expected number of profile
	 * rows.
	 */
	public static final String SEQ = "LKALFSEVAQRIEKGGGVEKLIRSFKAQLSEGGGFSEVLQRIEKALRSGGGIRSFLAQLSEKVQR";

	private Connection conn;

	private void exec(String sql) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.executeUpdate();
		ps.close();
	}

	/** Formats the test sequences as the PSI-BLAST database nrfilt. */
	public static void formatSequenceDb() throws Exception {
		File seqDb = new File(PdbProperties.get("SMAP_INSTALLED_DIR"), "external/psiblast/seqDb");
		seqDb.mkdirs();
		InputStream in = LoadEvolProfileTest.class.getResourceAsStream("/org/elrotor/nrfilt.fa");
		FileOutputStream out = new FileOutputStream(new File(seqDb, "nrfilt.fa"));
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		// formatdb runs with seqDb as its working directory, so it reads nrfilt.fa there and
		// writes the nrfilt database beside it. -p T marks the sequences as protein, and a
		// non-zero exit code fails the test.
		assertEquals(0, Runtime.getRuntime().exec(new String[] { "formatdb", "-i", "nrfilt.fa", "-p", "T", "-n", "nrfilt" },
				null, seqDb).waitFor());
	}

	protected void setUp() throws Exception {
		formatSequenceDb();
		conn = TestDatabase.connect();
		tearDown();
		conn = TestDatabase.connect();
		PreparedStatement ps = conn.prepareStatement("insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, sequence) values (990001, '9sma', 'A', 'A', ?)");
		ps.setString(1, SEQ);
		ps.executeUpdate();
		ps = conn.prepareStatement("insert into identical_pdb_sequence (protein_id, sequence, vseq_obj_id) values (990001, ?, 990001)");
		ps.setString(1, SEQ);
		ps.executeUpdate();
		ps.close();
	}

	protected void tearDown() throws Exception {
		exec("delete from residue_evolution_prop where seq_id = 990001");
		exec("delete from identical_pdb_sequence where protein_id = 990001");
		exec("delete from v_sequence where obj_id = 990001");
		conn.close();
	}

	public void testProfileRowPerResidue() throws Exception {
		// The structure id is passed with its single quotes already included.
		LoadEvolProfile.loadProfiles("'9sma'", null);

		ResultSet rs = conn.createStatement().executeQuery(
				"select count(*), sum(freq_l), max(pssm_w) from residue_evolution_prop where seq_id = 990001");
		rs.next();
		// One row per residue: the count must equal the sequence length, and the summed L
		// frequencies must be positive.
		assertEquals(SEQ.length(), rs.getInt(1));
		assertTrue(rs.getInt(2) > 0);
		rs = conn.createStatement().executeQuery(
				"select residue_name, pssm_l, pssm_w, freq_l from residue_evolution_prop where seq_id = 990001 and residue_index = '1'");
		rs.next();
		// residue 1 is a leucine conserved in most homologs
		assertEquals("L", rs.getString(1));
		// At this leucine the L score must exceed the W score, and the observed L frequency must
		// exceed 50.
		assertTrue(rs.getInt(2) > rs.getInt(3));
		assertTrue(rs.getInt(4) > 50);
	}
}
