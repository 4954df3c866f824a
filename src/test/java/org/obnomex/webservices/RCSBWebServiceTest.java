/*
 * Loads the query test entries, adds a UniProt reference for 8QAA, then starts an Axis server on a
 * free local port and points the RCSB_URL property at it. Each RCSBWebService lookup is then
 * checked against the expected answers. The finally block restores the property and stops the
 * server, so the last assertion runs with no server listening.
 */
package org.obnomex.webservices;

import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.util.Arrays;

import junit.framework.TestCase;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.QueryTestData;
import org.obnomex.util.middle.PdbProperties;

/**
 * RCSBWebService's calls through Axis to the pdbws stand-in, served as the web application
 * deploys it (WEB-INF/server-config.wsdd), on the query test entries.
 */
public class RCSBWebServiceTest extends TestCase {

	public void testCallsAnswerFromTheDatabase() throws Exception {
		QueryTestData.load();
		// the UniProt reference of 8QAA's entity 1
		StatelessSession sess = HibernateUtils.getStatelessSession();
		// The insert takes parent_obj_id from the matching datablock and is skipped when that
		// entry already has a UNP reference, so running the test again adds no duplicate row.
		PreparedStatement ps = sess.connection().prepareStatement("insert into struct_ref (parent_obj_id, id_, db_name,"
				+ " db_code, entity_id, pdbx_db_accession) select obj_id, ?, ?, ?, ?, ? from datablock where datablockname = ?"
				+ " and not exists (select * from struct_ref sr where sr.parent_obj_id = datablock.obj_id and sr.db_name = ?)");
		// Positional values for the seven placeholders: id_, db_name, db_code, entity_id,
		// pdbx_db_accession, the datablock name, and the db_name that the not-exists clause
		// checks.
		String[] values = { "1", "UNP", "LYS_CHICK", "1", "P00698", "8QAA", "UNP" };
		for (int i = 0; i < values.length; i++)
			ps.setString(i + 1, values[i]);
		ps.executeUpdate();
		sess.close();
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new FileProvider("src/main/webapp/WEB-INF/server-config.wsdd"));
		// Port 0 lets the system choose a free port, which getLocalPort then puts into the URL.
		ServerSocket socket = new ServerSocket(0);
		server.setServerSocket(socket);
		server.start(true);
		// The old value is kept so the finally block can put it back for later tests.
		String oldUrl = PdbProperties.get("RCSB_URL");
		PdbProperties.set("RCSB_URL", "http://localhost:" + socket.getLocalPort());
		try {
			assertEquals("A", RCSBWebService.getPdbChainId("8qaa", "A"));
			assertEquals("B", RCSBWebService.getCifChainId("8qab", "B"));
			assertEquals(QueryTestData.SEQ_B, RCSBWebService.getSequence("8qab", "B"));
			// The unknown id 9zzz keeps its slot as null, so results stay aligned with the
			// requested ids.
			assertEquals(Arrays.asList(new String[] { "2001-05-02", null, "2006-01-11" }),
					Arrays.asList(RCSBWebService.getReleaseDates(new String[] { "8qaa", "9zzz", "8qac" })));
			assertEquals(Arrays.asList(new String[] { "8QAB" }),
					Arrays.asList(RCSBWebService.getPdbsByDeposition("2003-01-01", "2004-01-01")));
			assertEquals(Arrays.asList(new String[] { "P00698" }), Arrays.asList(RCSBWebService.getUniProtIds("8qaa", "B")));
			assertEquals(0, RCSBWebService.getUniProtIds("8qac", "A").length);
			// the binding-site toolkit's path to the UniProt ids of chains
			assertEquals("P00698", org.elrotor.ontology.funcunit.FuncUnitUtil.getDbRefIds("8qaa",
					new java.util.TreeSet(Arrays.asList(new String[] { "A", "B" }))));
			assertNull(RCSBWebService.getSequence("9zzz", "A"));
			assertNull(RCSBWebService.getUniProtIds("9zzz", "A"));
		} finally {
			PdbProperties.set("RCSB_URL", oldUrl);
			// This must run before the final assertion, which expects the service to be gone.
			server.stop();
		}
		// with the service gone, the deposition queries fail
		assertNull(RCSBWebService.getAllPdbs());
	}
}
