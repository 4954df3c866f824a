/*
 * Builds a PDF report for one structure entry and streams it to the browser. putInSession loads
 * the entry's report row sets, chain sequences, experimental method, abstract and domain
 * classifications into the HTTP session. doGet and doPost later read those attributes back through
 * generatePDFDocumentBytes, so putInSession must have run in the same session before the PDF is
 * requested. generatePDFDocumentBytes lays out an image table and then one two-column-style table
 * per section that has data, built by the single-row, multi-row, string and classification
 * helpers. The whole PDF is buffered in memory so the content length can be set before writing; a
 * failure leaves an empty buffer, which becomes a DocumentException and an HTML error page.
 */
package org.obnomex.reports;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.DomainNode;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureFactory;
import org.obnomex.util.db.PdbCachedRowSet;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbProperties;

/**
 * Servlet whose instance fields only hold font sizes, so the same instance can serve concurrent
 * requests without shared mutable state.
 */
public class CreateStructureReportPDF extends HttpServlet {
	// font sizes
	int DEFAULT_FONT_SIZE = 7;
	int HEADER_FONT_SIZE = 10;
	int TITLE_FONT_SIZE = 14;
	/**
	 * Used only by the page footer; TITLE_FONT_SIZE only by the report title, HEADER_FONT_SIZE by
	 * section and image titles.
	 */
	int FOOTER_FONT_SIZE = 5;

	/** Each report name of "results" with its v_* table (the summary report type, V_ left out). */
	static final String[][] REPORTS = { { "VStructureSummary", "structure_summary" }, { "VSequence", "sequence" },
			{ "VLigand", "ligands" }, { "VCrystallizationDescription", "crystallization_description" },
			{ "VUnitCellDimension", "unit_cell_dimensions" }, { "VDataCollectionDetail", "data_collection_details" },
			{ "VRefinementDetail", "refinement_details" }, { "VRefinementParameter", "refinement_parameters" },
			{ "VNmrRepresentative", "nmr_representative" }, { "VNmrSpectrometer", "nmr_spectrometer" },
			{ "VNmrExptlSample", "nmr_exptl_sample" }, { "VNmrSoftware", "nmr_software" }, { "VNmrRefine", "nmr_refine" },
			{ "VNmrEnsemble", "nmr_ensemble" }, { "VBiologicalDetail", "biological_details" },
			{ "VGenomeDetail", "genome_details" }, { "VCitation", "citation" }, { "VOtherCitation", "other_citations" } };

	/**
	 * Puts in the session what the report reads, as the structure pages do: the entry's rows of
	 * each report, its chains' sequences (with the secondary structure, where known), its
	 * experimental method ("nmr" for any NMR method) and its SCOP and CATH domains.
	 */
	public static void putInSession(HttpSession session, String strId) throws Exception {
		TreeMap results = new TreeMap();
		for (int i = 0; i < REPORTS.length; i++) {
			// Every report key is put even when its row set is empty, so later containsKey checks
			// are true for all of them and the table builders decide by row count whether to
			// print.
			results.put(REPORTS[i][0], SummaryReports.getSummaryReportData(Collections.singleton(strId), REPORTS[i][1], "structure_id", true));
		}
		StringBuilder seq = new StringBuilder();
		StringBuilder seqSs = new StringBuilder();
		// This loop reads VSequence to its end, which is why the table builders call beforeFirst
		// before reading it again.
		for (PdbCachedRowSet c = (PdbCachedRowSet) results.get("VSequence"); c.next();) {
			String chain = c.getString("orig_chain_id") + ": ";
			seq.append(chain).append(c.getString("sequence")).append("\n");
			if (c.getString("kabsch_ander") != null) {
				// Only chains with secondary-structure data appear here, each as two lines with
				// the same prefix, e.g. "A: MKV…" followed by "A: HHE…".
				seqSs.append(chain).append(c.getString("sequence")).append("\n").append(chain).append(c.getString("kabsch_ander")).append("\n");
			}
		}
		PdbCachedRowSet method = (PdbCachedRowSet) QueryLookupValues.querySql("select exp_method from mv_structure where struct_id = ?", strId);
		// No row gives "n/a"; a null column gives the string "null" through String.valueOf.
		String exptype = method.next() ? String.valueOf(method.getString(1)) : "n/a";
		// Any method whose upper-cased text contains "NMR" is stored as "nmr", which selects the
		// three-column single-image layout in the PDF.
		session.setAttribute("exptype", exptype.toUpperCase().indexOf("NMR") >= 0 ? "nmr" : exptype);
		session.setAttribute("results", results);
		session.setAttribute("seq", seq.toString());
		session.setAttribute("seqSs", seqSs.toString());
		// the abstract of the entry's PubMed record, which LoadPubmed keeps
		PdbCachedRowSet pubmed = (PdbCachedRowSet) QueryLookupValues.querySql("select p.abstract_text from pubmed p join mv_structure m "
				+ "on p.pubmed_id = m.pubmed_id where m.struct_id = ?", strId);
		// Stored as null when the entry has no linked abstract, so the PDF leaves out the abstract
		// section.
		session.setAttribute("pubmedAbs", pubmed.next() ? pubmed.getString(1) : null);
		// The order of these lists is the column order of the classification tables and the order
		// putDomains fills them in.
		ArrayList scopFields = new ArrayList(Arrays.asList(new String[] { DomainNode.SCOP_CLASS, DomainNode.SCOP_FOLD,
				DomainNode.SCOP_SUPERFAMILY, DomainNode.SCOP_FAMILY, DomainNode.SCOP_DOMAIN, DomainNode.SCOP_SPECIES }));
		ArrayList cathFields = new ArrayList(Arrays.asList(new String[] { DomainNode.CATH_CLASS, DomainNode.CATH_ARCHITECTURE,
				DomainNode.CATH_TOPOLOGY, DomainNode.CATH_HOMOLOGY }));
		Structure structure = StructureFactory.getStructure(strId);
		TreeMap domains = new TreeMap();
		// When no structure is found the domains map stays empty, and no classification tables are
		// printed.
		if (structure != null) {
			putDomains(domains, structure, "SCOP", scopFields);
			putDomains(domains, structure, "CATH", cathFields);
		}
		session.setAttribute("domains", domains);
		session.setAttribute("scopFields", scopFields);
		session.setAttribute("cathFields", cathFields);
	}

