/*
 * Checks the id, text, organism, molecule-type and method query types by building each from a form
 * parameter map through QueryTestData.find and comparing the sorted entry ids. setUp starts the
 * HTTP and FTP servers, loads the test entries, runs the extra SQL script and reloads the ORM
 * metadata, then calls tearDown first so rows left by an interrupted run are gone before it
 * inserts its own. Each insert or update is tied to one entry by a datablock subselect, and
 * tearDown reverts them with fixed values. HoldingsQuery.init is called after the rows change in
 * both setUp and tearDown.
 */
package org.obnomex.query.simple;

import static org.obnomex.query.QueryTestData.find;

import java.util.Arrays;
import java.util.Collections;

import junit.framework.TestCase;

import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.QueryTestData;
import org.obnomex.query.keys.AbstractKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.StandIns;

/**
 * The id, text, organism, molecule-type and method query types of QueryTypes, built from a form's
 * parameter map against the test entries 8QAA, 8QAB, 8QAC with the extra rows each needs.
 */
public class IdTextQueriesTest extends TestCase {

	/**
	 * Ends in "= " so a quoted id can follow: DB + "'8QAA'" gives " from datablock where
	 * datablockname = '8QAA'", and each insert-select takes that entry's obj_id as parent.
	 */
	private static final String DB = " from datablock where datablockname = ";

	protected void setUp() throws Exception {
		// the HTTP stand-in answers for the OCA host; the FTP one spares the fixture's loader its retries
		StandIns.start();
		QueryTestData.load();
		// the registry of the derived categories (moleculeType, mvStructure)
		LoadSql.getAndRunSql("/03_extra_scripts.sql");
		Utils.reInitMetadata();
		// Clearing first keeps the inserts below from adding second copies of rows when an earlier
		// run stopped before its tearDown.
		tearDown();
		// The inserted codes all start with QT and the project centre is QTSG, which are the
		// patterns tearDown deletes by.
		StandIns.sql(new String[] {
				"insert into struct_ref (parent_obj_id, db_name, db_code, pdbx_db_accession) select obj_id, 'UNP', 'QTLYS_CHICK', 'QT0001'" + DB + "'8QAA'",
				"insert into struct_ref (parent_obj_id, db_name, db_code, pdbx_db_accession) select obj_id, 'GB', 'QTGB1', 'QT0002'" + DB + "'8QAB'",
				"insert into struct_ref (parent_obj_id, db_name, db_code, pdbx_db_accession) select obj_id, 'PIR', 'QTPIR1', 'QT0003'" + DB + "'8QAC'",
				"update mv_structure set pubmed_id = '90002' where struct_id = '8QAB'",
				"insert into pdbx_sg_project (parent_obj_id, id_, project_name, initial_of_center) select obj_id, 1, 'QTEST PROJECT', 'QTSG'" + DB + "'8QAC'",
				"insert into pdbx_sg_project (parent_obj_id, id_, project_name, initial_of_center) select obj_id, 1, 'QTEST OLD NAME', 'QTSG'" + DB + "'8QAB'",
				"insert into synonyms (name, alternate) values ('QTEST PROJECT', 'QTEST OLD NAME')",
				"update struct_keywords set pdbx_keywords = 'TRANSFERASE' where parent_obj_id = (select obj_id" + DB + "'8QAB')",
				"insert into entity_src_nat (parent_obj_id, pdbx_organism_scientific) select obj_id, 'Gallus gallus'" + DB + "'8QAA'",
				"insert into entity_src_gen (parent_obj_id, pdbx_gene_src_scientific_name, pdbx_host_org_scientific_name) select obj_id, 'Homo sapiens', 'Escherichia coli'" + DB + "'8QAB'",
				"update entity set pdbx_ec = '3.2.1.17' where id_ = '1' and parent_obj_id = (select obj_id" + DB + "'8QAA')",
				"update mv_structure set exp_method = 'FIBER DIFFRACTION' where struct_id = '8QAC'",
				"update molecule_type set contains_protein = 'N', contains_dna = 'Y' where struct_id = '8QAC'" });
		// Called once the rows are in place; the HoldingsQuery cases below depend on 8QAC being
		// DNA-only with a fiber diffraction method, as set here.
		HoldingsQuery.init();
	}

