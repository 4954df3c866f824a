package org.obnomex.reports;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import junit.framework.TestCase;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.mockobjects.servlet.MockServletConfig;
import com.mockobjects.servlet.MockServletContext;

import org.obnomex.query.QueryTestData;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.LoadVSequence;
import org.obnomex.util.middle.WebServletsTest;

/**
 * The structure report PDF of a query test entry, from what the example page puts in the session.
 */
public class CreateStructureReportPDFTest extends TestCase {

	/** the SCOP, CATH and PubMed rows the test gives 8QAA, and the sandbox's NMR entry 7QLU */
	protected void tearDown() {
		StructureLoader.removeStructFromDatabase("7QLU");
		QueryLookupValues.executeUpdateNativeSQL("delete from domain_fragment where struct_id = '8QAA'");
		// The seven SCOP nodes the test inserts, 99821 to 99827.
		QueryLookupValues.executeUpdateNativeSQL("delete from scop_node where scop_id between 99821 and 99827");
		// The CATH class 6 and every node under it.
		QueryLookupValues.executeUpdateNativeSQL("delete from cath_node where cath_id like '6.%' or cath_id = '6'");
		QueryLookupValues.executeUpdateNativeSQL("delete from cath_protein_domain where protein_domain_name = '8qaaA00'");
		QueryLookupValues.executeUpdateNativeSQL("delete from pubmed where pubmed_id = 90003");
		// The mv_structure row belongs to the loaded test data, so only its PubMed id is reset,
		// not the row deleted.
		QueryLookupValues.executeUpdateNativeSQL("update mv_structure set pubmed_id = null where struct_id = '8QAA'");
		QueryLookupValues.executeUpdateNativeSQL("delete from struct_genome where struct_id = '8QAA'");
		QueryLookupValues.executeUpdateNativeSQL("delete from genome_master where genome_master_ref_id = 99821");
		// Only the second citation (id_ '1') of 8QAA is removed; the entry's other citations stay.
		QueryLookupValues.executeUpdateNativeSQL("delete from citation where id_ = '1' and parent_obj_id in (select obj_id from datablock where datablockname = '8QAA')");
	}

	public void testReportHoldsTheEntrysData() throws Exception {
		QueryTestData.load();
		// Clears what an earlier, failed run left, so the inserts below do not add duplicates.
		tearDown();
		QueryLookupValues.executeUpdateNativeSQL("insert into domain_fragment (prediction_method, struct_id, method_domain_id, "
				+ "method_chain_id, fragment_number, domain_name, cif_chain_id, cif_start, cif_end) values "
				+ "('SCOP', '8QAA', '_', 'A', 1, 'd8qaaa_', 'A', 1, 2), ('CATH', '8QAA', '00', 'A', 1, '8qaaA00', 'A', 1, 2)");
		// A chain from class down to domain: each parent_id is the row before it. The px node
		// names d8qaaa_, the SCOP domain of domain_fragment, and the report prints the
		// descriptions in this order.
		QueryLookupValues.executeUpdateNativeSQL("insert into scop_node (scop_id, parent_id, node_type, protein_domain, description) values "
				+ "(99821, 0, 'cl', '-', 'Test alpha'), (99822, 99821, 'cf', '-', 'Test bundle'), (99823, 99822, 'sf', '-', 'Test superfamily'), "
				+ "(99824, 99823, 'fa', '-', 'Test family'), (99825, 99824, 'dm', '-', 'Test lysozyme'), "
				+ "(99826, 99825, 'sp', '-', 'Testus primus'), (99827, 99826, 'px', 'd8qaaa_', '8qaa A:')");
		QueryLookupValues.executeUpdateNativeSQL("insert into cath_node (cath_id, parent_id, description) values ('6', '0', 'Test class'), "
				+ "('6.10', '6', 'Test architecture'), ('6.10.1', '6.10', 'Test topology'), ('6.10.1.1', '6.10.1', 'Test homology')");
		QueryLookupValues.executeUpdateNativeSQL("insert into cath_protein_domain (protein_domain_name, cath_id, struct_id) values ('8qaaA00', '6.10.1.1', '8QAA')");
		// the PubMed record of the entry's primary citation, as LoadPubmed keeps it
		QueryLookupValues.executeUpdateNativeSQL("insert into pubmed (pubmed_id, abstract_text) values (90003, 'Zinc binds the test lysozyme.')");
		QueryLookupValues.executeUpdateNativeSQL("update mv_structure set pubmed_id = '90003' where struct_id = '8QAA'");
		// a gene of the entity (LoadStructGenome's rows) and a second citation, which 02_views.sql copies to the report's tables
		QueryLookupValues.executeUpdateNativeSQL("insert into genome_master (genome_master_ref_id, locus_id, omim_number) values (99821, 4069, '153450')");
		QueryLookupValues.executeUpdateNativeSQL("insert into struct_genome (genome_master_ref_id, struct_id, entity_id, locus_id, organism, chromosome, "
				+ "official_symbol, official_gene_name, mapLoc) values (99821, '8QAA', '1', 4069, 'Homo sapiens', '12', 'LYZ', 'lysozyme', '12q15')");
		QueryLookupValues.executeUpdateNativeSQL("insert into citation (parent_obj_id, id_, title, journal_abbrev, `year`) select obj_id, '1', "
				+ "'A second test article', 'Test J.', 2002 from datablock where datablockname = '8QAA'");
		// Runs after the inserts, so the tables it builds include these rows.
		LoadSql.getAndRunSql("/02_views.sql");
		String text = report("8QAA");
		assertTrue(text, text.indexOf("Lysozyme variant with a zinc ion") >= 0);
		assertTrue(text, text.indexOf("8QAA ZN") >= 0);
		assertTrue(text, text.indexOf("MKTAYIAKQR") >= 0);
		// the sections of the entry's cell, refinement and primary citation, each item on a line of its own
		assertTrue(text, text.indexOf("LENGTH C: 80.2") >= 0 && text.indexOf("LS D RES HIGH: 1.8") >= 0
			&& text.indexOf("TITLE: A small test protein") >= 0 && text.indexOf("YEAR: 2001") >= 0);
		// the gene and the second citation, each section's title and cells wrapped in their narrow columns
		assertTrue(text, text.indexOf("GENOME\nDETAILS") >= 0 && text.indexOf("8QAA 1 LYZ lysozyme") >= 0 && text.indexOf("12 12q15 4069 153450") >= 0);
		assertTrue(text, text.indexOf("OTHER\nCITATIONS") >= 0 && text.indexOf("A second test\narticle\nTest J. n/a n/a n/a 2002") >= 0);
		assertTrue(text, text.indexOf("\u00a9") >= 0);
		assertTrue(text, text.indexOf("PUBMED\nABSTRACT\nZinc binds the test lysozyme.") >= 0);
		assertTrue(text, text.indexOf("d8qaaa_ Test alpha Test bundle Test superfamily Test family Test lysozyme Testus primus") >= 0);
		assertTrue(text, text.indexOf("8qaaA00 Test class Test architecture Test topology Test homology") >= 0);
		// an id that is not loaded has no structure and still fills the session, without domains
		WebServletsTest.Request req = new WebServletsTest.Request();
		CreateStructureReportPDF.putInSession(req.session, "9ZZZ");
		assertTrue(((java.util.Map) req.session.getAttribute("domains")).isEmpty());
	}

