package org.obnomex.util.load.loaders;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.RequiredExternalResource;
import org.obnomex.util.middle.PdbIdType;

/**
 * The pre-loaders that map entries to outside data sets read their lists from the stand-ins
 * (stubs/server/ftp, stubs/server/http) and write external_ref_mapping rows.
 */
public class ExternalRefMapLoadersTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		// tearDown runs first so that rows left by an interrupted run are gone before the inserts.
		tearDown();
		// 9LDA gets the accession P69905 and 9LDB gets Q99999. Chains A and C of 9LDA share entity
		// 1. 9HM1 only carries the SMILES descriptor of component 9HM.
		StandIns.sql(new String[] {
			"insert into datablock (datablockname) values ('9LDA'), ('9LDB'), ('9HM1')",
			"insert into struct_ref (parent_obj_id, id_, db_name, pdbx_db_accession) select obj_id, '1', 'UNP', "
				+ "if(datablockname = '9LDA', 'P69905', 'Q99999') from datablock where datablockname in ('9LDA', '9LDB')",
			"insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, entity_id) values "
				+ "(990001, '9LDA', 'A', 'A', '1'), (990002, '9LDA', 'C', 'C', '1')",
			"insert into pdbx_chem_comp_descriptor (parent_obj_id, comp_id, type, program, descriptor) select obj_id, '9HM', "
				+ "'SMILES_CANONICAL', 'OpenEye/OEToolkits', 'CC(=O)O' from datablock where datablockname = '9HM1'" });
		// This comes after the inserts so that the re-initialised id types include the new
		// datablocks.
		PdbIdType.reInitAll();
	}

	/**
	 * Returns the rows of one ref type as a list string ordered by struct_id and then ref_id, for
	 * example "[9LDA 70001, 9LDB 70002]". The like '9%' filter keeps 7QLX and 7QLY out. refType is
	 * pasted into the SQL, so only constants are passed.
	 */
	private static String mapped(String refType) throws Exception {
		// the data sets also name the sandbox entries 7QLX and 7QLY, mapped when they are loaded
		return QueryLookupValues.lookup("select concat_ws(' ', struct_id, ref_id, entity_id) from external_ref_mapping "
			+ "where ref_type = '" + refType + "' and struct_id like '9%' order by struct_id, ref_id").toString();
	}

	/**
	 * name is appended to RER_PATH as it stands. The bytes are decoded with the platform charset.
	 */
	private static String rerFile(String name) throws Exception {
		return new String(Files.readAllBytes(new File(RequiredExternalResource.RER_PATH + name).toPath()));
	}

	public void testEmdb() throws Exception {
		// "9LDA EMD-1001,EMD-1002" gives one row per id
		assertTrue(new LoadEmdb().isLoadNeeded());
		// Expects two rows for 9LDA, because its entry lists two ids.
		LoadEmdb.main(new String[0]);
		assertEquals("[9LDA EMD-1001, 9LDA EMD-1002, 9LDB EMD-1003]", mapped("EMDB_ID"));
		// The loader also registers the EMDB source with its ref type.
		assertEquals("EMDB_ID", QueryLookupValues.lookup("select ref_type from external_ref where name = 'EMDB'").first());
	}

	public void testMmdb() throws Exception {
		LoadMmdb.main(new String[0]);
		assertEquals("[9LDA 70001, 9LDB 70002]", mapped("MMDB_ID"));
	}

	public void testBindingDb() throws Exception {
		LoadPdbBindingDbMap.main(new String[0]);
		assertEquals("[9LDA 9lda, 9LDB 9ldb]", mapped("BDB_PDB_ID"));
	}

	public void testCsa() throws Exception {
		// the header line is skipped, an id listed twice is mapped once
		LoadPdbCSAMap.main(new String[0]);
		assertEquals("[9LDA 9lda, 9LDB 9ldb]", mapped("CSA_PDB_ID"));
	}

	public void testIedb() throws Exception {
		// the export page names the zip; only 9LDA's UniProt accession is an epitope source
		LoadPdbIEDBMap.main(new String[0]);
		// The entity id 1 comes from the v_sequence rows of 9LDA.
		assertEquals("[9LDA P69905 1]", mapped("IEDB_PDB_ID"));
	}

	public void testMetacyc() throws Exception {
		LoadPdbMetacycMap.main(new String[0]);
		assertEquals("[9LDA HBA-MONOMER 1, 9LDA HBA2-MONOMER 1]", mapped("METACYC_ID"));
		// the map file of entry, chains and accession goes into files
		assertEquals("9LDA\tA,C\tP69905\n", rerFile("PDB_SPMAP.txt"));
		assertEquals("[PDB_SPMAP.TXT]", QueryLookupValues.lookup("select file_name from files where struct_id = 'PDB_SPMAP'").toString());
	}

	public void testSmilesList() throws Exception {
		// Before the first run the load is reported as needed.
		assertTrue(new LoadPdbSmilesListFile().isLoadNeeded());
		LoadPdbSmilesListFile.main(new String[0]);
		assertEquals("9HM\tCC(=O)O\n", rerFile("PDB_SMILES.txt"));
		assertEquals("[PDB_SMILES.TXT]", QueryLookupValues.lookup("select file_name from files where struct_id = 'PDB_SMILES'").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] {
			"delete from struct_ref where parent_obj_id in (select obj_id from datablock where datablockname in ('9LDA', '9LDB'))",
			"delete from pdbx_chem_comp_descriptor where comp_id = '9HM'",
			"delete from v_sequence where obj_id in (990001, 990002)",
			"delete from datablock where datablockname in ('9LDA', '9LDB', '9HM1')" });
	}
}