	/**
	 * Puts under the method the structure's domains of that method, if any, each by its id with its
	 * classification keyed by the fields: the hierarchy lists the nearest node first, so it fills the
	 * fields from the last, after the species where the domain has one.
	 */
	private static void putDomains(TreeMap domains, Structure structure, String method, ArrayList fields) {
		TreeMap methodDomains = new TreeMap();
		for (Iterator i = structure.getFeatures().domainIterator(method); i.hasNext();) {
			Domain domain = (Domain) i.next();
			TreeMap details = new TreeMap();
			// Starts one past the last field and counts down; with the six SCOP fields and a
			// species, the species goes to index 5, the nearest node to index 4, and so on down to
			// index 0.
			int field = fields.size();
			if (domain.hasSpeciesInfo()) {
				details.put(fields.get(--field), domain.getSpecies());
			}
			// Stops once index 0 is filled, so nodes beyond the number of fields are dropped; a
			// shorter hierarchy leaves the first fields without a value.
			for (Iterator j = domain.domainDescriptionHierarchyIterator(); j.hasNext() && field > 0;) {
				details.put(fields.get(--field), ((DomainNode) j.next()).getNodeDescription());
			}
			methodDomains.put(domain.getId(), details);
		}
		// Only methods with at least one domain get a key, which is what generatePDFDocumentBytes
		// checks before printing a classification table.
		if (!methodDomains.isEmpty()) {
			domains.put(method, methodDomains);
		}
	}

	/**
	 * The doGet Method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param resp
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException {
		// GET requests are handled exactly like POST.
		this.doPost(req, resp);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param resp
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException {
		String strId = req.getParameter("strId");
		DocumentException ex = null;
		ByteArrayOutputStream baosPDF = null;
		try {
			// Built fully before any header is set, so a failure can still switch the response to
			// an HTML error page.
			baosPDF = generatePDFDocumentBytes(req, this.getServletContext());
			StringBuffer sbFilename = new StringBuffer();
			// keep the header value free of line breaks and parameter delimiters
			sbFilename.append(String.valueOf(strId).replaceAll("[\\r\\n\";]", ""));
			sbFilename.append(".pdf");
			resp.setHeader("Cache-Control", "max-age=30");
			resp.setContentType("application/pdf");
			StringBuffer sbContentDispValue = new StringBuffer();
			sbContentDispValue.append("inline");
			sbContentDispValue.append("; filename=");
			sbContentDispValue.append(sbFilename);
			resp.setHeader("Content-disposition", sbContentDispValue
					.toString());
			// The buffer already holds the complete document, so its size is the exact content
			// length.
			resp.setContentLength(baosPDF.size());

			ServletOutputStream sos = null;
			sos = resp.getOutputStream();
			baosPDF.writeTo(sos);

			sos.flush();
		} catch (DocumentException dex) {
			resp.setContentType("text/html");
			PrintWriter writer = resp.getWriter();
			writer.println(this.getClass().getName() + " caught an exception: "
					+ dex.getClass().getName() + "<br>");
			writer.println("<pre>");
			dex.printStackTrace(writer);
			writer.println("</pre>");
		} finally {
			if (baosPDF != null) {
				// Discards the buffered bytes once they have been written or the error page sent.
				baosPDF.reset();
			}
		}
	}

	/**
	 * Bold grey cell at the default size for column names inside a section; returns null if the
	 * cell cannot be built.
	 */
	private Cell writeColHeaderCell(String name, int horizontalPosition) {
		Cell cell = null;
		try {
			cell = new Cell(new Phrase(name, new Font(Font.TIMES_ROMAN,
					DEFAULT_FONT_SIZE, Font.BOLD)));
			cell.setVerticalAlignment(Table.ALIGN_TOP);
			cell.setHorizontalAlignment(horizontalPosition); // set to
			// Table.ALIGN_CENTER
			// for center
			cell.setRowspan(1);
			cell.setBackgroundColor(new Color(192, 192, 192));
		} catch (BadElementException e) {
			e.printStackTrace();
		}
		return cell;
	}

	/**
	 * Bold grey section-title cell at the header size; the two shorter overloads below pass a row
	 * span of 1 and, for the one-argument form, centred alignment.
	 */
	private Cell writeHeaderCell(String name, int horizontalPosition,
			int rowspan) {
		Cell cell = null;
		try {
			cell = new Cell(new Phrase(name, new Font(Font.TIMES_ROMAN,
					HEADER_FONT_SIZE, Font.BOLD)));
			cell.setVerticalAlignment(Table.ALIGN_TOP);
			cell.setHorizontalAlignment(horizontalPosition); // set to
			// Table.ALIGN_CENTER
			// for center
			cell.setRowspan(rowspan);
			cell.setBackgroundColor(new Color(192, 192, 192));
		} catch (BadElementException e) {
			e.printStackTrace();
		}
		return cell;
	}

