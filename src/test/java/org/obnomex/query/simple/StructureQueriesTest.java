/*
 * Each test builds a query from a map shaped like a search form's, holding a queryType and
 * name/value pairs. It runs the query against the entries QueryTestData.load puts in and compares
 * the sorted ids found among 8QAA, 8QAB and 8QAC, so other entries in the database do not disturb
 * the checks. Besides the single query types, the tests cover parameter errors, failed searches,
 * and/or/butnot refinement with an XML round trip, and paging and sorting of a result table.
 */
package org.obnomex.query.simple;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;

/**
 * The query types of QueryTypes, built from a form's parameter map, against the test entries
 * 8QAA, 8QAB, 8QAC; then refinements and the XML form of a composite query.
 */
public class StructureQueriesTest extends TestCase {

	protected void setUp() throws Exception {
		QueryTestData.load();
	}

	/** runs the query type with the given name/value pairs; the ids it finds among the test entries */
	private static String run(String type, String[] parms) throws SearchException {
		return ids(AbstractSimpleQuery.getSimpleQueryFromParmMap(map(type, parms)));
	}

	private static Map map(String type, String[] parms) {
		Map m = new HashMap();
		m.put("queryType", type);
		// parms alternates names and values; an odd length throws ArrayIndexOutOfBoundsException
		// on its last name.
		for (int i = 0; i < parms.length; i += 2)
			m.put(parms[i], parms[i + 1]);
		return m;
	}

	private static String ids(SimpleQuery q) {
		// The TreeSet sorts and drops duplicates, so result order does not matter; entity ids such
		// as 8QAB:1 also pass the prefix test.
		SortedSet ans = new TreeSet();
		for (Iterator it = q.getResultIds().iterator(); it.hasNext();) {
			String id = (String) it.next();
			if (id.startsWith("8QA")) ans.add(id);
		}
		return ans.toString();
	}

	public void testIdQueries() throws Exception {
		// The ids are split on spaces and matched regardless of case.
		assertEquals("[8QAA, 8QAC]", run("StructureIdQuery", new String[] { "structureIdList", "8qaa 8QAC" }));
		assertEquals("[8QAB:1]", run("EntityIdQuery", new String[] { "entityIdList", "8QAB:1" }));
	}

	public void testTextQueries() throws Exception {
		assertEquals("[8QAA, 8QAB]", run("StructTitleQuery",
				new String[] { "struct.title.value", "Lysozyme", "struct.title.comparator", "contains" }));
		assertEquals("[8QAB]", run("MoleculeNameQuery", new String[] { "moleculeName", "KINASE" }));
		assertEquals("[8QAB]", run("StructureAuthorQuery",
				new String[] { "audit_author.name.value", "Brown", "audit_author.name.comparator", "contains" }));
		assertEquals("[8QAC]", run("AuthorQuery", new String[] { "authName", "Green" }));
	}

	public void testRangeAndDateQueries() throws Exception {
		assertEquals("[8QAA]", run("ResolutionQuery",
				new String[] { "refine.ls_d_res_high.min", "1.5", "refine.ls_d_res_high.max", "2.0" }));
		// Sequence length and motif queries return entity ids in struct:entity form, here 8QAB:1.
		assertEquals("[8QAB:1]", run("SequenceLengthQuery",
				new String[] { "v_sequence.chainLength.min", "85", "v_sequence.chainLength.max", "100" }));
		// an empty maximum leaves a search on the minimum
		assertEquals("[8QAB:1]", run("SequenceLengthQuery",
				new String[] { "v_sequence.chainLength.min", "85", "v_sequence.chainLength.max", "" }));
		assertEquals("[8QAB:1]", run("MotifQuery", new String[] { "motif", "QHDFSAG" }));
		assertEquals("[8QAB]", run("DepositDateQuery", new String[] { "database_PDB_rev.date_original.min", "2002-01-01",
				"database_PDB_rev.date_original.max", "2004-01-01" }));
		assertEquals("[8QAC]", run("ReleaseDateQuery",
				new String[] { "database_PDB_rev.date.min", "2005-01-01", "database_PDB_rev.date.max", "2007-01-01" }));
	}

	public void testLigandQueries() throws Exception {
		assertEquals("[8QAA, 8QAB, 8QAC]", run("LigandIdQuery", new String[] { "chem_comp.id", "ZN" }));
		assertEquals("[8QAA, 8QAB, 8QAC]", run("LigandNameQuery",
				new String[] { "chem_comp.name.value", "ZINC", "chem_comp.name.comparator", "contains" }));
		// the hidden "not like" conditions leave out the linking (amino acid) components
		assertEquals("[]", run("LigandNameQuery",
				new String[] { "chem_comp.name.value", "GLYCINE", "chem_comp.name.comparator", "contains" }));
		// Deleting first keeps a rerun from inserting a second copy of the descriptor row.
		QueryLookupValues.executeUpdateNativeSQL("delete from pdbx_chem_comp_descriptor where descriptor = '[Zn++]'");
		QueryLookupValues.executeUpdateNativeSQL("insert into pdbx_chem_comp_descriptor (parent_obj_id, comp_id, type, descriptor) "
				+ "select obj_id, 'ZN', 'SMILES', '[Zn++]' from datablock where datablockname = '8QAA'");
		// All three entries come back, though the descriptor row is stored under 8QAA alone.
		assertEquals("[8QAA, 8QAB, 8QAC]", run("SmilesQuery", new String[] { "smiles", "[Zn++]" }));
		assertEquals("[]", run("SmilesQuery", new String[] { "smiles", "[Cu++]" }));
	}

