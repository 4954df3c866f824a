/*
 * Makes this process a replica whose master is a local HTTP front on a free port. It then checks
 * four kinds of copy: a structure's files rows, a whole table through LoadEds, a query answered as
 * a WebRowSet, and a resource file. setUp saves and overrides the masterServer and
 * isWorldMasterSite properties and seeds 7QLV in datablock, eds_ids and files; tearDown restores
 * the properties and deletes the rows. Every request the front handles is logged in served with
 * its status, so the test can check which calls were made.
 */
package org.obnomex.util.load;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.sql.rowset.WebRowSet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.LoadEds;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.load.loaders.StandIns;
import org.obnomex.util.middle.GetFile;
import org.obnomex.util.middle.GetWebRowSet;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 * A non-master site copying from the master, whose /pdb/wrs/ and /pdb/files/ requests a small HTTP
 * front hands to the application's own GetWebRowSet and GetFile. Master and replica share the test
 * database: each copy deletes (or truncates) the rows before inserting the master's answer, so the
 * rows are back only if that answer carried them.
 */
public class ReplicationTest extends TestCase {

	private HttpServer front;
	/**
	 * Each entry is the request path and the status sent, in arrival order.
	 */
	private final List served = new ArrayList();
	private String wasMaster, wasSite;
	private final File resource = new File(RequiredExternalResource.RER_PATH + "LoadEds_EdsHoldings");

	protected void setUp() throws Exception {
		StandIns.start();
		// on the address that stubs/hosts gives localhost
		front = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		front.createContext("/pdb/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		front.start();
		wasMaster = PdbProperties.get("masterServer");
		wasSite = PdbProperties.get("isWorldMasterSite");
		// Port 0 asked the system for any free port; the one it chose is read back here so the
		// replica's requests reach the front.
		PdbProperties.set("masterServer", "localhost:" + front.getAddress().getPort());
		// With isWorldMasterSite false, the site acts as a replica of masterServer.
		PdbProperties.set("isWorldMasterSite", "false");
		clean();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('7QLV')", "insert into eds_ids values ('7QLV', 'Y')" });
		byte[] cif = "data_7QLV\n_entry.id 7QLV\n".getBytes("US-ASCII");
		// The files row the master will serve is loaded here, from a small mmCIF text.
		assertTrue(LoadFiles.loadaFile("7QLV", "7qlv.cif", "CVS", Calendar.getInstance(), new ByteArrayInputStream(cif)));
		// Re-reads the id data so the freshly inserted 7QLV is known.
		PdbIdType.reInitAll();
	}

	/** Hands the request to the servlet that web.xml maps its path to; a redirect is a miss. */
	private void serve(HttpExchange ex) throws IOException {
		final String path = ex.getRequestURI().getPath();
		final Map params = new HashMap();
		String query = ex.getRequestURI().getRawQuery();
		// Each pair is split at its first '=', and both halves are URL-decoded.
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++)
			params.put(URLDecoder.decode(pairs[i].substring(0, pairs[i].indexOf('=')), "UTF-8"),
				URLDecoder.decode(pairs[i].substring(pairs[i].indexOf('=') + 1), "UTF-8"));
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final int[] status = { 200 };
		// The request proxy answers only getParameter, from the parsed query, and getRequestURI;
		// every other call returns null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0])
				: m.getName().equals("getRequestURI") ? path : null);
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletResponse.class }, (p, m, a) -> {
				// sendRedirect is turned into a 404, and getOutputStream hands out a stream into
				// body; other calls return null.
				if (m.getName().equals("sendRedirect")) status[0] = 404;
				return m.getName().equals("getOutputStream") ? new ServletOutputStream() {
					public void write(int b) {
						body.write(b);
					}
				} : null;
			});
		try {
			if (path.startsWith("/pdb/wrs/")) new GetWebRowSet().doGet(req, res);
			else new GetFile().doGet(req, res);
		} catch (Exception e) {
			// Any exception from the servlet becomes a 500, with whatever body was written so far.
			status[0] = 500;
		}
		served.add(path + " " + status[0]);
		// A length of -1 tells HttpServer there is no body, so an empty answer sends headers only.
		ex.sendResponseHeaders(status[0], body.size() == 0 ? -1 : body.size());
		ex.getResponseBody().write(body.toByteArray());
		ex.close();
	}

	public void testReplicaCopiesRowsTablesAndResourcesFromTheMaster() throws Exception {
		// the entry's files rows, with their gzipped bytes, which travel as hex
		String files = "select concat_ws(' ', file_id, file_name, loaded_from, loaded_from_date, file_size, md5(file_bytes)) from files "
			+ "where struct_id = '7QLV'";
		String master = QueryLookupValues.lookup(files).toString();
		// A null result from the download is asserted as success, and the rows, with file bytes
		// compared by md5, must then match the master's.
		assertNull(new LoadFiles().downloadAndLoadFilesForStructure("7QLV", "rt"));
		assertEquals(master, QueryLookupValues.lookup(files).toString());
		// a whole table, through its Replicable loader
		String eds = "select concat(struct_id, has_eds_data) from eds_ids";
		master = QueryLookupValues.lookup(eds).toString();
		assertTrue(master.indexOf("7QLVY") > 0);
		assertFalse(DataLoaderUtil.hasErrors(new LoadEds().runLoad()));
		assertEquals(master, QueryLookupValues.lookup(eds).toString());
		// a query
		WebRowSet query = DataLoaderUtil.getResultSetFromMaster(getClass(), "select datablockname from datablock where datablockname = '7QLV'", null);
		assertTrue(query.next());
		assertEquals("7QLV", query.getString(1));
		// a resource copy
		FileOutputStream out = new FileOutputStream(resource);
		out.write("7QLV\n".getBytes());
		out.close();
		// The resource holds the five bytes 7QLV\n; after being replicated from the master it must
		// still be five bytes long.
		assertTrue(((RequiredExternalResource) new LoadEds().getRequiredExternalResourcesList().get(0)).replicateResource());
		assertEquals(5, resource.length());
		// Three row-set requests and one resource download reach the front, all answered 200.
		assertEquals("[/pdb/wrs/foo.txt 200, /pdb/wrs/foo.txt 200, /pdb/wrs/foo.txt 200, /pdb/files/rer/LoadEds_EdsHoldings 200]",
			served.toString());
	}

	public void testFailedCopyKeepsLocalRows() throws Exception {
		// a master that answers 404
		PdbProperties.set("masterServer", "localhost:" + front.getAddress().getPort() + "/gone");
		// The path now begins /gone/pdb/, which the /pdb/ context does not match, so the HTTP
		// server itself answers 404 and the copy reports N.
		assertEquals('N', DataLoaderUtil.replicateRowsFromMaster(getClass(), "eds_ids", "struct_id", "7QLV", new ArrayList())
			.getLoadSuccessful().charValue());
		// The failed copy left the local eds_ids row in place.
		assertEquals(1, QueryLookupValues.queryCountNativeSql("select count(*) from eds_ids where struct_id = '7QLV'"));
	}

	private void clean() throws Exception {
		StandIns.sql(new String[] { "delete from datablock where datablockname = '7QLV'", "delete from files where struct_id = '7QLV'",
			"delete from eds_ids where struct_id = '7QLV'" });
	}

	protected void tearDown() throws Exception {
		front.stop(0);
		PdbProperties.set("masterServer", wasMaster);
		PdbProperties.set("isWorldMasterSite", wasSite);
		resource.delete();
		clean();
		PdbIdType.reInitAll();
	}
}