	private Cell writeHeaderCell(String name) {
		return this.writeHeaderCell(name, Table.ALIGN_CENTER, 1);
	}

	private Cell writeHeaderCell(String name, int horizontalPosition) {
		return this.writeHeaderCell(name, horizontalPosition, 1);
	}

	/**
	 * Create a Phrase with markup for Chemical Formula output.
	 * 
	 * @param text
	 *            raw text
	 * @return Phrase with superscripts and subscripts for display
	 */
	private Phrase chemFormulaString(String text) {
		// Builds the result as one Chunk per character so each digit or sign can carry its own
		// text rise.
		Phrase phrase = new Phrase("");
		Chunk c = new Chunk("");
		int textRise = 3;
		StringBuffer answer = new StringBuffer();

		// The literal text "null", in any case or with surrounding spaces, prints as "n/a".
		if (text.trim().equalsIgnoreCase("null")) {
			phrase = new Phrase("n/a");
			return phrase;
		}

		// The appended space lets the checks below look at buf[i + 1] without passing the end,
		// since the last character is then a space, which never takes the look-ahead branches.
		char[] buf = new StringBuilder(text).append(" ").toString()
				.toCharArray();

		for (int i = 0; i < buf.length; i++) {
			char newchar;
			// a "1" followed by a space or a charge sign is left out
			if ((buf[i] == '1')
					&& ((buf[i + 1] == ' ') || (buf[i + 1] == '-') || (buf[i + 1] == '+'))) {
				continue;
			}
			// Example "FE 3+": F stays, E follows a capital and becomes e, 3 is raised because a
			// sign follows, and + is raised; "NA 1+" prints Na with a raised + and no 1.
			if ((buf[i] >= '0') && (buf[i] <= '9')) {
				// it is a number

				c = new Chunk(buf[i], new Font(Font.TIMES_ROMAN,
						DEFAULT_FONT_SIZE, Font.NORMAL));
				if ((buf[i + 1] == '+') || (buf[i + 1] == '-')) {
					c.setTextRise(textRise); // superscripts
					answer.append("<sup>").append(buf[i]).append("</sup>");
				} else {
					// A digit not followed by a sign is lowered by 3 points, e.g. the 6 in "C6".
					c.setTextRise(-1 * textRise); // subscripts
					answer.append("<sub>").append(buf[i]).append("</sub>");
				}
				phrase.add(c);

			} else if ((buf[i] >= 'A') && (buf[i] <= 'Z')) {
				// a capital letter that follows another capital letter is
				// lowercased
				if ((i > 0) && (buf[i - 1] >= 'A') && (buf[i - 1] <= 'Z')) {
					newchar = Character.toLowerCase(buf[i]);
					c = new Chunk(newchar, new Font(Font.TIMES_ROMAN,
							DEFAULT_FONT_SIZE, Font.NORMAL));
					answer.append(newchar);
				} else {
					c = new Chunk(buf[i], new Font(Font.TIMES_ROMAN,
							DEFAULT_FONT_SIZE, Font.NORMAL));
					answer.append(buf[i]);
				}
				phrase.add(c);
			} else {
				c = new Chunk(buf[i], new Font(Font.TIMES_ROMAN,
						DEFAULT_FONT_SIZE, Font.NORMAL));
				if ((buf[i] == '+') || (buf[i] == '-')) {
					c.setTextRise(textRise); // superscripts
					answer.append("<sup>").append(buf[i]).append("</sup>");
				} else {
					answer.append(buf[i]);
				}
				phrase.add(c);
			}

		}
		return phrase;
	}