	public void testPubMedKeywordQuery() throws Exception {
		QueryLookupValues.executeUpdateNativeSQL("delete from pubmed where pubmed_id = 90001");
		QueryLookupValues.executeUpdateNativeSQL("delete from v_citation where pubmed_id = 90001");
		QueryLookupValues.executeUpdateNativeSQL("insert into pubmed (pubmed_id, keywords) values (90001, 'Protein Kinases, Muramidase')");
		QueryLookupValues.executeUpdateNativeSQL("insert into v_citation (structure_id, pubmed_id) values ('8QAB', 90001)");
		// Lower-case kinases matches the keyword Protein Kinases.
		assertEquals("[8QAB]", run("PubMedQuery", new String[] { "dbKeyword", "kinases" }));
	}

	public void testEmptyFieldGivesError() {
		try {
			// A blank id list fails the parameter check with a message starting Problem with
			// parms.
			run("StructureIdQuery", new String[] { "structureIdList", " " });
			fail("an empty id list is refused");
		} catch (SearchException e) {
			assertTrue(e.getMessage().startsWith("Problem with parms"));
		}
	}

	public void testFailedSearchIsReported() {
		try {
			// getResultCount throws a RuntimeException whose cause is the SearchException of a
			// query with no bounds.
			new MolecularWeightQuery().getResultCount();
			fail("a search with no bounds fails");
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e), e.getCause() instanceof SearchException);
		}
		try {
			new MotifQuery().getResultCount();
			fail("a motif search with no motif fails");
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e), e.getCause() instanceof SearchException);
		}
		// For each of these entity query types, getResult on an unset query fails the same way.
		AbstractEntityQuery[] entityQueries = { new MotifQuery(), new SequenceQuery(), new CatalyticSiteQuery() };
		for (int i = 0; i < entityQueries.length; i++) {
			try {
				entityQueries[i].getResult();
				fail("the entity table of a failed search is not built: " + entityQueries[i]);
			} catch (RuntimeException e) {
				assertTrue(String.valueOf(e), e.getCause() instanceof SearchException);
			}
		}
	}

	public void testRefinementsAndXml() throws Exception {
		String[] lysozyme = { "struct.title.value", "Lysozyme", "struct.title.comparator", "contains" };
		CompositeQuery cq = CompositeQuery.getInstance((AbstractStructureQuery) AbstractSimpleQuery
				.getSimpleQueryFromParmMap(map("StructTitleQuery", lysozyme)));
		// The title Lysozyme finds 8QAA and 8QAB, and high resolution holds 8QAA but not 8QAB, so
		// and leaves 8QAA and butnot leaves 8QAB.
		assertEquals("[8QAA]", ids(cq.refineQuery("and", highRes())));
		assertEquals("[8QAB]", ids(cq.refineQuery("butnot", highRes())));
		CompositeQuery or = CompositeQuery.getInstance(highRes()).refineQuery("or",
				(AbstractStructureQuery) AbstractSimpleQuery.getSimpleQueryFromParmMap(map("AuthorQuery",
						new String[] { "authName", "Green" })));
		// or joins high resolution, 8QAA, with the author Green, 8QAC.
		assertEquals("[8QAA, 8QAC]", ids(or));
		// Writing the composite as XML and reading it back must give the same ids.
		assertEquals("[8QAA, 8QAC]", ids(AbstractSimpleQuery.fromXml(or.toXml())));
		// The butnot case is checked through XML too, on a composite built anew from the title
		// query.
		CompositeQuery butNot = CompositeQuery.getInstance((AbstractStructureQuery) AbstractSimpleQuery
				.getSimpleQueryFromParmMap(map("StructTitleQuery", lysozyme))).refineQuery("butnot", highRes());
		assertEquals("[8QAB]", ids(AbstractSimpleQuery.fromXml(butNot.toXml())));
	}

	public void testResultTablePagesAndSorts() throws Exception {
		// The id list may be comma-separated without spaces.
		AbstractStructureQuery q = (AbstractStructureQuery) AbstractSimpleQuery.getSimpleQueryFromParmMap(map("StructureIdQuery",
				new String[] { "structureIdList", "8QAC,8QAA,8QAB" }));
		assertEquals("[PDB ID, Release Date, Residue Count, Resolution]",
				java.util.Arrays.asList(q.getResult().getColumnNames()).toString());
		q.setCurrentSort("Release Date");
		q.getCdPlayer().setResultsPerPage("2");
		// Sorted by release date with two per page, the first page holds 8QAA and 8QAB and the
		// next page the remaining 8QAC.
		assertEquals("[8QAA, 8QAB]", q.getIdsForPage().toString());
		q.getCdPlayer().pageDown();
		assertEquals("[8QAC]", q.getIdsForPage().toString());
	}

	private static AbstractStructureQuery highRes() throws SearchException {
		return (AbstractStructureQuery) AbstractSimpleQuery.getSimpleQueryFromParmMap(
				map("ResolutionQuery", new String[] { "refine.ls_d_res_high.min", "1.0", "refine.ls_d_res_high.max", "2.0" }));
	}
}
