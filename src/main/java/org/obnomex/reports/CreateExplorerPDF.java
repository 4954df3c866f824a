/*
 * Builds a structure summary PDF from request parameters and sends it to the client as an inline
 * download. GET and POST both go to doPost, which has generatePDFDocumentBytes build the whole
 * document in an in-memory buffer and then copies that buffer to the response behind PDF headers.
 * The document is a run of nested iText tables, one section at a time: a summary block with a
 * fetched image, unit cell, NMR details, descriptions, chemical components, then classification
 * and GO sections. Most of those sections take several parallel delimited strings, one per column,
 * and use them up entry by entry, so row i takes entry i from every list. If building fails, the
 * buffer ends up empty; that becomes a DocumentException, which doPost turns into an HTML error
 * page.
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
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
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

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
 * Servlet whose only instance state is the font size fields below, which every request reads and
 * none writes. Each request's document, writer and buffer are local to generatePDFDocumentBytes,
 * so concurrent requests do not share layout objects.
 */
public class CreateExplorerPDF extends HttpServlet {

	private static final long serialVersionUID = 1273492059300754010L;

	/**
	 * Point sizes shared by the builders: DEFAULT_FONT_SIZE for value cells in most sections,
	 * HEADER_FONT_SIZE for every cell made by writeHeaderPCell, FOOTER_FONT_SIZE for the page
	 * footer text.
	 */
	int DEFAULT_FONT_SIZE=7;
	int HEADER_FONT_SIZE=10;
	int TITLE_FONT_SIZE=14;
	int FOOTER_FONT_SIZE=5;
	/**
	 * Sends GET to the POST handler so that both methods read the same parameters and return the
	 * same PDF.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException {

		doPost(req,resp);
	}

	/**
	 * Builds the PDF before writing any response header, so on failure nothing PDF-related has
	 * been committed and the error page can still set its own content type.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException {

		// Check the request parameters to get the PDB ID

		String strId = req.getParameter("strId");


		// Kept outside the try so the finally block can empty it whether or not generation
		// succeeded; it stays null only if generatePDFDocumentBytes throws.
		ByteArrayOutputStream baosPDF = null;

		try {

			// Generate a PDF document as a byte buffer
			PdbLogger.debug("About to generate the PDF");
			// Either returns a non-empty buffer or throws DocumentException, because
			// generatePDFDocumentBytes checks the size itself, so the size calls below never see
			// an empty buffer.
			baosPDF = generatePDFDocumentBytes(req, getServletContext());
			PdbLogger.debug("Size of Buffer = " + baosPDF.size());

			// Set the filename.
			StringBuffer sbFilename = new StringBuffer();
			// The filename is the raw strId plus the extension, so an id of 1ABC gives 1ABC.pdf; a
			// missing strId gives the text null.pdf through StringBuffer.append.
			sbFilename.append(strId);
			sbFilename.append(".pdf");

			// Set the content type to PDF

			resp.setContentType("application/pdf");

			// An expired date plus must-revalidate tells caches not to reuse this response, since
			// each request builds its PDF from its own parameters.
			resp.setHeader("Expires", "0");
			resp.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			resp.setHeader("Pragma", "public");

			PdbLogger.debug("Set respond Header types");
			// The Content-Disposition value, using the filename from above.
			StringBuffer sbContentDispValue = new StringBuffer();
			// Makes the header value "inline; filename=1ABC.pdf" for id 1ABC: inline asks the
			// browser to show the PDF rather than save it, and the filename is what a save would
			// suggest.
			sbContentDispValue.append("inline");
			sbContentDispValue.append("; filename=");
			sbContentDispValue.append(sbFilename);

			PdbLogger.debug("Content Disposition = " + sbContentDispValue.toString());
			
			resp.setHeader("Content-disposition", sbContentDispValue.toString());

			// The exact byte count is known up front because the whole document is buffered, so
			// the length header can be set before the body starts.
			resp.setContentLength(baosPDF.size());

			// get the servlet output stream. We use this below to
			// write the buffer to
			ServletOutputStream sos;
			// Once the output stream has been taken, getWriter can no longer be used on this
			// response; the catch below can only be reached from the generation call, which comes
			// before this line.
			sos = resp.getOutputStream();
			PdbLogger.debug("SOS Grabbed from the Response Output Stream. About to write to the sos");
			
			// Write the output buffer containing the PDF document to
			// the servlet output stream.
			baosPDF.writeTo(sos);
			PdbLogger.debug("baosPDF.writeTo(sos) completed. size=" + baosPDF.size());
			// Pushes the buffered bytes to the client at once rather than waiting for the
			// container to flush when the request ends.
			sos.flush();
			PdbLogger.debug("SOS Flushed");

		} catch (DocumentException dex) {
			// Display this message on the page... no download!
			resp.setContentType("text/html");
			// Reached only when generation failed, so no bytes of PDF have been written and the
			// writer is still free to use; the client gets an HTML page naming the exception
			// class.
			PrintWriter writer = resp.getWriter();
			writer.println(this.getClass().getName() + " caught an exception: " + dex.getClass().getName() + "<br>");
			writer.println("<pre>");
			// Writes the full stack trace into a pre block so that its line breaks show in the
			// browser.
			dex.printStackTrace(writer);
			writer.println("</pre>");
		} finally {
			// Release the buffer contents
			if (baosPDF != null)
				baosPDF.reset();
		}
	}


	/**
	 * Wraps the text in a plain Times Roman cell of the given point size with default alignment
	 * and borders. Any exception is printed and the method returns null, which the caller then
	 * hands to addCell.
	 */
	private PdfPCell writeDataPCell(String name,int Size) {
		PdfPCell cell =null;	
		try	{
			// A null name is passed on to Phrase unchanged; callers such as addNmrDetails pass
			// request parameters that may be null.
			cell = new PdfPCell(new Phrase(name, new Font(Font.TIMES_ROMAN, Size, Font.NORMAL)));	
		}	catch(Exception e)	{
			e.printStackTrace();			
		}			
		return cell;
	}

	/**
	 * Full form of the header cell builder: bold Times Roman at HEADER_FONT_SIZE in the given text
	 * colour, spanning colspan columns, aligned to the top and filled with backgroundColor.
	 * HorizontalPosition takes an Element alignment constant such as ALIGN_RIGHT for section
	 * labels or ALIGN_CENTER for column titles. The shorter overloads below fill in the missing
	 * arguments step by step and end here.
	 */
	private PdfPCell writeHeaderPCell(String name,int HorizontalPosition,int colspan,Color color,Color backgroundColor) {
		PdfPCell cell =null;	
		try	{
			cell = new PdfPCell(new Phrase(name, new Font(Font.TIMES_ROMAN, HEADER_FONT_SIZE, Font.BOLD,color)));
			cell.setColspan(colspan);
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(HorizontalPosition);
			// As with writeDataPCell, an exception inside this block is printed and null is
			// returned instead of a cell.
			cell.setBackgroundColor(backgroundColor);
		}	catch(Exception e)	{
			e.printStackTrace();			
		}			
		return cell;
	}

	/**
	 * Defaults the background to light grey (192,192,192), the shading used by every header cell
	 * made through the shorter overloads.
	 */
	private PdfPCell writeHeaderPCell(String name,int HorizontalPosition,int colspan,Color color) {
		return writeHeaderPCell( name,HorizontalPosition,colspan,color,new Color(192,192,192) );
	}
	/**
	 * Defaults the text colour to black, so the label is black on grey.
	 */
	private PdfPCell writeHeaderPCell(String name,int HorizontalPosition,int colspan) {
		return writeHeaderPCell( name,HorizontalPosition,colspan,new Color(0,0,0) );
	}
	/**
	 * Defaults to a single column, giving a one-column black-on-grey header aligned as asked.
	 */
	private PdfPCell writeHeaderPCell(String name,int HorizontalPosition) {
		return writeHeaderPCell( name,HorizontalPosition,1 );
	}

