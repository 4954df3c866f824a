/*
 * Checks the query types over status, model, pairwise variant and catalytic site tables, and the
 * last-load list, against the test entries 8QAA, 8QAB, 8QAC. setUp loads the fixture and then runs
 * tearDown, so each test starts with no 8QA rows in the tables it uses. Each test inserts its own
 * rows with native SQL, runs find or a query built from a parameter map, and compares the sorted
 * result ids; tearDown deletes the rows by the 8QA prefix or the QTEST1 accession.
 */
package org.obnomex.query.simple;

import static org.obnomex.query.QueryTestData.find;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;

/**
 * The query types over the status, model, variant and catalytic site tables and the last-load list, against the
 * test entries 8QAA, 8QAB, 8QAC with the rows each needs.
 */
public class StatusModelVariantQueriesTest extends TestCase {

	protected void setUp() throws Exception {
		QueryTestData.load();
		// Run before the tests as well, so rows left by a run that stopped early are removed
		// first.
		tearDown();
	}

	protected void tearDown() throws Exception {
		QueryLookupValues.executeUpdateNativeSQL("delete from rcsb_status_info where struct_id like '8QA%'");
		QueryLookupValues.executeUpdateNativeSQL("delete from model where struct_id like '8QA%'");
		// pairwise_alignment rows are deleted by accession, which also takes the row whose
		// struct_id is the text 'null'.
		QueryLookupValues.executeUpdateNativeSQL("delete from pairwise_alignment where sp_id = 'QTEST1'");
		QueryLookupValues.executeUpdateNativeSQL("delete from catalytic_residue where struct_id like '8QA%'");
		QueryLookupValues.executeUpdateNativeSQL("delete from site_comp where struct1_id like '8QA%'");
	}


	public void testStatusAndModelQueries() throws Exception {
		// 8QAA is published under the title LYSOZYME and 8QAB is on hold under KINASE.
		QueryLookupValues.executeUpdateNativeSQL("insert into rcsb_status_info (rcsb_id, struct_id, status_code, title) values "
				+ "('8QAA', '8QAA', 'HPUB', 'LYSOZYME'), ('8QAB', '8QAB', 'HOLD', 'KINASE')");
		// Lower-case "hold" still finds the HOLD row, so the status code is matched without regard
		// to case.
		assertEquals("[8QAB]", find("StatusQuery", new String[] { StatusQuery.STATUS_PARM_NAME, "hold" }));
		assertEquals("[8QAA]", find("StatusQuery", new String[] { StatusQuery.TITLE_PARM_NAME, "lysozyme" }));
		// Only 8QAA and 8QAC get a model row; the author and title searches below must each select
		// one of them.
		QueryLookupValues.executeUpdateNativeSQL("insert into model (struct_id, authors, title) values "
				+ "('8QAA', 'Smith, J.', 'Model of a lysozyme'), ('8QAC', 'Green, P.', 'Model of an oxidoreductase')");
		assertEquals("[8QAC]", find("ModelQuery", new String[] { ModelQuery.AUTHOR_PARM_NAME, "Green" }));
		assertEquals("[8QAA]", find("ModelQuery", new String[] { ModelQuery.TITLE_PARM_NAME, "lysozyme" }));
		// the form sends the empty structure id field too
		assertEquals("[8QAC]", find("ModelQuery", new String[] { ModelQuery.STRUCT_ID_PARM_NAME, "", ModelQuery.AUTHOR_PARM_NAME, "Green" }));
	}

	/** a title with an apostrophe is found again when the same query runs a second time */
	public void testStatusQueryRunTwice() throws Exception {
		// The doubled quote is SQL escaping, so the stored title is LYSOZYME'S TAIL with one
		// apostrophe.
		QueryLookupValues.executeUpdateNativeSQL("insert into rcsb_status_info (rcsb_id, struct_id, status_code, title) values "
				+ "('8QAA', '8QAA', 'HPUB', 'LYSOZYME''S TAIL')");
		Map m = new HashMap();
		m.put("queryType", "StatusQuery");
		m.put(StatusQuery.TITLE_PARM_NAME, "lysozyme's");
		// Built from the map as the form would send it, with the apostrophe in the title value.
		AbstractSimpleQuery q = AbstractSimpleQuery.getSimpleQueryFromParmMap(m);
		assertTrue(q.getResultIds().contains("8QAA"));
		// Runs the same query object again; its second result must still hold 8QAA.
		q.execute();
		assertTrue(q.getResultIds().contains("8QAA"));
	}

	public void testStructureVariantQuery() throws Exception {
		// Three rows with one accession: a row with struct_id as the text 'null' and no entity,
		// 8QAA with variant 1 and 8QAB with variant 0.
		QueryLookupValues.executeUpdateNativeSQL("insert into pairwise_alignment (struct_id, entity_id, sp_id, variant, bit_score) values "
				+ "('null', null, 'QTEST1', null, 200), ('8QAA', '1', 'QTEST1', '1', 150), "
				+ "('8QAB', '1', 'QTEST1', '0', 190)");
		// Results are entity keys "entry:entity"; with variant 1 only 8QAA:1 is returned, although
		// the 'null' row has the highest bit score.
		assertEquals("[8QAA:1]", find("StructureVariantQuery",
				new String[] { "structureId", "8QAA", "spId", "QTEST1", "variant", "1" }));
		// With variant 0 the answer is 8QAB:1, even though the structure id sent is still 8QAA.
		assertEquals("[8QAB:1]", find("StructureVariantQuery",
				new String[] { "structureId", "8QAA", "spId", "QTEST1", "variant", "0" }));
	}

	public void testCatalyticSiteQuery() throws Exception {
		// All three entries have a catalytic histidine 57 in site 1 of chain A.
		QueryLookupValues.executeUpdateNativeSQL("insert into catalytic_residue (struct_id, chain_id, site_id, residue_name, residue_index, literature_entry) values "
				+ "('8QAA', 'A', 1, 'HIS', '57', '8QAA'), ('8QAB', 'A', 1, 'HIS', '57', '8QAA'), ('8QAC', 'A', 1, 'HIS', '57', '8QAA')");
		// Both comparisons are against 8QAA's site 1; they differ in rmsd, 1.0 for 8QAB and 5.0
		// for 8QAC.
		QueryLookupValues.executeUpdateNativeSQL("insert into site_comp (struct1_id, struct2_id, site2_id, rmsd, rmsd_pvalue, aln_score, aln_pvalue, site1_align, site2_align) values "
				+ "('8QAB', '8QAA', '1', 1.0, 0.01, 40, 0.02, 'A:H57 ', 'A:H57 '), ('8QAC', '8QAA', '1', 5.0, 0.01, 50, 0.02, 'A:H57 ', 'A:H57 ')");
		// 8QAC lies beyond the cut-off
		assertEquals("[8QAB:1]", find("CatalyticSiteQuery", new String[] { "structureId", "8QAA", "siteId", "1", "rmsdCutOff", "4" }));
	}

	public void testLastLoadQuery() throws Exception {
		// The list is the added-entries file under update-lists in the local support directory,
		// with one entry id per line.
		File f = new File(AbstractFileSetRevisionInfo.localSupportDir + "update-lists" + File.separator + "added-entries");
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write("8QAB\n8QAC\n");
		w.close();
		// reInit runs after the file is written, so the query reads the two ids just written.
		LastLoadQuery.reInit();
		// The query takes no parameters and returns the listed ids that are loaded, here 8QAB and
		// 8QAC.
		assertEquals("[8QAB, 8QAC]", find("LastLoadQuery", new String[0]));
		f.delete();
	}
}
