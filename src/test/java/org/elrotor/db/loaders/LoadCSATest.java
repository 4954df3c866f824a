package org.elrotor.db.loaders;

import java.io.File;
import java.net.BindException;
import java.sql.Connection;
import java.sql.ResultSet;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;

import server.HttpStandIn;

/**
 * LoadCSA's command: the Catalytic Site Atlas file, fetched from the HTTP stand-in
 * (stubs/server/http), into catalytic_residue.
 */
public class LoadCSATest extends TestCase {

	private void load() throws Exception {
		// server stays null when the port is already bound, so the finally block closes only a
		// server that this call started.
		HttpStandIn server = null;
		try {
			server = HttpStandIn.start(new File("stubs/server/http"), 80);
		} catch (BindException e) {
			// a stand-in is already serving that folder
		}
		try {
			LoadCSA.main(new String[0]);
		} finally {
			if (server != null)
				server.close();
		}
	}

	public void testCatalyticResiduesLoaded() throws Exception {
		load();

		Connection conn = TestDatabase.connect();
		ResultSet rs = conn.createStatement().executeQuery("select struct_id, chain_id, site_id, residue_name, residue_index, "
				+ "chemical_function, evidence_type, literature_entry from catalytic_residue where struct_id like '9SM_' "
				+ "order by struct_id, residue_index");
		// Each row becomes its eight columns joined by commas and ended by a newline, so a single
		// string comparison checks every row in query order.
		StringBuffer rows = new StringBuffer();
		while (rs.next()) {
			for (int i = 1; i <= 8; i++)
				rows.append(rs.getString(i)).append(i < 8 ? "," : "\n");
		}
		// 8CSA rows are deleted here too, because every load inserts them even though this test
		// does not read them.
		conn.createStatement().executeUpdate("delete from catalytic_residue where struct_id like '9SM_' or struct_id = '8CSA'");
		conn.close();
		// the repeated 9sma His 57 line is loaded once; a blank chain is "_"; long functions are "A"
		assertEquals("9SMA,A,0,ASP,102,S,LIT,9SMA\n9SMA,A,0,SER,195,A,LIT,9SMA\n9SMA,A,0,HIS,57,S,LIT,9SMA\n"
				+ "9SMB,_,1,HIS,57,S,PSIBLAST,9SMA\n", rows.toString());
	}

	public void testLineEndingInEmptyFieldLoaded() throws Exception {
		load();

		Connection conn = TestDatabase.connect();
		ResultSet rs = conn.createStatement().executeQuery("select residue_name, literature_entry from catalytic_residue where struct_id = '8CSA'");
		assertTrue(rs.next());
		assertEquals("CYS", rs.getString(1));
		// A line whose last field is empty must load that field as an empty string; a null from
		// getString would fail this check.
		assertEquals("", rs.getString(2));
		conn.createStatement().executeUpdate("delete from catalytic_residue where struct_id = '8CSA'");
		conn.close();
	}
}