	/**
	 * Uses BigDecimal to format numbers based on the number of places desired,
	 * rounding half up.
	 * 
	 * @param Number the number as a string
	 * @param decimalPlaces the number of decimal places
	 * @return the formatted number
	 * 
	 */
	private String formatNumber(String Number,int decimalPlaces) {
		// The string must be a valid BigDecimal literal or the constructor throws
		// NumberFormatException; for example "3.14159" with 2 places becomes 3.14, "2.345" becomes
		// 2.35 and "2" becomes 2.00.
		BigDecimal temp=new BigDecimal(Number);
		// setScale returns a new value rather than changing temp, hence the reassignment;
		// ROUND_HALF_UP rounds an exact 5 away from zero.
		temp=temp.setScale(decimalPlaces,BigDecimal.ROUND_HALF_UP);
		return temp.toString();
	}

	/**
	 * Builds a phrase for a chemical formula: digits are lowered as subscripts,
	 * or raised as superscripts when followed by + or -; + and - are raised.
	 * A 1 followed by a space, - or + is left out.
	 * 
	 */
	private Phrase chemFormulaString(String text) {
		// Starts with an empty phrase and adds one size-6 Times Roman chunk per kept character, so
		// the result can mix normal, raised and lowered glyphs.
		Phrase phrase = new Phrase("");
		Chunk chunk = new Chunk("");
		// Points by which charges and charge digits are raised, and ordinary digits lowered when
		// the value is negated.
		int textRise=3;

		StringBuffer answer = new StringBuffer();

		// The literal text null, in any case and with surrounding spaces, is treated as missing
		// and shown as n/a.
		if (!text.trim().equalsIgnoreCase("null")) {
			// A space is added at the end so that every real character has a following character;
			// lookups of buf[i + 1] then stay inside the array, and a trailing 1 is followed by
			// that space.
			char[] buf = (text + " ").toCharArray();

			for (int i = 0; i < buf.length; i++) {
				// Drops a 1 only when the next character is a space, - or +, so a one-atom count
				// or a unit charge is left out. For "NA 1+" the 1 is skipped and only the + is
				// raised; in "C6 H12 O6" the 1 of 12 is kept because a 2 follows it.
				if (buf[i]!='1' || (buf[i+1]!=' ' && buf[i+1] != '-' && buf[i+1] !='+')) {
					// Skip a 1 followed by a space, -, or +
					if (buf[i] >= '0' && buf[i] <= '9') { // 0-9
						chunk = new Chunk(buf[i], new Font(Font.TIMES_ROMAN, 6,Font.NORMAL));
						// A digit directly before a sign is part of a charge, so in "FE 3+" the 3
						// is raised together with the + that follows it.
						if (buf[i + 1] == '+' || buf[i + 1] == '-') {
							chunk.setTextRise(textRise);
							answer.append("<sup>");
							answer.append(buf[i]);
							answer.append("</sup>");
						} else {
							// Any other digit is an atom count and is lowered by the same amount,
							// giving the usual subscripts in "C6 H12 O6".
							chunk.setTextRise(-1 * textRise);
							answer.append("<sub>");
							answer.append(buf[i]);
							answer.append("</sub>");
						}
						phrase.add(chunk);

					} else if (buf[i] >= 'A' && buf[i] <= 'Z') { // A-Z
						// An uppercase letter right after another uppercase letter is lowered,
						// turning "CL" into Cl and "FE" into Fe; the check reads the original
						// previous character, so "CLO" becomes Clo.
						if (i > 0 && (buf[i - 1] >= 'A' && buf[i - 1] <= 'Z')) {
							char newchar = Character.toLowerCase(buf[i]);
							chunk = new Chunk(newchar, new Font(Font.TIMES_ROMAN, 6,Font.NORMAL));
							answer.append(newchar);
						} else {
							chunk = new Chunk(buf[i], new Font(Font.TIMES_ROMAN, 6,Font.NORMAL));
							answer.append(buf[i]);
						}
						phrase.add(chunk);

					} else {
						chunk = new Chunk(buf[i], new Font(Font.TIMES_ROMAN, 6,Font.NORMAL));
						// Signs are raised like superscripts; spaces and any other characters are
						// added at normal height.
						if ((buf[i] == '+') || (buf[i] == '-')) {
							chunk.setTextRise(textRise);
							answer.append("<sup>");
							answer.append(buf[i]);
							answer.append("</sup>");
						} else {
							answer.append(buf[i]);
						}
						phrase.add(chunk);

					}
				}
			}
		} else {
			// The whole formula collapses to one normal-sized n/a phrase instead of
			// single-character chunks.
			phrase=new Phrase("n/a");
		}
		return phrase;
	}

