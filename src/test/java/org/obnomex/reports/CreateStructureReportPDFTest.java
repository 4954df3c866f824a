package org.obnomex.reports;

import java.io.ByteArrayOutputStream;
import java.util.TreeMap;

import javax.servlet.ServletOutputStream;

import junit.framework.TestCase;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.mockobjects.servlet.MockHttpServletRequest;
import com.mockobjects.servlet.MockHttpServletResponse;
import com.mockobjects.servlet.MockHttpSession;

import org.obnomex.query.QueryTestData;
import org.obnomex.util.db.QueryLookupValues;

/**
 * The structure report PDF of a query test entry, from the report rows the session holds.
 */
public class CreateStructureReportPDFTest extends TestCase {

	public void testReportHoldsTheEntrysData() throws Exception {
		QueryTestData.load();
		final TreeMap results = new TreeMap();
		results.put("VStructureSummary", QueryLookupValues.querySql(
				"select struct_id as structure_id, title, date_format(date_original, '%Y-%m-%d') as date_original from mv_structure where struct_id = ?", "8QAA"));
		results.put("VSequence", QueryLookupValues.querySql(
				"select orig_chain_id, chain_length from v_sequence where structure_id = ? order by chain_id", "8QAA"));
		final MockHttpSession session = new MockHttpSession() {
			public Object getAttribute(String name) {
				if (name.equals("results")) return results;
				if (name.equals("seq")) return QueryTestData.SEQ_A;
				if (name.equals("exptype")) return "xray";
				return null;
			}
		};
		MockHttpServletRequest req = new MockHttpServletRequest() {
			public String getParameter(String name) {
				return name.equals("strId") ? "8QAA" : null;
			}
			public javax.servlet.http.HttpSession getSession() {
				return session;
			}
			public String getLocalName() {
				return "localhost";
			}
			public int getLocalPort() {
				return 1;
			}
		};
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		MockHttpServletResponse res = new MockHttpServletResponse() {
			public ServletOutputStream getOutputStream() {
				return new ServletOutputStream() {
					public void write(int b) {
						body.write(b);
					}
				};
			}
			public void setHeader(String name, String value) {
			}
			public void setContentType(String type) {
			}
			public void setContentLength(int length) {
			}
			public void setDateHeader(String s, long l) {
			}
		};
		CreateStructureReportPDF servlet = new CreateStructureReportPDF();
		com.mockobjects.servlet.MockServletConfig config = new com.mockobjects.servlet.MockServletConfig();
		config.setServletContext(new com.mockobjects.servlet.MockServletContext());
		servlet.init(config);
		servlet.doGet(req, res);
		PdfReader pdf = new PdfReader(body.toByteArray());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text, text.indexOf("Lysozyme variant with a zinc ion") >= 0);
		assertTrue(text, text.indexOf("DEPOSITION DATE: 2001-01-15") >= 0);
		assertTrue(text, text.indexOf("MKTAYIAKQR") >= 0);
		assertTrue(text, text.indexOf("\u00a9") >= 0);
	}
}