	protected void tearDown() throws Exception {
		// Reverses setUp with fixed values: the keyword goes back to METAL BINDING PROTEIN, the
		// method to X-RAY DIFFRACTION and the molecule type to protein only.
		StandIns.sql(new String[] { "delete from struct_ref where db_code like 'QT%'",
				"update mv_structure set pubmed_id = null where struct_id = '8QAB'",
				"delete from pdbx_sg_project where initial_of_center = 'QTSG'", "delete from synonyms where name = 'QTEST PROJECT'",
				"update struct_keywords set pdbx_keywords = 'METAL BINDING PROTEIN' where pdbx_keywords = 'TRANSFERASE'",
				"delete from entity_src_nat where pdbx_organism_scientific = 'Gallus gallus'",
				"delete from entity_src_gen where pdbx_gene_src_scientific_name = 'Homo sapiens'",
				"update entity set pdbx_ec = null where pdbx_ec = '3.2.1.17'",
				"update mv_structure set exp_method = 'X-RAY DIFFRACTION' where struct_id = '8QAC'",
				"update molecule_type set contains_protein = 'Y', contains_dna = 'N' where struct_id = '8QAC'" });
		// Called again after the rows are reverted, as setUp does after inserting them.
		HoldingsQuery.init();
	}


	public void testExternalIdQueries() throws Exception {
		// Matches the pubmed_id that setUp gave 8QAB.
		assertEquals("[8QAB]", find("PubmedIdQuery", new String[] { "pubMedIdList", "90002" }));
		// The lower-case code finds QTLYS_CHICK, so the id is matched without regard to case.
		assertEquals("[8QAA]", find("SwissProtIdQuery", new String[] { "swissProtIdList", "qtlys_chick" }));
		// by accession
		assertEquals("[8QAB]", find("GenBankIdQuery", new String[] { "genbankIdList", "QT0002" }));
		// The list is comma-separated; QT9999 matches no row and does not stop QTPIR1 from finding
		// 8QAC.
		assertEquals("[8QAC]", find("PirIdQuery", new String[] { "pirIdList", "QTPIR1, QT9999" }));
	}

	public void testCifFieldQueries() throws Exception {
		assertEquals("[8QAB]", find("StructDescQuery",
				new String[] { "entity.pdbx_description.value", "kinase", "entity.pdbx_description.comparator", "contains" }));
		// a negated comparator gives the entries without the keyword
		assertEquals("[8QAA, 8QAC]", find("StructureKeywordsQuery",
				new String[] { "struct_keywords.pdbx_keywords.value", "transferase", "struct_keywords.pdbx_keywords.comparator", "!contains" }));
		// a project name finds its synonyms too
		assertEquals("[8QAB, 8QAC]", find("SGProjectQuery", new String[] { "pdbx_SG_project.project_name.value", "QTEST PROJECT" }));
		// AllSGProjects selects every entry with a project row, here 8QAB and 8QAC, whatever the
		// project name.
		assertEquals("[8QAB, 8QAC]", find("SGProjectQuery", new String[] { "pdbx_SG_project.initial_of_center.value", "AllSGProjects" }));
		// The author, the year and the citation id switch are all given; only 8QAB matches Brown
		// in 2001.
		assertEquals("[8QAB]", find("CitationTwoQuery", new String[] { "citation_author.name.value", "Brown", "citation_author.name.comparator",
				"contains", "citation.id.value", "on", "citation.year.value", "2001", "citation.year.comparator", "=" }));
		// "contains" makes gallus match the stored "Gallus gallus", again without regard to case.
		assertEquals("[8QAA]", find("SourceOrganismQuery", new String[] { "entity_src_nat.pdbx_organism_scientific.value", "gallus",
				"entity_src_nat.pdbx_organism_scientific.comparator", "contains" }));
		assertEquals("[8QAB]", find("ExpressionOrganismQuery", new String[] { "entity_src_gen.pdbx_host_org_scientific_name.value", "coli",
				"entity_src_gen.pdbx_host_org_scientific_name.comparator", "contains" }));
		assertEquals("[8QAA]", find("EnzymeClassificationQuery",
				new String[] { "entity.pdbx_ec.value", "3.2", "entity.pdbx_ec.comparator", "startswith" }));
	}