	/**
	 * Needs the session attributes set by putInSession; a missing "results" or "exptype" attribute
	 * throws before any table is added, and that failure ends in the empty-buffer exception below.
	 */
	protected ByteArrayOutputStream generatePDFDocumentBytes(
			HttpServletRequest req, ServletContext ctx)
			throws DocumentException {

		// retrieve result
		String strId = req.getParameter("strId");
		HttpSession session = req.getSession();
		TreeMap results = (TreeMap) session.getAttribute("results");
		TreeMap domains = (TreeMap) session.getAttribute("domains");
		ArrayList scopFields = (ArrayList) session.getAttribute("scopFields");
		ArrayList cathFields = (ArrayList) session.getAttribute("cathFields");
		String seqSs = (String) session.getAttribute("seqSs");
		String seq = (String) session.getAttribute("seq");
		String pubmedAbs = (String) session.getAttribute("pubmedAbs");
		String exptype = (String) session.getAttribute("exptype");
		// Document and writer are kept in local variables so the catch blocks can close whichever
		// is still open.
		Document doc = new Document();
		ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();
		PdfWriter docWriter = null;

		try {
			docWriter = PdfWriter.getInstance(doc,
					baosPDF);
			doc.addAuthor("Protein Data Bank");
			doc.addCreationDate();
			doc.addProducer();
			doc.addCreator("Protein Data Bank");
			doc.addTitle("Structure Explorer");
			doc.addKeywords(new StringBuilder("pdf, pdb, protein, structure, explorer, ").append(strId).toString());

			// set page size to letter
			float margin = 0.5f;
			doc.setPageSize(PageSize.LETTER);
			doc.setMargins(margin, margin, margin, margin);

			// The false argument leaves page numbers out; the footer is set before open() so it
			// applies from the first page.
			HeaderFooter footer = new HeaderFooter(new Phrase(new StringBuilder(
					"\u00a9 RCSB [").append(new Date()).append("]").append(
					"        http://rcsb.obnomex.org/pdb").append(
					"                                                            ")
					.append("Custom Structure Report Printout for ").append(
							strId).toString(), new Font(Font.TIMES_ROMAN,
					this.FOOTER_FONT_SIZE, Font.NORMAL)), false);
			doc.setFooter(footer);

			// open doc
			doc.open();
			// Document-level JavaScript run by the viewer on opening, asking it to print.
			PdfAction jAction = PdfAction
					.javaScript("this.print(true);serpdfwin.close();\r",
							docWriter);
			docWriter.addJavaScript(jAction);
			String imagePath = null;

			Image bioPicture = null;
			String imageDirectory = PdbProperties.get("images");
			// The id is lower-cased and URL-encoded to form the image file name, e.g. "1ABC"
			// becomes "1abc".
			String imageId = URLEncoder.encode(strId.toLowerCase(), "UTF-8");
			// relative path
			imagePath = new StringBuilder("http://").append(
					req.getLocalName()).append(":").append(
					req.getLocalPort()).append(imageDirectory).append(
					imageId).append("_bio_r_250.jpg").toString();

			// if path is full, then use it
			if (imageDirectory.indexOf("http:") >= 0) {
				imagePath = new StringBuilder(imageDirectory).append(
						imageId).append("_bio_r_250.jpg")
						.toString();

			}
			try {

				// Any failure to load leaves bioPicture null, and printImage then gives an empty
				// cell in its place.
				bioPicture = Image.getInstance(new URL(imagePath));
			} catch (Exception e) {
				System.out.println("no bio image");
			}
				// Declared here so the section blocks below reuse the same variables for each
				// table.
				Table table;
				int[] headerWidths;
				// image info
				if (exptype.equalsIgnoreCase("nmr")) {
					// One title cell spanning all 3 columns, then empty, image, empty fill the
					// single image row.
					table = new Table(3);
					headerWidths = new int[] { 275, 250, 275 };
					table.setWidths(headerWidths);
					table.setBorderWidth(0);
					table.setBorderColor(new Color(0, 0, 0));
					table.setPadding(1);
					table.setSpacing(1);
					// print title and header
					Cell cell;
					table.addCell(printReportTitle(strId, 3));
					table.endHeaders();

					// headers
					cell = this.printImageTitle("BIOLOGICAL MOLECULE", 3);
					table.addCell(cell);
					cell = this.printEmptyCell(1);
					table.addCell(cell);
					cell = this.printImage(bioPicture, 1);
					table.addCell(cell);
					table.addCell(printEmptyCell(1));
					doc.add(table);
				} else {
					Image asymPicture = null;

					// relative path
					imagePath = new StringBuilder("http://").append(
							req.getLocalName()).append(":").append(
							req.getLocalPort()).append(imageDirectory).append(
							imageId).append("_asym_r_250.jpg")
							.toString();

					// if path is full, then use it
					if (imageDirectory.indexOf("http:") >= 0) {
						imagePath = new StringBuilder(imageDirectory).append(
								imageId).append("_asym_r_250.jpg")
								.toString();
					}
					try {
						asymPicture = Image.getInstance(new URL(imagePath));
					} catch (Exception e) {
						System.out.println("no asym image");
					}

					// Two titles of span 3 fill the 6 columns, then empty, asymmetric image,
					// empty, empty, biological image, empty fill the image row.
					Table table1 = new Table(6);
					int[] headerWidths1 = { 100, 250, 50, 50, 250, 100 };
					table1.setWidths(headerWidths1);
					table1.setBorderWidth(0);
					table1.setBorderColor(new Color(0, 0, 0));
					table1.setPadding(1);
					table1.setSpacing(1);
					// print title and header
					Cell cell1;

					table1.addCell(printReportTitle(strId, 6));
					table1.endHeaders();

					// headers
					cell1 = this.printImageTitle("ASYMMETRIC UNIT", 3);
					table1.addCell(cell1);
					cell1 = this.printImageTitle("BIOLOGICAL UNIT", 3);
					table1.addCell(cell1);
					table1.addCell(printEmptyCell(1));
					cell1 = this.printImage(asymPicture, 1);
					table1.addCell(cell1);
					table1.addCell(printEmptyCell(1));
					table1.addCell(printEmptyCell(1));
					cell1 = this.printImage(bioPicture, 1);
					table1.addCell(cell1);
					table1.addCell(printEmptyCell(1));
					doc.add(table1);
				}
			// Unlike the other sections this one has no row-count check, so an empty summary still
			// prints its title cell.
			if (results.containsKey("VStructureSummary")) {
				table = new Table(2);
				headerWidths = new int[] { 150, 650 };
				table.setWidths(headerWidths);
				table.setBorderWidth(0);
				table.setBorderColor(new Color(0, 0, 0));
				table.setPadding(1);
				table.setSpacing(1);
				PdbCachedRowSet pcs = (PdbCachedRowSet) results
						.get("VStructureSummary");
				ResultSetMetaData rsmd = pcs.getMetaData();
				// Rewinds the cursor so a row set read earlier still yields all its rows.
				pcs.beforeFirst();
				Cell cell = this.writeHeaderCell("STRUCTURE SUMMARY");
				cell.setVerticalAlignment(Table.ALIGN_TOP);
				table.addCell(cell);

				Phrase ssPhrase = new Phrase("");
				while (pcs.next()) {
					for (int i = 1; i <= rsmd.getColumnCount(); i++) {
						// Column names become titles by replacing underscores and upper-casing,
						// e.g. "date_original" becomes "DATE ORIGINAL" before the rename below.
						String col = rsmd.getColumnName(i).replaceAll("_", " ")
								.toUpperCase();
						if (col.equalsIgnoreCase("DATE ORIGINAL")) {
							col = "DEPOSITION DATE";
						} else if (col.equalsIgnoreCase("DATE REVISION")) {
							col = "RELEASE DATE";
						}
						Chunk tempChunk = new Chunk(new StringBuilder(col)
								.append(": ").toString(), new Font(
								Font.TIMES_ROMAN, this.DEFAULT_FONT_SIZE,
								Font.BOLD));
						ssPhrase.add(tempChunk);
						// A null column value prints "n/a", as in the other tables.
						tempChunk = new Chunk(new StringBuilder(pcs
								.getObject(i) == null ? "n/a" : pcs.getObject(i).toString()).append("\n")
								.toString(), new Font(Font.TIMES_ROMAN,
								this.DEFAULT_FONT_SIZE, Font.NORMAL));
						ssPhrase.add(tempChunk);
					}
					cell = new Cell(ssPhrase);
					cell.setColspan(1);
					table.addCell(cell);
				}
				doc.add(table);
			}

			if (results.containsKey("VSequence")) {
				table = this.getMultiRowTable("VSequence", "SEQUENCE DETAILS",
						results);
				if (table != null) {
					doc.add(table);
				}
			}
			// The length check skips the empty string putInSession stores when no chain has
			// secondary-structure data.
			if ((seqSs != null) && (seqSs.length() > 1)) {
				table = printString(seqSs, "SEQUENCE-SECONDARY STRUCTURE");
				if (table != null) {
					doc.add(table);
				}
			}
			if ((seq != null) && (seq.length() > 1)) {
				table = printString(seq, "SEQUENCE");
				if (table != null) {
					doc.add(table);
				}
			}
			// SCOP and CATH are printed only when putDomains found domains for that method.
			if ((domains != null) && (domains.size() > 0)
					&& domains.containsKey("SCOP")) {
				table = printScopCath("SCOP", "SCOP CLASSIFICATION", scopFields,
						domains);
				if (table != null) {
					doc.add(table);
				}
			}
			if ((domains != null) && (domains.size() > 0)
					&& domains.containsKey("CATH")) {
				table = printScopCath("CATH", "CATH CLASSIFICATION", cathFields,
						domains);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VLigand")) {
				table = this.getMultiRowTable("VLigand", "LIGANDS", results);
				if (table != null) {
					doc.add(table);
				}
			}
			// Sections with one record per entry use getSingleRowTable, which stacks name and
			// value lines in one cell; those with several records use getMultiRowTable, with one
			// row per record.
			if (results.containsKey("VCrystallizationDescription")) {
				table = this.getSingleRowTable("VCrystallizationDescription",
						"CRYSTALLIZATION DESCRIPTION", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VUnitCellDimension")) {
				table = this.getSingleRowTable("VUnitCellDimension",
						"UNIT CELL DIMENSIONS", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VDataCollectionDetail")) {
				table = this.getSingleRowTable("VDataCollectionDetail",
						"DATA COLLECTION DETAILS", results);
				if (table != null) {
					doc.add(table);
				}
			}

			if (results.containsKey("VRefinementDetail")) {
				table = this.getSingleRowTable("VRefinementDetail",
						"REFINEMENT DETAILS", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VRefinementParameter")) {
				table = this.getSingleRowTable("VRefinementParameter",
						"REFINEMENT PARAMETERS", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VNmrRepresentative")) {
				table = this.getSingleRowTable("VNmrRepresentative",
						"REPRESENTATIVE MODEL CHOICE RATIONALE", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VNmrSpectrometer")) {
				table = this.getMultiRowTable("VNmrSpectrometer",
						"SPECTROMETER INFO", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VNmrExptlSample")) {
				table = this.getSingleRowTable("VNmrExptlSample",
						"SAMPLE CONDITIONS", results);
				if (table != null) {
					doc.add(table);
				}
			}

			if (results.containsKey("VNmrSoftware")) {
				table = this.getSingleRowTable("VNmrSoftware",
						"SOFTWARE USED IN EXPERIMENT", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VNmrRefine")) {
				table = this.getSingleRowTable("VNmrRefine",
						"NMR REFINEMENT INFORMATION", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VNmrEnsemble")) {
				table = this.getSingleRowTable("VNmrEnsemble",
						"NMR ENSEMBLE INFORMATION", results);
				if (table != null) {
					doc.add(table);
				}
			}

			if (results.containsKey("VBiologicalDetail")) {
				table = this.getMultiRowTable("VBiologicalDetail",
						"BIOLOGICAL DETAILS", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VGenomeDetail")) {
				table = this.getMultiRowTable("VGenomeDetail",
						"GENOME DETAILS", results);
				if (table != null) {
					doc.add(table);
				}
			}
			if (results.containsKey("VCitation")) {
				table = this.getSingleRowTable("VCitation",
						"PRIMARY CITATION", results);
				if (table != null) {
					doc.add(table);
				}
			}
			// The abstract is placed straight after the primary citation it belongs to.
			if ((pubmedAbs != null) && (pubmedAbs.length() > 1)) {
				table = printString(pubmedAbs, "PUBMED ABSTRACT");
				if (table != null) {
					doc.add(table);
				}
			}

			if (results.containsKey("VOtherCitation")) {
				table = this.getMultiRowTable("VOtherCitation",
						"OTHER CITATIONS", results);
				if (table != null) {
					doc.add(table);
				}
			}

			// The document is closed before its writer, and both are set to null so a later
			// exception does not close them a second time.
			doc.close();
			doc = null;
			docWriter.close();
			docWriter = null;

		} catch (DocumentException dex) {
			// The partial output is discarded before closing, and the exception is passed on to
			// doPost.
			baosPDF.reset();
			if (doc != null) {
				doc.close();
			}
			if (docWriter != null) {
				docWriter.close();
			}
			throw dex;
		} catch (Exception e) {
			e.printStackTrace();
			if (doc != null) {
				doc.close();
			}
			if (docWriter != null) {
				docWriter.close();
			}
			baosPDF.reset();
		}
		// An empty buffer is reported as a DocumentException naming its size, which doPost turns
		// into the HTML error page.
		if (baosPDF.size() < 1) {
			throw new DocumentException(new StringBuilder("document has ")
					.append(baosPDF.size()).append(" bytes").toString());
		}
		return baosPDF;
	}

	/**
	 * Marked as a header cell so that endHeaders() in the caller treats the title row as the
	 * table's header.
	 */
	protected Cell printReportTitle(String strId, int colSpan)
			throws DocumentException, SQLException {
		Cell cell = new Cell(new Phrase(new StringBuilder(
				"Custom Structure Report Printout for ").append(strId)
				.toString(), new Font(Font.TIMES_ROMAN, this.TITLE_FONT_SIZE,
				Font.BOLD)));
		cell.setHorizontalAlignment(Table.ALIGN_CENTER);
		cell.setVerticalAlignment(Table.ALIGN_MIDDLE);
		cell.setHeader(true);
		cell.setColspan(colSpan);
		cell.setBackgroundColor(new Color(192, 192, 192)); // grey highlight
		return cell;
	}

	protected Cell printImageTitle(String title, int colSpan)
			throws DocumentException, SQLException {
		Cell cell = new Cell(new Phrase(title, new Font(Font.TIMES_ROMAN,
				this.HEADER_FONT_SIZE, Font.BOLD)));
		cell.setHorizontalAlignment(Table.ALIGN_CENTER);
		cell.setVerticalAlignment(Table.ALIGN_MIDDLE);
		cell.setColspan(colSpan);
		cell.setBackgroundColor(new Color(192, 192, 192)); // grey highlight
		return cell;
	}

	/**
	 * A null image gives an empty borderless cell, so the row keeps its column count.
	 */
	protected Cell printImage(Image image, int colSpan)
			throws DocumentException, SQLException {
		Cell cell;
		if (image != null) {
			cell = new Cell(image);
		} else {
			cell = new Cell();
		}
		cell.setColspan(1);
		cell.setBorderWidth(0);
		cell.setHorizontalAlignment(Table.ALIGN_CENTER);
		cell.setBorderColor(new Color(255, 255, 255));
		return cell;
	}

	/**
	 * Borderless blank cell used to pad the image rows on both sides of each picture.
	 */
	protected Cell printEmptyCell(int colSpan) throws DocumentException,
			SQLException {
		Cell cell = new Cell(new Phrase("", new Font(Font.TIMES_ROMAN,
				this.DEFAULT_FONT_SIZE, Font.NORMAL)));
		cell.setHorizontalAlignment(Table.ALIGN_CENTER);
		cell.setVerticalAlignment(Table.ALIGN_MIDDLE);
		cell.setColspan(colSpan);
		cell.setBorderWidth(0);
		return cell;
	}

	/**
	 * Print a string (e.g. Sequence - Secondary Structure)
	 * 
	 * @throws DocumentException
	 * @throws SQLException
	 * 
	 */
	protected Table printString(String printable, String header)
			throws DocumentException, SQLException {

		Table table = new Table(2);
		int[] headerWidths = { 150, 650 };
		table.setWidths(headerWidths);
		table.setBorderWidth(0);
		table.setBorderColor(new Color(0, 0, 0));
		table.setPadding(1);
		table.setSpacing(1);

		Cell cell = this.writeHeaderCell(header);
		cell.setVerticalAlignment(Table.ALIGN_TOP);
		table.addCell(cell);

		Phrase ssPhrase = new Phrase(printable, new Font(Font.COURIER,
				this.DEFAULT_FONT_SIZE, Font.NORMAL));
		cell = new Cell(ssPhrase);
		cell.setColspan(1);

		table.addCell(cell);
		return table;
	}

	protected Table getMultiRowTable(String report, String header, TreeMap results) throws DocumentException, SQLException {
		Cell cell;
		PdbCachedRowSet pcs = (PdbCachedRowSet) results.get(report);
		// Returns null for a report with no rows, and the caller then adds nothing.
		if (pcs.size() == 0) { // no rows
			return null;
		}
		ResultSetMetaData rsmd = pcs.getMetaData();
		// One column for the section title plus one per result column.
		Table table = new Table(rsmd.getColumnCount() + 1);
		int[] headerWidths = new int[rsmd.getColumnCount() + 1];
		headerWidths[0] = 150;
		for (int i = 1; i < (rsmd.getColumnCount() + 1); i++) {
			// The 650 width units are shared equally, e.g. 3 columns get 216 each, leaving the
			// total at 798 with the title's 150.
			headerWidths[i] = 650 / rsmd.getColumnCount(); // divide remaining
			// width among the
			// columns
		}
		// Fills any row left short with empty cells so the grid stays rectangular.
		table.setAutoFillEmptyCells(true);
		table.setWidths(headerWidths);
		table.setBorderWidth(0);
		table.setBorderColor(new Color(0, 0, 0));
		table.setPadding(1);
		table.setSpacing(1);
		// specify our header

		cell = this.writeHeaderCell(header);
		cell.setVerticalAlignment(Table.ALIGN_TOP);
		// Spans the column-header row and one row per record, so the title stays in the left
		// column for the whole section.
		cell.setRowspan(pcs.size() + 1); // one row per record + 1 row of column headers
		table.addCell(cell);

		// write the column headers
		pcs.beforeFirst();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			String col = rsmd.getColumnName(i).replaceAll("_", " ")
					.toUpperCase();
			cell = this.writeColHeaderCell(col, Table.ALIGN_CENTER);
			table.addCell(cell);
		}
		while (pcs.next()) {
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {

				// Only the ligand_formula column goes through chemFormulaString; null values in
				// any column print "n/a".
				if (rsmd.getColumnName(i).equals("ligand_formula")) {
					cell = new Cell(chemFormulaString(pcs.getObject(i) == null ? "n/a" : pcs.getObject(i).toString()));
				} else {
					cell = new Cell(new Phrase(pcs.getObject(i) == null ? "n/a" : pcs.getObject(i).toString(), new Font(
							Font.TIMES_ROMAN, this.DEFAULT_FONT_SIZE, Font.NORMAL)));
				}
				cell.setHorizontalAlignment(Table.ALIGN_CENTER);
				cell.setVerticalAlignment(Table.ALIGN_TOP);
				table.addCell(cell);
			}

		}
		return table;
	}

	/**
	 * Gives a two-column table with the section title on the left and, for each record, one cell
	 * of "COLUMN: value" lines; null when the report has no rows.
	 */
	protected Table getSingleRowTable(String report, String header, TreeMap results) throws DocumentException, SQLException {

		Table table = new Table(2);
		int[] headerWidths = { 150, 650 };
		table.setWidths(headerWidths);
		table.setBorderWidth(0);
		table.setBorderColor(new Color(0, 0, 0));
		table.setPadding(1);
		table.setSpacing(1);

		PdbCachedRowSet pcs = (PdbCachedRowSet) results.get(report);
		if (pcs.size() == 0) { // no rows
			return null;
		}
		ResultSetMetaData rsmd = pcs.getMetaData();
		pcs.beforeFirst();
		Cell cell = this.writeHeaderCell(header);
		cell.setVerticalAlignment(Table.ALIGN_TOP);
		table.addCell(cell);
		Chunk tempChunk;
		Phrase ssPhrase = new Phrase("");
		while (pcs.next()) {
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				String col = rsmd.getColumnName(i).replaceAll("_", " ")
						.toUpperCase();
				tempChunk = new Chunk(new StringBuilder(col).append(": ")
						.toString(), new Font(Font.TIMES_ROMAN,
						this.DEFAULT_FONT_SIZE, Font.BOLD));
				ssPhrase.add(tempChunk);
				tempChunk = new Chunk(new StringBuilder(
						pcs.getObject(i) == null ? "n/a" : pcs.getObject(i)
								.toString()).append("\n").toString(), new Font(
						Font.TIMES_ROMAN, this.DEFAULT_FONT_SIZE, Font.NORMAL));
				ssPhrase.add(tempChunk);
			}
			cell = new Cell(ssPhrase);
			cell.setColspan(1);
			table.addCell(cell);
		}
		return table;
	}

	/**
	 * Returns null when the method has no domains or the field list is missing or empty; each
	 * domain's details must hold a value under every field, as toString is called on it.
	 */
	protected Table printScopCath(String report, String header, ArrayList fields, TreeMap domains) throws DocumentException {
		Cell cell;
		TreeMap tm = (TreeMap) domains.get(report);
		if ((tm == null) || (fields == null) || (fields.size() == 0)) {
			return null;
		}
		Table table = new Table(fields.size() + 2); // one column for the
		// header, one for the domain info, one per field
		int[] headerWidths = new int[fields.size() + 2];
		headerWidths[0] = 150;
		for (int i = 1; i < (fields.size() + 2); i++) {
			// With 6 SCOP fields each of the 7 data columns gets 650 / 6 + 1 = 109 units, beside
			// the title's 150.
			headerWidths[i] = (650 / fields.size()) + 1;
		}
		table.setAutoFillEmptyCells(true);
		table.setWidths(headerWidths);
		table.setBorderWidth(0);
		table.setBorderColor(new Color(0, 0, 0));
		table.setPadding(1);
		table.setSpacing(1);

		cell = this.writeHeaderCell(header);
		cell.setVerticalAlignment(Table.ALIGN_TOP);
		// Spans the column-header row and one row per domain.
		cell.setRowspan(tm.size() + 1); // rows contain details of each of the
		// domains + 1 for the second
		// header
		table.addCell(cell);

		cell = this.writeColHeaderCell("DOMAIN INFO", Table.ALIGN_CENTER);
		table.addCell(cell);

		// headers
		for (int i = 0; i < fields.size(); i++) {
			String col = fields.get(i).toString();
			cell = this.writeColHeaderCell(col, Table.ALIGN_CENTER);
			table.addCell(cell);
		}
		// data
		Iterator tmi = tm.keySet().iterator();
		while (tmi.hasNext()) {
			// The TreeMap keys come out in sorted order, so domains are listed by id.
			String domainInfo = tmi.next().toString();
			cell = new Cell(new Phrase(domainInfo, new Font(Font.TIMES_ROMAN,
					this.DEFAULT_FONT_SIZE, Font.NORMAL)));
			cell.setHorizontalAlignment(Table.ALIGN_CENTER);
			cell.setVerticalAlignment(Table.ALIGN_TOP);
			table.addCell(cell);
			TreeMap details = (TreeMap) tm.get(domainInfo);
			for (int i = 0; i < fields.size(); i++) {
				cell = new Cell(new Phrase(details.get(fields.get(i).toString())
						.toString(), new Font(Font.TIMES_ROMAN,
						this.DEFAULT_FONT_SIZE, Font.NORMAL)));
				cell.setHorizontalAlignment(Table.ALIGN_CENTER);
				cell.setVerticalAlignment(Table.ALIGN_TOP);
				table.addCell(cell);
			}
		}
		return table;
	}

	/**
	 * Gives a two-column table of the request's headers, sorted by name through the TreeMap, with
	 * a missing value shown as an empty string.
	 */
	protected Element makeHTTPHeaderInfoElement(HttpServletRequest req) {

		Map mapHeaders = new TreeMap();

		// request headers
		String strHeaderName = null;
		String strHeaderValue = null;
		Enumeration enumHeaderNames = req.getHeaderNames();
		while (enumHeaderNames.hasMoreElements()) {
			strHeaderName = (String) enumHeaderNames.nextElement();
			strHeaderValue = req.getHeader(strHeaderName);
			if (strHeaderValue == null) {
				strHeaderValue = "";
			}
			mapHeaders.put(strHeaderName, strHeaderValue);
		} // end while more header names
		return makeTableFromMap("HTTP header name", "HTTP header value",
				mapHeaders);
	}

	/**
	 * Collects general request details into a sorted two-column table; null values such as an
	 * absent query string print as empty cells.
	 */
	protected Element makeGeneralRequestDetailsElement(HttpServletRequest req) {
		Map mapRequestDetails = new TreeMap();
		mapRequestDetails.put("Scheme", req.getScheme());
		mapRequestDetails.put("HTTP method", req.getMethod());
		mapRequestDetails.put("AuthType", req.getAuthType());
		mapRequestDetails.put("QueryString", req.getQueryString());
		mapRequestDetails.put("ContextPath", req.getContextPath());
		mapRequestDetails.put("Request URI", req.getRequestURI());
		mapRequestDetails.put("Protocol", req.getProtocol());
		mapRequestDetails.put("Remote address", req.getRemoteAddr());
		mapRequestDetails.put("Remote host", req.getRemoteHost());
		mapRequestDetails.put("Server name", req.getServerName());
		mapRequestDetails.put("Server port", new StringBuilder().append(
				req.getServerPort()).toString());
		mapRequestDetails.put("Preferred locale", req.getLocale().toString());
		return makeTableFromMap("Request info", "Value", mapRequestDetails);
	}
	
	protected Element makeHTTPParameterInfoElement(HttpServletRequest req) {
		Map mapParameters = null;
		// Copying into a TreeMap sorts the parameters by name; each value is a String array.
		mapParameters = new TreeMap(req.getParameterMap());

		return makeTableFromMap("HTTP parameter name", "HTTP parameter value",
				mapParameters);
	}

	/**
	 * Gives a bordered two-column table with the given titles as its header row and one row per
	 * map entry in the map's key order.
	 */
	private static Table makeTableFromMap(String firstColumnTitle,
			String secondColumnTitle, Map m) {
		Table tab = null;
		try {
			tab = new Table(2);
		} catch (BadElementException ex) {
			throw new RuntimeException(ex);
		}
		tab.setBorderWidth(1);
		tab.setPadding(5);
		tab.setSpacing(5);

		tab.addCell(new Cell(firstColumnTitle));
		tab.addCell(new Cell(secondColumnTitle));
		tab.endHeaders();

		if (m.keySet().size() == 0) {
			Cell c = new Cell("none");
			// An empty map gives a single "none" cell spanning both columns.
			c.setColspan(tab.getColumns());
			tab.addCell(c);
		} else {
			Iterator iter = m.keySet().iterator();
			String strName = null;
			String strValue = null;
			while (iter.hasNext()) {
				strName = (String) iter.next();

				Object value = m.get(strName);

				strValue = null;
				if (value == null) {
					strValue = "";
				} else {
					// Parameter maps hold String arrays; other values print through toString.
					if (value instanceof String[]) {
						String[] aValues = (String[]) value;
						// only the first value is shown
						strValue = aValues[0];

					} else {
						strValue = value.toString();
					}
				}

				tab.addCell(new Cell(strName));
				tab.addCell(new Cell(strValue));
			}

		}
		return tab;
	}

}
