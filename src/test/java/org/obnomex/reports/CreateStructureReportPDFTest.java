package org.obnomex.reports;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletOutputStream;

import junit.framework.TestCase;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.mockobjects.servlet.MockHttpServletRequest;
import com.mockobjects.servlet.MockHttpServletResponse;
import com.mockobjects.servlet.MockHttpSession;

import org.obnomex.query.QueryTestData;

/**
 * The structure report PDF of a query test entry, from what the example page puts in the session.
 */
public class CreateStructureReportPDFTest extends TestCase {

	public void testReportHoldsTheEntrysData() throws Exception {
		QueryTestData.load();
		final java.util.Map attributes = new java.util.HashMap();
		final MockHttpSession session = new MockHttpSession() {
			public Object getAttribute(String name) {
				return attributes.get(name);
			}
			public void setAttribute(String name, Object value) {
				attributes.put(name, value);
			}
		};
		// what the example page does for its entry before it links to the report
		CreateStructureReportPDF.putInSession(session, "8QAA");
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
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		MockHttpServletResponse res = pdfResponse(body);
		CreateStructureReportPDF servlet = new CreateStructureReportPDF();
		com.mockobjects.servlet.MockServletConfig config = new com.mockobjects.servlet.MockServletConfig();
		config.setServletContext(new com.mockobjects.servlet.MockServletContext());
		servlet.init(config);
		servlet.doGet(req, res);
		PdfReader pdf = new PdfReader(body.toByteArray());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text, text.indexOf("Lysozyme variant with a zinc ion") >= 0);
		assertTrue(text, text.indexOf("8QAA ZN") >= 0);
		assertTrue(text, text.indexOf("MKTAYIAKQR") >= 0);
		assertTrue(text, text.indexOf("\u00a9") >= 0);
	}

	/** a response that keeps the PDF the servlet writes in body */
	static MockHttpServletResponse pdfResponse(final ByteArrayOutputStream body) {
		return new MockHttpServletResponse() {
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
	}
}