	public void testMoleculeTypeAndMethodQueries() throws Exception {
		// Only 8QAC has contains_dna set to Y, by the update in setUp.
		assertEquals("[8QAC]", find("ChainTypeQuery", new String[] { "moleculeType.containsDna.value", "Y" }));
		// FIBER finds 8QAC's "FIBER DIFFRACTION", so the value is matched as part of the method.
		assertEquals("[8QAC]", find("ExpTypeQuery", new String[] { "mvStructure.expMethod.value", "FIBER" }));
		// 8QAC drops out, being nucleic acid only and not X-ray after setUp's updates.
		assertEquals("[8QAA, 8QAB]", find("HoldingsQuery", new String[] { "moleculeType", "protein", "experimentalMethod", "X-RAY" }));
		// "other" methods: none of the listed ones
		assertEquals("[8QAC]", find("HoldingsQuery", new String[] { "moleculeType", "nucleic", "experimentalMethod", "other" }));
	}

	public void testOcaQuery() throws Exception {
		// the OCA stand-in searches the sandbox entries (stubs/server/ftp/ftp-v3); their ids as OCA
		// gives them, before the search keeps the entries of the database
		assertEquals("[7QLX, 7QLY]", ocaIds("aurka"));
		// A gene the OCA server does not know gives an empty list, not an error.
		assertEquals("[]", ocaIds("NOSUCHGENE"));
	}

	/**
	 * Sets the one gene parameter, runs the query without the timing wrapper and reads the keys
	 * field directly, which this test can reach from the same package.
	 */
	private String ocaIds(String gene) throws Exception {
		OcaQuery oca = new OcaQuery();
		oca.setParms(Collections.singletonMap(OcaQuery.GENE_PARM_NAME, gene));
		// untimedExecute is used so the keys can be read straight after it returns.
		oca.untimedExecute();
		return AbstractKey.getStringsFromKeys(oca.keys).toString();
	}

	/**
	 * Each row is a query type followed by parameter name and value pairs; copyOfRange from index
	 * 1 passes only the pairs, so the last row sends experimentalMethod X-RAYS together with
	 * moleculeType protein.
	 */
	public void testEmptyOrMalformedFields() throws Exception {
		String[][] bad = { { "SwissProtIdQuery", "swissProtIdList", " " }, { "StructDescQuery", "entity.pdbx_description.value", "" },
				{ "OcaQuery", "ocaGene", " " }, { "AdvancedKeywordQuery", "keywordQuery", "" },
				{ "HoldingsQuery", "experimentalMethod", "X-RAYS", "moleculeType", "protein" } };
		for (int i = 0; i < bad.length; i++) {
			try {
				// Any of these calls returning normally fails the test with the field and value
				// that got through.
				find(bad[i][0], Arrays.copyOfRange(bad[i], 1, bad[i].length));
				fail(bad[i][0] + " refuses " + bad[i][1] + "='" + bad[i][2] + "'");
			} catch (SearchException e) {
				// Each refusal must be a SearchException whose message starts with "Problem with
				// parms".
				assertTrue(e.getMessage().startsWith("Problem with parms"));
			}
		}
		// a malformed number is left out of the search
		assertEquals("[8QAB]", find("CitationTwoQuery", new String[] { "citation_author.name.value", "Brown",
				"citation_author.name.comparator", "contains", "citation.year.value", "2OO1", "citation.year.comparator", "=" }));
	}
}
