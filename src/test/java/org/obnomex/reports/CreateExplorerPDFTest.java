/*
 * Checks that the explorer PDF servlet writes an entry's request parameters onto page one, and
 * that a request lacking a value the page needs raises a DocumentException. Each test starts a
 * local HTTP server that answers every path under /pdbimages/ with the same JPEG bytes. It then
 * gives the request that server's address as local name and port, and stops the server in a
 * finally block.
 */
package org.obnomex.reports;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import junit.framework.TestCase;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.mockobjects.servlet.MockServletConfig;
import com.mockobjects.servlet.MockServletContext;
import com.sun.net.httpserver.HttpServer;

import org.obnomex.util.middle.WebServletsTest;

/**
 * The explorer PDF of an entry, from the request's parameters, with its image fetched from the
 * site (here a small HTTP server on a free port).
 */
public class CreateExplorerPDFTest extends TestCase {

	/** Serves one entry image under /pdbimages/ on a free port of this machine. */
	private static HttpServer startImageServer() throws Exception {
		final byte[] jpeg = Files.readAllBytes(new File("stubs/server/http/update.rcsb.org/pdb/images/104Lx250.jpg").toPath());
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A context matches every path that starts with this prefix, so any image name receives
		// the same bytes.
		images.createContext("/pdbimages/", ex -> {
			// The length sent is the exact body size, so the client reads the whole file and no
			// more.
			ex.sendResponseHeaders(200, jpeg.length);
			ex.getResponseBody().write(jpeg);
			// Closing ends the exchange; without it the client would keep waiting for the body to
			// finish.
			ex.close();
		});
		images.start();
		return images;
	}

	public void testParametersArePrinted() throws Exception {
		final HttpServer images = startImageServer();
		// Names and values alternate. The checks below expect two decimals on the page: 1.804
		// shows as 1.80, 0.191 as 0.19 and 0.2345 as 0.23.
		final String[] params = { "strId", "8QAA", "strTitle", "Lysozyme", "strResolution", "1.804", "strRValue", "0.191",
				"strRValueType", "(obs.)", "strRFree", "0.2345", "strSpaceGroup", "P 21 21 21", "strRelated", "", "strSourceLine", ", Gallus gallus", "strDeposition", "2001-01-15", "strRelease", "2001-05-02",
				// the name list has a comma fewer than the id list
				"strChemCompIdList", "BEZ,HOH,", "strChemCompNameList", "BENZOIC ACID,", "strChemCompFormulaList", "C7 H6 O2,H2 O," };
		// Only host and port are overridden, so the servlet's image fetch reaches the server
		// started above.
		WebServletsTest.Request req = new WebServletsTest.Request() {
			public String getLocalName() {
				return "127.0.0.1";
			}
			public int getServerPort() {
				return images.getAddress().getPort();
			}
		};
		CreateExplorerPDF servlet = new CreateExplorerPDF();
		MockServletConfig config = new MockServletConfig();
		// The config needs its context before init is called.
		config.setServletContext(new MockServletContext());
		servlet.init(config);
		byte[] pdf;
		try {
			// Stopping in finally frees the port even when the servlet throws.
			pdf = WebServletsTest.get(servlet, "/pdb/explorerPdf", params, req).body.toByteArray();
		} finally {
			images.stop(0);
		}
		String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		assertTrue(text, text.indexOf("Parameters") >= 0);
		// The R value is followed by its type, so "0.19 (obs.)" must appear as one piece of text.
		assertTrue(text, text.indexOf("1.80") >= 0 && text.indexOf("0.19 (obs.)") >= 0 && text.indexOf("0.23") >= 0);
		assertTrue(text, text.indexOf("P 21 21 21") >= 0);
		// HOH has no entry in the shorter name list, so only its id can appear.
		assertTrue(text, text.indexOf("BENZOIC ACID") >= 0 && text.indexOf("HOH") >= 0);
	}

	/** A request that breaks the page halfway (no strRelated) gives no PDF, not a cut-off one. */
	public void testBrokenPageGivesNoPdf() throws Exception {
		final HttpServer images = startImageServer();
		WebServletsTest.Request req = new WebServletsTest.Request() {
			// Absent names such as strRelated and strResolution give null.
			public String getParameter(String name) {
				String[] p = { "strId", "8QAA", "strTitle", "Lysozyme", "strSourceLine", ", Gallus gallus", "strDeposition", "2001-01-15", "strRelease", "2001-05-02" };
				for (int i = 0; i < p.length; i += 2)
					if (p[i].equals(name))
						return p[i + 1];
				return null;
			}
			public String getLocalName() {
				return "127.0.0.1";
			}
			public int getServerPort() {
				return images.getAddress().getPort();
			}
		};
		try {
			// The test passes only on DocumentException; any other exception, or a returned array,
			// fails it.
			new CreateExplorerPDF().generatePDFDocumentBytes(req, new MockServletContext());
			fail("a cut-off PDF was returned");
		} catch (com.lowagie.text.DocumentException expected) {
		} finally {
			images.stop(0);
		}
	}
}