	/**
	 * Returns a two-column section (label on the left, nested tables on the right) when at least
	 * one of the four NMR parameters is present, or null so the caller adds nothing. The nested
	 * three-column table holds a row of labels and a row of values; a second two-column table
	 * holds the method.
	 */
	private PdfPTable addNmrDetails(HttpServletRequest req) throws DocumentException {
		String SelCrit = req.getParameter("SelCrit");
		String CalcTot = req.getParameter("CalcTot");
		String SubTot = req.getParameter("SubTot");
		String Method = req.getParameter("Method");
		// Relative column weights rather than points: 150:525 gives the label column about 22
		// percent of the section width.
		int [] headerWidths2={150,525};
		int [] headerWidths7={175,175,175};
		int [] headerWidths1={125,400};
 
		// Any single present parameter is enough to draw the section; the others then reach
		// writeDataPCell as null.
		if (SelCrit != null || CalcTot != null || SubTot != null || Method != null) {
			PdfPTable sectionTable = new PdfPTable(2);
			PdfPTable detailTable = new PdfPTable(3);
			PdfPTable refineTable = new PdfPTable(2);
			sectionTable.getDefaultCell().setPadding(0);
			sectionTable.getDefaultCell().setBorder(0);
			sectionTable.getDefaultCell().setBorderWidth(0);
			sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
			sectionTable.setWidths(headerWidths2);
			// The section takes 90 percent of the usable page width, the same share as the other
			// sections, so their edges line up.
			sectionTable.setWidthPercentage(90);
			detailTable.setWidths(headerWidths7);		
			refineTable.setWidths(headerWidths1);		
			detailTable.getDefaultCell().setBorder(0);

			// NRM Ensemble field
			sectionTable.addCell( writeHeaderPCell("NRM Ensemble", Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			// The three label cells fill the first row of the three-column table, and the three
			// values below fill the second row in the same order, so each value sits under its
			// label.
			detailTable.addCell( writeDataPCell("Conformers Calculated",10));
			detailTable.addCell( writeDataPCell("Conformers Submitted",10));
			detailTable.addCell( writeDataPCell("Selection Criteria",10));

			// Values use 8 point text against 10 point labels.
			detailTable.addCell( writeDataPCell(CalcTot, 8));
			detailTable.addCell( writeDataPCell(SubTot, 8));
			detailTable.addCell( writeDataPCell(SelCrit, 8));
			// Added through the section's default cell, so it takes that cell's zero padding and
			// border and shows no extra frame around the nested table.
			sectionTable.addCell(detailTable);
			sectionTable.addCell( writeHeaderPCell( "NRM Refine",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			refineTable.addCell( writeDataPCell("Method", 10));
			refineTable.addCell( writeDataPCell(Method, 8));
			sectionTable.addCell(refineTable);
			return sectionTable;
		}
		// null tells the caller to skip this section entirely.
		return null;
	}

	/**
	 * Returns a unit cell section when all three lengths are present and non-empty, else null. The
	 * nested table has seven columns, so each of its two rows is a caption followed by three name
	 * and value pairs, one for lengths and one for angles.
	 */
	private PdfPTable addUnitCell(HttpServletRequest req) throws DocumentException {
		String strLengthA = req.getParameter("strLengthA");
		String strLengthB = req.getParameter("strLengthB");
		String strLengthC = req.getParameter("strLengthC");
		int [] headerWidths2={150,525};
		int [] headerWidths7={75,75,75,75,75,75,75};
		// Only the lengths decide whether the section is drawn; the angles are read afterwards and
		// must then be valid numbers too, or formatNumber throws.
		if (strLengthA != null && strLengthB != null && strLengthC != null
				&& strLengthA.length() != 0 && strLengthB.length() != 0
				&& strLengthC.length() != 0) {
			// Rounds each value to two decimals, so a length of 61.234 shows as 61.23 and an angle
			// of 90 shows as 90.00.
			strLengthA = formatNumber(strLengthA, 2);
			strLengthB = formatNumber(strLengthB, 2);
			strLengthC = formatNumber(strLengthC, 2);
			String strAngleA = req.getParameter("strAngleA");
			String strAngleB = req.getParameter("strAngleB");
			String strAngleC = req.getParameter("strAngleC");
			// No null or empty check is made on the angles; they go straight to formatNumber.
			strAngleA = formatNumber(strAngleA, 2);
			strAngleB = formatNumber(strAngleB, 2);
			strAngleC = formatNumber(strAngleC, 2);
			PdfPTable sectionTable = new PdfPTable(2);
			// Seven columns of equal weight: a caption plus three label and value pairs per row.
			PdfPTable detailTable = new PdfPTable(7);
			sectionTable.getDefaultCell().setPadding(0);
			sectionTable.getDefaultCell().setBorder(0);
			sectionTable.getDefaultCell().setBorderWidth(0);
			sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
			sectionTable.setWidths(headerWidths2);
			sectionTable.setWidthPercentage(90);
			detailTable.setWidths(headerWidths7);			
			detailTable.getDefaultCell().setBorder(0);

			sectionTable.addCell( writeHeaderPCell( "Unit Cell",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));

			// The caption carries the angstrom sign as a unit; the second row's caption uses the
			// degree sign.
			detailTable.addCell( writeDataPCell("Length [\u00c5]",8));
			detailTable.addCell( writeDataPCell("a",8));
			detailTable.addCell( writeDataPCell(strLengthA,8));
			detailTable.addCell( writeDataPCell("b",8));
			detailTable.addCell( writeDataPCell(strLengthB,8));
			detailTable.addCell( writeDataPCell("c",8));
			detailTable.addCell( writeDataPCell(strLengthC,8));
			// Starts the second row; this is the eighth cell added to the seven-column table, so
			// it wraps into the first column.
			detailTable.addCell( writeDataPCell("Angles [\u00b0]",8));
			detailTable.addCell( writeDataPCell("alpha",8));
			detailTable.addCell( writeDataPCell(strAngleA,8));
			detailTable.addCell( writeDataPCell("beta",8));
			detailTable.addCell( writeDataPCell(strAngleB,8));
			detailTable.addCell( writeDataPCell("gamma",8));
			detailTable.addCell( writeDataPCell(strAngleC,8));
			sectionTable.addCell(detailTable);
			return sectionTable;
		}
		// Without all three lengths no unit cell section appears.
		return null;
	}

	/**
	 * Returns a chemical component section only when the id, name and formula lists are all
	 * present and non-empty, else null. Each list is comma-separated and entries are matched by
	 * position: the id list sets the number of rows, and each formula is typeset through
	 * chemFormulaString.
	 */
	private PdfPTable addChemicalComponent(HttpServletRequest req) throws DocumentException {
		String strChemCompIdList = req.getParameter("strChemCompIdList");
		String strChemCompNameList = req.getParameter("strChemCompNameList");
		String strChemCompFormulaList = req.getParameter("strChemCompFormulaList");
		int [] headerWidths2={150,525};
		int [] headerWidths3={220,220,220};
		// All three lists must be non-empty; one missing list suppresses the whole section.
		if (strChemCompIdList != null && strChemCompIdList.length() != 0
				&& strChemCompNameList != null && strChemCompNameList.length() != 0
				&& strChemCompFormulaList != null && strChemCompFormulaList.length() != 0) {
			PdfPTable sectionTable = new PdfPTable(2);
			PdfPTable detailTable = new PdfPTable(3);
			sectionTable.getDefaultCell().setPadding(0);
			sectionTable.getDefaultCell().setBorderWidth(0);
			sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
			sectionTable.setWidths(headerWidths2);
			sectionTable.setWidthPercentage(90);
			detailTable.setWidths(headerWidths3);

			sectionTable.addCell( writeHeaderPCell( "Chemical Component",Element.ALIGN_RIGHT,1,new Color(0, 0, 0))); 

			detailTable.addCell( writeHeaderPCell( "Identifier",Element.ALIGN_CENTER,1));
			detailTable.addCell( writeHeaderPCell( "Name",Element.ALIGN_CENTER,1));
			detailTable.addCell( writeHeaderPCell( "Formula",Element.ALIGN_CENTER,1));
			// Marks the first row as a header, so the column titles repeat when the table breaks
			// across pages.
			detailTable.setHeaderRows(1);
			
			// A row is made only for an id followed by a comma; text after the last comma makes no
			// row, and a list beginning with a comma makes none at all. For "ATP,MG," two rows are
			// made.
			while (strChemCompIdList.indexOf(",") > 0) {
				int loc = strChemCompIdList.indexOf(",");
				String temp = strChemCompIdList.substring(0, loc);
				strChemCompIdList = strChemCompIdList.substring(loc + 1);
				PdfPCell cell = new PdfPCell(new Phrase(temp, new Font(
						Font.TIMES_ROMAN, 6, Font.NORMAL)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				detailTable.addCell(cell);

				// The name and formula lists may run short of commas: the rest of the list is used
				// once and later rows get empty cells. With names "ADENOSINE,MAGNESIUM" the second
				// row takes MAGNESIUM by the appended comma.
				loc = strChemCompNameList.indexOf(",");
				if (loc == -1) {
					// A list that has run out of commas gives its rest, or an empty cell.
					strChemCompNameList += ",";
					loc = strChemCompNameList.length() - 1;
				}
				// After the appended comma the rest is empty, so any further rows from the id list
				// get empty name cells and do not fail.
				temp = strChemCompNameList.substring(0, loc);
				strChemCompNameList = strChemCompNameList.substring(loc + 1);
				cell = new PdfPCell(new Phrase(temp, new Font(Font.TIMES_ROMAN, 6,
						Font.NORMAL)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				detailTable.addCell(cell);

				loc = strChemCompFormulaList.indexOf(",");
				if (loc == -1) {
					// A list that has run out of commas gives its rest, or an empty cell.
					strChemCompFormulaList += ",";
					loc = strChemCompFormulaList.length() - 1;
				}
				temp = strChemCompFormulaList.substring(0, loc);
				strChemCompFormulaList = strChemCompFormulaList.substring(loc + 1);
				// The formula cell is built from the typeset phrase rather than plain text, so
				// counts and charges show lowered or raised.
				cell = new PdfPCell(chemFormulaString(temp));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				detailTable.addCell(cell);
			}
			sectionTable.addCell(detailTable);
			PdbLogger.debug("PDF StrChemCompId List Added");
			return sectionTable;
		}
		// Without all three lists no chemical component section appears.
		return null;

	}

	/**
	 * Unlike the other section builders this one never returns null: resolution, R-value, R-free
	 * and space group are drawn in one row under four column titles, whatever the input. Numeric
	 * values are rounded to two decimals first.
	 */
	private PdfPTable addParameters(HttpServletRequest req) throws DocumentException {
		String strResolution = req.getParameter("strResolution");
		String strRValue = req.getParameter("strRValue");
		String strRValueType = req.getParameter("strRValueType");
		String strRFree = req.getParameter("strRFree");
		String strSpaceGroup = req.getParameter("strSpaceGroup");
		BigDecimal bd = null;
		int [] headerWidths2={150,525};
		int [] headerWidths3={140,140,140,140};
		// null or n/a in any case is kept as given; anything else must parse as a BigDecimal or
		// the NumberFormatException escapes to the caller. A resolution of 1.955 becomes 1.96.
		if (strResolution != null && !strResolution.equalsIgnoreCase("n/a")) {
			bd = new BigDecimal(strResolution);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); // 2 decimals
			strResolution = bd.toString();
		}

		if (strRValue != null && !strRValue.equalsIgnoreCase("n/a")) {
			bd = new BigDecimal(strRValue);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); // 2 decimals
			strRValue = bd.toString();
		}
		if (strRFree != null && !strRFree.equalsIgnoreCase("n/a")) {
			bd = new BigDecimal(strRFree);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); // use 2 decmials
			strRFree = bd.toString();
		}
		// Here the section has one-point padding and borders, where the other sections use zero,
		// so this block shows a frame around its nested table.
		PdfPTable sectionTable = new PdfPTable(2);
		PdfPTable detailTable = new PdfPTable(4);
		sectionTable.getDefaultCell().setPadding(1);
		sectionTable.getDefaultCell().setBorderWidth(1);
		sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
		sectionTable.setWidths(headerWidths2);
		sectionTable.setWidthPercentage(90);
		detailTable.setWidths(headerWidths3);
		
		// The section label is drawn in red; the classification sections further down use the same
		// red.
		sectionTable.addCell( writeHeaderPCell( "Parameters",Element.ALIGN_RIGHT,1,new Color(255, 0, 0))); 

		detailTable.addCell( writeHeaderPCell( "Resolution[\u00c5]",Element.ALIGN_CENTER,1));
		detailTable.addCell( writeHeaderPCell( "R-Value (%)",Element.ALIGN_CENTER,1));
		detailTable.addCell( writeHeaderPCell( "R-Free",Element.ALIGN_CENTER,1));
		detailTable.addCell( writeHeaderPCell( "Space Group",Element.ALIGN_CENTER,1));
		// One header row repeats on a page break, leaving a single data row below it.
		detailTable.setHeaderRows(1);
		PdfPCell globalCell = new PdfPCell( new Phrase(strResolution,  new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));
		globalCell.setHorizontalAlignment( Element.ALIGN_CENTER);
		globalCell.setVerticalAlignment( Element.ALIGN_TOP );
		detailTable.addCell( globalCell );
		// The R-value cell joins the rounded value and its type with a space, so 0.19 with type
		// work shows as "0.19 work".
		globalCell = new PdfPCell( new Phrase(strRValue + " "+ strRValueType,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));
		globalCell.setHorizontalAlignment( Element.ALIGN_CENTER);
		globalCell.setVerticalAlignment( Element.ALIGN_TOP );
		detailTable.addCell( globalCell );
		globalCell = new PdfPCell( new Phrase(strRFree,  new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));
		globalCell.setHorizontalAlignment( Element.ALIGN_CENTER);
		globalCell.setVerticalAlignment( Element.ALIGN_TOP );
		detailTable.addCell( globalCell );
		globalCell = new PdfPCell( new Phrase(strSpaceGroup,  new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));
		globalCell.setHorizontalAlignment( Element.ALIGN_CENTER);
		globalCell.setVerticalAlignment( Element.ALIGN_TOP );
		detailTable.addCell( globalCell );
		sectionTable.addCell(detailTable);
		return sectionTable;
	}

	/**
	 * Builds the whole document into a new in-memory buffer and returns it, or throws
	 * DocumentException. It reads every parameter first, sets metadata, page size and footer
	 * before open, then adds sections top to bottom; each optional section is added only if its
	 * builder or guard finds data. Any other exception is caught, the buffer is emptied, and the
	 * size check at the end turns that into a DocumentException.
	 */
	protected ByteArrayOutputStream generatePDFDocumentBytes(HttpServletRequest req, ServletContext ctx) throws DocumentException {
		
		PdbLogger.debug("Grabbing all the PDF Request Objects");
		String strId = req.getParameter("strId");
		String strTitle = req.getParameter("strTitle");
		String strAuthors = req.getParameter("strAuthors");
		String strPrimaryCitations = req.getParameter("strPrimaryCitations");
		String strCitationTitle = req.getParameter("strCitationTitle");
		String strJournalAbbrev = req.getParameter("strJournalAbbrev");
		String strJounralVolume = req.getParameter("strJounralVolume");
		String strJournalPage = req.getParameter("strJournalPage");
		String strJournalYear = req.getParameter("strJournalYear");
		String strDeposition = req.getParameter("strDeposition");
		String strRelease = req.getParameter("strRelease");
		String strExpMethod = req.getParameter("strExpMethod");
		String strMolDesc = req.getParameter("strMolDesc");
		String strKeywords = req.getParameter("strKeywords");
		String strSourceLine = req.getParameter("strSourceLine");
		// Drops the first two characters of the source line; the parameter must be present and at
		// least two characters long, or this throws before the try and escapes to the servlet
		// container.
		strSourceLine = strSourceLine.substring(2);

		String strScopDomIdList = req.getParameter("strScopDomIdList");
		String strScopFoldDesc = req.getParameter("strScopFoldDesc");
		String strScopClassDesc = req.getParameter("strScopClassDesc");
		String strScopSFDesc = req.getParameter("strScopSFDesc");
		String strScopFamDesc = req.getParameter("strScopFamDesc");
		String strScopDomDesc = req.getParameter("strScopDomDesc");
		String strScopSpeciesDesc = req.getParameter("strScopSpeciesDesc");
		String strCathDomainList = req.getParameter("strCathDomainList");
		String strCathClassList = req.getParameter("strCathClassList");
		String strCathArchitectureList = req.getParameter("strCathArchitectureList");
		String strCathTopologyList = req.getParameter("strCathTopologyList");
		String strCathHomologyList = req.getParameter("strCathHomologyList");
		String strGoMoleculeList = req.getParameter("strGoMoleculeList");
		String strGoMolecularFunctionList = req.getParameter("strGoMolecularFunctionList");
		String strGoBiologicalProcessList = req.getParameter("strGoBiologicalProcessList");
		String strGoCellularComponentList = req.getParameter("strGoCellularComponentList");
		String mdau =  req.getParameter("mdau");
		String strRelated = req.getParameter("strRelated");
		String strPfamChain = req.getParameter("strPfamChain");
		// Missing Pfam parameters become empty strings, so the Pfam section's length test skips it
		// and no null is ever split.
		if (strPfamChain == null)
			strPfamChain = "";
		String strPfamAcc = req.getParameter("strPfamAcc");
		if (strPfamAcc == null)
			strPfamAcc = "";
		String strPfamId = req.getParameter("strPfamId");
		if (strPfamId == null)
			strPfamId = "";
		String strPfamDesc = req.getParameter("strPfamDesc");
		if (strPfamDesc == null)
			strPfamDesc = "";
		String strPfamType = req.getParameter("strPfamType");
		if (strPfamType == null)
			strPfamType = "";
		String strPfamClan = req.getParameter("strPfamClan");
		if (strPfamClan == null)
			strPfamClan = "";
		String strPfamListLen = req.getParameter("pfamListLen");
		if (strPfamListLen == null)
			strPfamListLen = "";

		// Document and writer are declared outside the try so both catch blocks can close
		// whichever of them was created.
		Document doc = new Document();
		Chunk journal;
		ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();
		PdfWriter docWriter = null;

		try {
			PdbLogger.debug("Writing to the PDF document");
			// The writer must be attached before open so it captures everything added to the
			// document and streams it into baosPDF.
			docWriter = PdfWriter.getInstance(doc, baosPDF);

			doc.addAuthor("RCSB Protein Data Bank");
			doc.addCreationDate();
			doc.addProducer();
			doc.addCreator("RCSB Protein Data Bank");

			doc.addTitle("Structure Summary Page for " + strId);

			doc.addKeywords("pdf, pdb, rcsb, protein, structure, explorer, "
					+ strId);

			float margin = 0.5f;

			// Letter size with half-point margins, so the tables can use nearly the full page;
			// widths given as percentages are measured within these margins.
			doc.setPageSize(PageSize.LETTER);
			doc.setMargins(margin, margin, margin, margin);
			
			// The footer joins the current server date with fixed text and the id in small Times
			// Roman; the false argument turns off page numbering.
			HeaderFooter footer = new HeaderFooter(new Phrase("\u00a9 RCSB [" + new Date() + "]" + "        http://www.rcsb.org/pdb"
															+ "                                                            " 
															+ "Structure Summary Printout for " + strId,new Font(Font.TIMES_ROMAN,FOOTER_FONT_SIZE,Font.NORMAL)), false);

			// Set before open so that the footer already appears on the first page.
			doc.setFooter(footer);

			// After open, content can be added but page size and margins take effect only on later
			// pages; that is why they are set above.
			doc.open();

			// Document-level JavaScript that asks the viewer to print when the PDF is opened, then
			// calls close on the sepdfwin object.
			PdfAction jAction = PdfAction
					.javaScript("this.print(true);sepdfwin.close();\r",
							docWriter);
			docWriter.addJavaScript(jAction);

			String imageDirectory = PdbProperties.get("images");
			// The id is lowercased and URL-encoded to form the image file name, so id 1ABC leads
			// to 1abc_bio_r_250.jpg.
			String imageId = URLEncoder.encode(strId.toLowerCase(), "UTF-8");
			
			// By default the image is fetched back from this server over http, using the local
			// host name and port of the request and the configured image directory as the path.
			String imagePath = "http://" + req.getLocalName() + ":" + req.getServerPort() + imageDirectory
				+ imageId + "_bio_r_250.jpg";
		
			if (imageDirectory.indexOf("http:")>=0) {
				// The configured image directory is already an absolute URL
				imagePath = imageDirectory.toString() + imageId+"_bio_r_250.jpg";
			}
			PdbLogger.debug("Image path pdf = " + imagePath);
			// Loads the image over the network while the PDF is built; if the fetch fails, the
			// exception falls to the generic catch, the buffer is emptied and the caller gets a
			// DocumentException.
			Image strPicture = Image.getInstance( new URL(imagePath) );

			PdfPCell globalCell = new PdfPCell();
			PdfPTable globalTable2 = new PdfPTable(2);

			// The outer summary table has three columns weighted 150:400:125: the first two hold
			// the nested globalTable2 and the third holds the image.
			PdfPTable globalTable1 = new PdfPTable(3);
			int [] headerWidthstop={150,400,125};
			int [] hws={150,400};

			globalTable2.getDefaultCell().setPadding(1);
			globalTable2.getDefaultCell().setBorderWidth(1);
			globalTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			globalTable2.getDefaultCell().setBorderColor(new Color(0, 0, 0));
			// The nested table uses the same 150:400 weights as the first two outer columns, so
			// its labels line up with the label column of later rows.
			globalTable2.setWidths(hws);				
			globalTable1.getDefaultCell().setPadding(1);
			globalTable1.getDefaultCell().setBorderWidth(1);
			globalTable1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			globalTable1.getDefaultCell().setBorderColor(new Color(0, 0, 0));
			globalTable1.setWidths(headerWidthstop);
			globalTable1.setWidthPercentage(90);
			// The title row spans all three columns in blue text, above everything else in the
			// summary block.
			globalTable1.addCell( writeHeaderPCell( "Structure Summary for " + strId,Element.ALIGN_CENTER,3,new Color(0, 0, 255))); 				

			globalTable2.addCell( writeHeaderPCell( "Title",Element.ALIGN_RIGHT,1,new Color(0,0,0)));
			
			globalCell = new PdfPCell( new Phrase(strTitle ,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );
			globalCell.setBorder( Rectangle.NO_BORDER);
			globalTable2.addCell( globalCell );
			
			
			globalTable2.addCell( writeHeaderPCell( "Authors",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			
			globalCell = new PdfPCell( new Phrase(strAuthors,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));			
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );			
			globalTable2.addCell( globalCell );
		
			// Primary citation, with the journal reference in italics
			journal = new Chunk(strJournalAbbrev + " " + strJounralVolume + ", pp. "
					+ strJournalPage + ", " + strJournalYear,
					new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.ITALIC));
			Phrase pc = new Phrase(strPrimaryCitations + "\n" + strCitationTitle
					+ "\n",new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL));
			pc.add(journal);
			globalTable2.addCell( writeHeaderPCell( "Primary Citation",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			globalCell = new PdfPCell(pc);
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );
			globalTable2.addCell( globalCell);
			// Add the subheading History
			globalTable2.addCell( writeHeaderPCell( "History",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
		
			Phrase dep = new Phrase("");
			Chunk tempChunk = new Chunk("Deposition Date: ", new Font(Font.TIMES_ROMAN,DEFAULT_FONT_SIZE,Font.BOLD));
			dep.add(tempChunk);
			tempChunk = new Chunk( strDeposition+"               " , new Font(Font.TIMES_ROMAN,DEFAULT_FONT_SIZE,Font.NORMAL));
			dep.add(tempChunk);
			tempChunk = new Chunk("Release Date : ", new Font(Font.TIMES_ROMAN,DEFAULT_FONT_SIZE,Font.BOLD));
			dep.add(tempChunk);
			tempChunk=new Chunk(strRelease,new Font(Font.TIMES_ROMAN,DEFAULT_FONT_SIZE,Font.NORMAL));
			dep.add(tempChunk);
			globalCell = new PdfPCell( dep);
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );
			// The dates are joined into one phrase and the cell spans both columns of the nested
			// table.
			globalCell.setColspan(2);
			globalTable2.addCell(globalCell);
		
			globalTable2.addCell( writeHeaderPCell( "Experimental Method",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			globalCell = new PdfPCell( new Phrase(strExpMethod,new Font(Font.TIMES_ROMAN,DEFAULT_FONT_SIZE,Font.NORMAL)));
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );
			globalTable2.addCell(globalCell);
			// From here on, anything added through the default cell spans both columns; addCell
			// with a table uses the default cell, so the parameters table fills the full nested
			// width.
			globalTable2.getDefaultCell().setColspan(2);
			// addParameters never returns null, so this row is added on every pass.
			globalTable2.addCell(addParameters(req));
			// The whole nested table goes into one borderless outer cell spanning two columns,
			// leaving the third column for the image.
			PdfPCell innerCell = new PdfPCell( globalTable2 );
			innerCell.setColspan(2);
			innerCell.setBorder(Rectangle.NO_BORDER);
			globalTable1.addCell( innerCell);

			// Structure image in the third column
			strPicture.scaleAbsolute(100,100 );
			// The image was scaled to 100 by 100 points above; the cell shows it centred on a
			// black fill.
			globalCell = new PdfPCell(strPicture);
			globalCell.setBackgroundColor( new Color(0,0,0));
			globalCell.setHorizontalAlignment( Element.ALIGN_CENTER);
			
			globalTable1.addCell( globalCell);
			// Writes the summary block now so that the unit cell and NMR sections appear directly
			// below it, before globalTable1 is reused.
			doc.add( globalTable1 );
			// The same variable takes the unit cell section and then the NMR section; each is
			// added only when its builder did not return null.
			PdfPTable uc = addUnitCell(req);
			if( uc != null ) {
				doc.add( uc );
			}
			uc = addNmrDetails(req);
			if( uc != null ) {
				doc.add( uc );
			}
			// globalTable1 has already been written, so its rows are removed here to reuse its
			// three-column widths and styling for the description block that follows.
			globalTable1.deleteBodyRows();
			
			if (strMolDesc != null && strMolDesc.length() > 0) {
				globalTable1.addCell( writeHeaderPCell( "Molecular Description",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
				globalCell = new PdfPCell(new Phrase(strMolDesc,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));
				globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
				globalCell.setVerticalAlignment( Element.ALIGN_TOP );	
				globalCell.setColspan(2);
				globalTable1.addCell(globalCell);
			}
			
			// Each row in this block is a one-column label plus a value spanning the other two
			// columns, filling all three columns of globalTable1.
			globalTable1.addCell( writeHeaderPCell( "Molecular Description Asymmetric Unit",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			globalCell = new PdfPCell( new Phrase(mdau,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL  )));
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );
			globalCell.setColspan(2);
			globalTable1.addCell(globalCell);
			
			globalTable1.addCell( writeHeaderPCell( "Classification",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			globalCell = new PdfPCell(  new Phrase(strKeywords,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );
			globalCell.setColspan(2);
			globalTable1.addCell( globalCell);
			
			globalTable1.addCell( writeHeaderPCell( "Source",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
			globalCell = new PdfPCell(new Phrase(strSourceLine ,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL))); 
			globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
			globalCell.setVerticalAlignment( Element.ALIGN_TOP );
			globalCell.setColspan(2);
			globalTable1.addCell( globalCell );
			
		
			// strRelated must be present; when it is non-empty its text appears under a fixed
			// heading line of ID and Details.
			if (strRelated.length() > 0) {
				globalTable1.addCell( writeHeaderPCell( "Related PDB Entries",Element.ALIGN_RIGHT,1,new Color(0, 0, 0)));
				globalCell = new PdfPCell(new Phrase("ID               Details\n" + strRelated,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));
				globalCell.setHorizontalAlignment( Element.ALIGN_LEFT);
				globalCell.setVerticalAlignment( Element.ALIGN_TOP );
				globalCell.setColspan(2);
				globalTable1.addCell( globalCell );
			}
			// The description block is written before the chemical component section, so that
			// section appears after the classification line and related entries.
			doc.add( globalTable1 );
			uc = addChemicalComponent(req);
			if( uc != null ) {
				doc.add( uc );
			}
			
			
			PdfPCell pcell = new PdfPCell();
			PdfPTable detailTable=null;
			// Shared by the classification sections; the first one uses this instance and each
			// later one builds a fresh table before it checks its own data.
			PdfPTable sectionTable = new PdfPTable(2);
			int [] headerWidths2={150,525};
			int [] headerWidths7={90,95,95,95,95,90,90};
			int [] headerWidths5={130,130,130,130,140};
			String temp;
			int loc;

			// SCOP Classification
			if (strScopDomIdList != null && strScopDomIdList.length() > 0) {			
				sectionTable.getDefaultCell().setPadding(0);
				sectionTable.getDefaultCell().setBorderWidth(0);
				sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
				sectionTable.setWidths(headerWidths2);
				sectionTable.setWidthPercentage(90);
				detailTable = new PdfPTable(7);		
				detailTable.setWidths(headerWidths7);				
				sectionTable.addCell( writeHeaderPCell( "SCOP Classification",Element.ALIGN_RIGHT,1,new Color(255, 0, 0))); 		
				detailTable.addCell( writeHeaderPCell( "Domain Info",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Class",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Fold",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Superfamily",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Family",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Domain",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Species",Element.ALIGN_CENTER,1));
				detailTable.setHeaderRows(1);				

				// SCOP Rows
				while (strScopDomIdList.indexOf(",") > 0) {
					// Each pass takes the next comma-ended entry from the domain list and the
					// entry at the same position from each of the six description lists. Every
					// description list must have at least as many commas as the domain list, or
					// indexOf returns -1, substring throws, and the whole document ends as an
					// empty buffer.
					pcell = new PdfPCell();
					pcell.setBorder(0);
					loc = strScopDomIdList.indexOf(",");
					temp = strScopDomIdList.substring(0, loc);
					strScopDomIdList = strScopDomIdList.substring(loc + 1);
					pcell = new PdfPCell( new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );
					detailTable.addCell( pcell );
										
					// The cells are added in the same order as the header titles: domain, class,
					// fold, superfamily, family, domain description, species.
					loc = strScopClassDesc.indexOf(",");
					temp = strScopClassDesc.substring(0, loc);
					strScopClassDesc = strScopClassDesc.substring(loc + 1);
					pcell = new PdfPCell( new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );
										
					loc = strScopFoldDesc.indexOf(",");
					temp = strScopFoldDesc.substring(0, loc);
					strScopFoldDesc = strScopFoldDesc.substring(loc + 1);
					pcell = new PdfPCell( new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );
					
					
					loc = strScopSFDesc.indexOf(",");
					temp = strScopSFDesc.substring(0, loc);
					strScopSFDesc = strScopSFDesc.substring(loc + 1);
					pcell = new PdfPCell( new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );
														
					
					loc = strScopFamDesc.indexOf(",");
					temp = strScopFamDesc.substring(0, loc);
					strScopFamDesc = strScopFamDesc.substring(loc + 1);
					pcell = new PdfPCell( new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );			
										
					
					loc = strScopDomDesc.indexOf(",");
					temp = strScopDomDesc.substring(0, loc);
					strScopDomDesc = strScopDomDesc.substring(loc + 1);
					pcell = new PdfPCell( new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );										
					
					loc = strScopSpeciesDesc.indexOf(",");
					temp = strScopSpeciesDesc.substring(0, loc);
					strScopSpeciesDesc = strScopSpeciesDesc.substring(loc + 1);
					pcell = new PdfPCell( new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );										
				}
				
				// The finished seven-column table sits in the right column of the section, next to
				// the red label.
				sectionTable.addCell(detailTable);

				doc.add( sectionTable );				
				PdbLogger.debug("SCOP PDF Added");
			}

			

			// CATH Classification
			sectionTable = new PdfPTable(2);		
			// New tables are created even when the CATH lists are empty; they are only used and
			// added inside the guard below.
			detailTable = new PdfPTable(5);		
			if (strCathDomainList != null && strCathDomainList.length() > 0) {
				sectionTable.getDefaultCell().setPadding(0);
				sectionTable.getDefaultCell().setBorderWidth(0);
				sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
				sectionTable.setWidths(headerWidths2);
				sectionTable.setWidthPercentage(90);
				detailTable.setWidths(headerWidths5);	

				sectionTable.addCell( writeHeaderPCell( "CATH Classification",Element.ALIGN_RIGHT,1,new Color(255, 0, 0)));
				detailTable.addCell( writeHeaderPCell( "Domain",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Class",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Architecture",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Topology",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Homology",Element.ALIGN_CENTER,1));
				detailTable.setHeaderRows(1);

				// Same scheme as the section above: each domain entry ending in a comma makes one
				// five-cell row, and the class, architecture, topology and homology lists must
				// each have a comma for every row.
				while (strCathDomainList.indexOf(",") > 0) {
					pcell = new PdfPCell();
					pcell.setBorder(0);
					loc = strCathDomainList.indexOf(",");
					temp = strCathDomainList.substring(0, loc);
					strCathDomainList = strCathDomainList.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );
					detailTable.addCell( pcell );			
										
					loc = strCathClassList.indexOf(",");
					temp = strCathClassList.substring(0, loc);
					strCathClassList = strCathClassList.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );
					detailTable.addCell( pcell );			
					
					
					loc = strCathArchitectureList.indexOf(",");
					temp = strCathArchitectureList.substring(0, loc);
					strCathArchitectureList = strCathArchitectureList.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );						
					detailTable.addCell( pcell );			
			
					
					loc = strCathTopologyList.indexOf(",");
					temp = strCathTopologyList.substring(0, loc);
					strCathTopologyList = strCathTopologyList.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );			
					
					loc = strCathHomologyList.indexOf(",");
					temp = strCathHomologyList.substring(0, loc);
					strCathHomologyList = strCathHomologyList.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL))); 
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );			
					detailTable.addCell( pcell );		
							
					
				}
				sectionTable.addCell(detailTable);

			
				doc.add( sectionTable );

		
				PdbLogger.debug("CATH Class PDF Added");
			}
			

			
			// PFAM List
			sectionTable = new PdfPTable(2);		
			
			// Six columns weighted 60:120:130:130:110:110, with the narrow first column for the
			// chain.
			detailTable = new PdfPTable(6);
			int [] headerWidths6={60,120,130,130,110,110};
			// Because missing Pfam parameters were set to empty strings, the length test is enough
			// here; when the chain list has entries, the other five lists must match it comma for
			// comma.
			if (strPfamChain != null && strPfamChain.length() > 0) {
				sectionTable.getDefaultCell().setPadding(0);
				sectionTable.getDefaultCell().setBorderWidth(0);
				sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
				sectionTable.setWidths(headerWidths2);		
				sectionTable.setWidthPercentage(90);
				detailTable.setWidths(headerWidths6);		

				sectionTable.addCell( writeHeaderPCell( "PFAM Classification",Element.ALIGN_RIGHT,1,new Color(255, 0, 0)));
				detailTable.addCell( writeHeaderPCell( "Chain",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "PFAM Acc.",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "PFAM ID",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Description",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Type",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Clan ID",Element.ALIGN_CENTER,1));
				
				detailTable.setHeaderRows(1);
				
				// Each comma-ended chain entry makes a row of chain, accession, id, description,
				// type and clan, each taken from the same position in its list.
				while (strPfamChain.indexOf(",") > 0) {
					pcell = new PdfPCell();
					pcell.setBorder(0);
					loc = strPfamChain.indexOf(",");
					temp = strPfamChain.substring(0, loc);
					strPfamChain = strPfamChain.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );		
					detailTable.addCell( pcell );					
					
					loc = strPfamAcc.indexOf(",");
					temp = strPfamAcc.substring(0, loc);
					strPfamAcc = strPfamAcc.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );		
					detailTable.addCell( pcell );									
					
					loc = strPfamId.indexOf(",");
					temp = strPfamId.substring(0, loc);
					strPfamId = strPfamId.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );		
					detailTable.addCell( pcell );			
							
					loc = strPfamDesc.indexOf(",");
					temp = strPfamDesc.substring(0, loc);
					strPfamDesc = strPfamDesc.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );		
					detailTable.addCell( pcell );		
								
					loc = strPfamType.indexOf(",");
					temp = strPfamType.substring(0, loc);
					strPfamType = strPfamType.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );		
					detailTable.addCell( pcell );				
					
					loc = strPfamClan.indexOf(",");
					temp = strPfamClan.substring(0, loc);
					strPfamClan = strPfamClan.substring(loc + 1);
					pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
					pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
					pcell.setVerticalAlignment( Element.ALIGN_TOP );		
					detailTable.addCell( pcell );		
				}
				sectionTable.addCell(detailTable);

				doc.add( sectionTable );				
				PdbLogger.debug("PFAM PDF Added");									
			}
			

			// GO
			sectionTable = new PdfPTable(2);		
			// Four equal columns: polymer, molecular function, biological process and cellular
			// component.
			detailTable = new PdfPTable(4);		
			int [] headerWidths4={140,140,140,140};

			if (strGoMoleculeList != null && strGoMoleculeList.length() > 0) {
				sectionTable.getDefaultCell().setPadding(0);
				sectionTable.getDefaultCell().setBorderWidth(0);
				sectionTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				sectionTable.getDefaultCell().setBorderColor(new Color(0, 0, 0));
				sectionTable.setWidths(headerWidths2);	
				sectionTable.setWidthPercentage(90);
				detailTable.setWidths(headerWidths4);	
				sectionTable.addCell( writeHeaderPCell( "GO Terms",Element.ALIGN_RIGHT,1,new Color(255, 0, 0)));			
				detailTable.addCell( writeHeaderPCell( "Polymer",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Molecular Function",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Biological Process",Element.ALIGN_CENTER,1));
				detailTable.addCell( writeHeaderPCell( "Cellular Component",Element.ALIGN_CENTER,1));		
				detailTable.setHeaderRows(1);
								
				// Entries are separated by double bars, and rows go on while any of the four lists
				// still has one after its first character. A list that runs out gets empty cells,
				// so every row keeps four cells; for molecules "A||B||" and functions "f1||" the
				// rows are A, f1 and then B with an empty function. All four lists must be present
				// once the molecule list is non-empty.
				while ( strGoMoleculeList.indexOf("||") > 0 ||
						strGoMolecularFunctionList.indexOf("||") > 0 || 
						strGoBiologicalProcessList.indexOf("||") > 0 ||
						strGoCellularComponentList.indexOf("||") > 0)
				{
					temp = ""; loc =0;
					pcell = new PdfPCell();
					pcell.setBorder(0);
					// The loop test may pass on another list, so each list is checked again and
					// either gives its next entry or an empty cell.
					loc = strGoMoleculeList.indexOf("||");
					if( loc != -1 ) {
						temp = strGoMoleculeList.substring(0, loc);
						// A molecule entry that reads null in any case is shown blank; the other
						// three lists are shown as they are.
						if( temp != null && temp.equalsIgnoreCase("null")) {
							temp="";
						}
						// Skips both bar characters so the next entry starts right after the
						// separator.
						strGoMoleculeList = strGoMoleculeList.substring(loc + 2);
						pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
						pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
						pcell.setVerticalAlignment( Element.ALIGN_TOP );
						detailTable.addCell( pcell );		
					} else {
						// addCell with a string uses the table's default cell, which keeps this
						// empty cell in its column.
						detailTable.addCell("");
					}
									
			
					loc = strGoMolecularFunctionList.indexOf("||");
					if ( loc != -1 ) {
						temp = strGoMolecularFunctionList.substring(0, loc);
						strGoMolecularFunctionList = strGoMolecularFunctionList.substring(loc + 2);
						pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
						pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
						pcell.setVerticalAlignment( Element.ALIGN_TOP );
						detailTable.addCell( pcell );
					} else {
						detailTable.addCell("");
					}
							
					
					loc = strGoBiologicalProcessList.indexOf("||");
					if( loc != -1 ) {
						temp = strGoBiologicalProcessList.substring(0, loc);
						strGoBiologicalProcessList = strGoBiologicalProcessList.substring(loc + 2);
						pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
						pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
						pcell.setVerticalAlignment( Element.ALIGN_TOP );
						detailTable.addCell( pcell );
					} else {
						detailTable.addCell("");
					}
					loc = strGoCellularComponentList.indexOf("||");
					if ( loc != -1 ) {
						temp = strGoCellularComponentList.substring(0, loc);
						strGoCellularComponentList = strGoCellularComponentList.substring(loc + 2);
						pcell = new PdfPCell(new Phrase(temp,new Font(Font.TIMES_ROMAN, DEFAULT_FONT_SIZE, Font.NORMAL)));	
						pcell.setHorizontalAlignment( Element.ALIGN_CENTER);
						pcell.setVerticalAlignment( Element.ALIGN_TOP );
						detailTable.addCell( pcell );
					} else {
						detailTable.addCell("");
					}
				}								
				sectionTable.addCell(detailTable);
		
				doc.add( sectionTable );		
				PdbLogger.debug("GO PDF Added");
			}
			// Clean up and send
			doc.close(); 
			// Nulling both after a successful close means the catch blocks find nothing to close
			// if an exception still comes up.
			doc = null;
			docWriter.close(); 
			docWriter = null;
		} catch (DocumentException dex) {
			// Formatting errors empty the buffer, close what is open and rethrow as they are, so
			// doPost shows that DocumentException on its error page.
			PdbLogger.debug("PDF Document Exception Hit : " );
			dex.printStackTrace();
			// Emptied before the closes here; the rethrow ends the method, so the size check is
			// never reached on this path.
			baosPDF.reset();
			if (doc != null) {
				doc.close();
			}
			if (docWriter != null) {
				docWriter.close();
			}
			throw dex;
		}catch (Exception e) {
			PdbLogger.debug("PDB Exception Hit:" + e.getLocalizedMessage() + "\n" + e.getMessage() );
			e.printStackTrace();
			if (doc != null) {
				doc.close();
			}
			if (docWriter != null) {
				docWriter.close();
			}
			// Emptied after the closes, so whatever closing writes is dropped too and the size
			// check below finds zero bytes.
			baosPDF.reset();
		}
		

		// An empty buffer means generation failed in the generic catch; it turns into "document
		// has 0 bytes", which doPost shows on its HTML error page.
		if (baosPDF.size() < 1) {
			throw new DocumentException("document has " + baosPDF.size() + " bytes" );
		}
		return baosPDF;
	}

	/**
	 * Turns every request header into a row of a two-column table; the TreeMap sorts rows by
	 * header name and keeps one value per name, the first that getHeader returns.
	 */
	protected Element makeHTTPHeaderInfoElement(HttpServletRequest req) {
		Map mapHeaders = new TreeMap();

		Enumeration enumHeaderNames = req.getHeaderNames();
		while (enumHeaderNames.hasMoreElements()) {
			String strHeaderName = (String)enumHeaderNames.nextElement();
			String strHeaderValue = req.getHeader(strHeaderName);
			// An empty string replaces a null value so each row shows a value.
			if (strHeaderValue == null)
				strHeaderValue = "";
			mapHeaders.put(strHeaderName,strHeaderValue);
		}
		PdbLogger.debug("Making HTTP Header Info Element");

		return makeTableFromMap("HTTP header name","HTTP header value",mapHeaders);
	}

	/**
	 * Collects general request details into rows sorted by label; values such as AuthType or
	 * QueryString may be null, and makeTableFromMap shows null as an empty cell.
	 */
	protected Element makeGeneralRequestDetailsElement(HttpServletRequest req)
	{
		Map mapRequestDetails = new TreeMap();

		mapRequestDetails.put("Scheme",  req.getScheme());
		mapRequestDetails.put("HTTP method",  req.getMethod());
		mapRequestDetails.put("AuthType",  req.getAuthType());
		mapRequestDetails.put("QueryString",  req.getQueryString());
		mapRequestDetails.put("ContextPath",  req.getContextPath());
		mapRequestDetails.put("Request URI",  req.getRequestURI());
		mapRequestDetails.put("Protocol",  req.getProtocol());
		mapRequestDetails.put("Remote address",  req.getRemoteAddr());
		mapRequestDetails.put("Remote host",  req.getRemoteHost());
		System.err.println("pdf server name = " + req.getServerName());
		mapRequestDetails.put("Server name",  req.getServerName());
		// The port is an int, so it is turned into a string for the table.
		mapRequestDetails.put("Server port", ""+req.getServerPort());
		mapRequestDetails.put("Preferred locale",  req.getLocale().toString());

		return makeTableFromMap("Request info","Value",mapRequestDetails);
	}

	/**
	 * Copies the parameter map into a TreeMap so the rows come out sorted by parameter name; each
	 * value is a String array, which makeTableFromMap reduces to its first entry.
	 */
	protected Element makeHTTPParameterInfoElement(HttpServletRequest req)
	{
		Map mapParameters = null;

		mapParameters = new TreeMap(req.getParameterMap());

		return makeTableFromMap("HTTP parameter name","HTTP parameter value",
				mapParameters);
	}

	/**
	 * Builds an old-style iText Table with one header row and then one row per map entry in the
	 * map's iteration order; the callers pass TreeMaps, so the rows are sorted by key. Keys must
	 * be Strings.
	 */
	private static Table makeTableFromMap(String firstColumnTitle,
			String secondColumnTitle,
			Map map)
	{
		Table tab;

		try
		{
			// The Table constructor declares a checked BadElementException, which is rethrown
			// unchecked so the method does not need to declare it.
			tab = new Table(2);
		}
		catch (BadElementException ex)
		{
			throw new RuntimeException(ex);
		}
		tab.setBorderWidth(1.0f);
		tab.setPadding(5.0f);
		tab.setSpacing(5.0f);

		tab.addCell(new Cell(firstColumnTitle));
		tab.addCell(new Cell(secondColumnTitle));

		// Ends the header area after the two title cells, so that row repeats on each page the
		// table spans.
		tab.endHeaders();

		// An empty map gives a single none cell spanning both columns instead of an empty body.
		if (map.keySet().size() == 0)
		{
			Cell noneCell = new Cell("none");
			noneCell.setColspan(tab.getColumns());
			tab.addCell(noneCell);
		}
		else
		{
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext())
			{
				String strName = (String)iter.next();
				Object value = map.get(strName);
				String strValue = null;

				// You get a String[] for some request parameters, eg the "?a=b&a=c" query string

				if (value == null)
					strValue = "";
				else if (value instanceof String[])
				{
					String[] aValues = (String[])value;
					// Parameter values arrive as String arrays; a query string like a=b&a=c gives
					// the array [b, c] for a.
					strValue = aValues[0]; // Just print the first one
				}
				else
					strValue = value.toString();

				tab.addCell(new Cell(strName));
				tab.addCell(new Cell(strValue));
			}
		}

		return tab;

	}

}
