package org.obnomex.reports;

import junit.framework.TestCase;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.mockobjects.servlet.MockServletConfig;
import com.mockobjects.servlet.MockServletContext;

import org.obnomex.query.QueryTestData;
import org.obnomex.util.middle.WebServletsTest;

/**
 * The structure report PDF of a query test entry, from what the example page puts in the session.
 */
public class CreateStructureReportPDFTest extends TestCase {

	public void testReportHoldsTheEntrysData() throws Exception {
		QueryTestData.load();
		WebServletsTest.Request req = new WebServletsTest.Request() {
			public String getLocalName() {
				return "localhost";
			}
			public int getLocalPort() {
				return 1;
			}
		};
		// what the example page does for its entry before it links to the report
		CreateStructureReportPDF.putInSession(req.session, "8QAA");
		CreateStructureReportPDF servlet = new CreateStructureReportPDF();
		MockServletConfig config = new MockServletConfig();
		config.setServletContext(new MockServletContext());
		servlet.init(config);
		byte[] pdf = WebServletsTest.get(servlet, "/pdb/structureReportPdf", new String[] { "strId", "8QAA" }, req).body.toByteArray();
		PdfReader reader = new PdfReader(pdf);
		String text = "";
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			text += new PdfTextExtractor(reader).getTextFromPage(i);
		assertTrue(text, text.indexOf("Lysozyme variant with a zinc ion") >= 0);
		assertTrue(text, text.indexOf("8QAA ZN") >= 0);
		assertTrue(text, text.indexOf("MKTAYIAKQR") >= 0);
		// the sections of the entry's cell, refinement and primary citation, each item on a line of its own
		assertTrue(text, text.indexOf("LENGTH C: 80.2") >= 0 && text.indexOf("LS D RES HIGH: 1.8") >= 0
			&& text.indexOf("TITLE: A small test protein") >= 0 && text.indexOf("YEAR: 2001") >= 0);
		assertTrue(text, text.indexOf("\u00a9") >= 0);
	}
}