	/** the sandbox's NMR entry (ubiquitin, PDB 1D3Z): the NMR sections with its values, no crystal sections */
	public void testNmrEntrysReportHoldsItsNmrSections() throws Exception {
		QueryTestData.load();
		// loadOneStructure gets only the id, so the XML has to be at this path beforehand.
		File f = new File("slScratch/7qlu/7QLU.xml");
		f.getParentFile().mkdirs();
		// The sandbox file is gzipped and is unpacked into place.
		InputStream in = new GZIPInputStream(new FileInputStream("stubs/server/ftp/ftp-v3/ql/7qlu/7qlu.xml.gz"));
		Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		// LoadVSequence is the only extra loader run for this entry.
		new StructureLoader().loadOneStructure("7QLU", new ArrayList(Arrays.asList(new Object[] { new LoadVSequence() })), new ArrayList());
		f.delete();
		LoadSql.getAndRunSql("/02_views.sql");
		String text = report("7QLU");
		assertTrue(text, text.indexOf("UBIQUITIN NMR STRUCTURE") >= 0);
		// each section's items (their titles wrap in the narrow title cell)
		String[] nmr = { "CONFORMER ID: 1", "BRUKER DMX 600.0", "CONTENTS: UBIQUITIN HUMAN SEQUENCE", "IONIC STRENGTH: 20 MM", "PH: 6.5",
			"TEMPERATURE: 308", "NAME: X-PLOR, X-PLOR, NMRPIPE", "METHOD: SIMULATED ANNEALING", "CONFORMERS CALCULATED TOTAL NUMBER: 54",
			"CONFORMER SELECTION CRITERIA: STRUCTURES WITH THE LOWEST ENERGY" };
		for (int i = 0; i < nmr.length; i++)
			assertTrue(nmr[i] + " in " + text, text.indexOf(nmr[i]) >= 0);
		// indexOf gives -1 when the heading is absent: an NMR entry has no unit cell or refinement
		// section.
		assertEquals(-1, text.indexOf("UNIT CELL"));
		assertEquals(-1, text.indexOf("REFINEMENT DETAILS"));
	}

	/** the report's text, from what the example page puts in the session for the entry */
	private String report(String id) throws Exception {
		WebServletsTest.Request req = new WebServletsTest.Request() {
			public String getLocalName() {
				return "localhost";
			}
			public int getLocalPort() {
				return 1;
			}
		};
		// what the example page does for its entry before it links to the report
		CreateStructureReportPDF.putInSession(req.session, id);
		CreateStructureReportPDF servlet = new CreateStructureReportPDF();
		MockServletConfig config = new MockServletConfig();
		config.setServletContext(new MockServletContext());
		servlet.init(config);
		byte[] pdf = WebServletsTest.get(servlet, "/pdb/structureReportPdf", new String[] { "strId", id }, req).body.toByteArray();
		PdfReader reader = new PdfReader(pdf);
		String text = "";
		// PdfReader numbers pages from 1; the text of all pages is joined, so the checks do not
		// depend on where pages break.
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			text += new PdfTextExtractor(reader).getTextFromPage(i);
		return text;
	}
}
