/*
 * Tests LoadSifts.main. setUp gives 9LDA a datablock row and calls PdbIdType.reInitAll, and the
 * loader then reads that entry's SIFTS file. The test checks the mapped region, one residue
 * mismatch and the files row. tearDown deletes the rows in all four tables.
 */
package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbIdType;

/**
 * LoadSifts.main loads the SIFTS file of every current entry that the EBI listing holds
 * (stubs/server/ftp/pub/databases/msd/sifts/remediated-xml/9lda.xml.gz).
 */
public class LoadSiftsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('9LDA')" });
		// Called after the insert, in the same order as the other tests that add a datablock row.
		PdbIdType.reInitAll();
	}

	public void testLoadMissing() throws Exception {
		LoadSifts.main(new String[0]);
		// Entity A residues 1-10 map to P69905 residues 2-11, an offset of one.
		assertEquals("[A 9lda_A_1_10 1-10 P69905 2-11]", QueryLookupValues.lookup("select concat(entity_id, ' ', seg_id, ' ', "
			+ "pdb_start, '-', pdb_end, ' ', db_accession, ' ', db_start, '-', db_end) from sifts_map_region where structure_id = '9LDA'").toString());
		// PDB residue 2 (ALA) sits at UniProt residue 3 (L), matching the offset of one above.
		assertEquals("[2 ALA P69905 3 L Engineered mutation]", QueryLookupValues.lookup("select concat_ws(' ', pdb_res_num, pdb_res_name, "
			+ "db_accession, db_res_num, db_res_name, annotation) from sifts_uniprot_mismatch where structure_id = '9LDA'").toString());
		// The SIFTS file is recorded under the name 9LDA.sifts.xml.
		assertEquals("[9LDA.sifts.xml]", QueryLookupValues.lookup("select file_name from files where struct_id = '9LDA'").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from sifts_map_region where structure_id = '9LDA'",
			"delete from sifts_uniprot_mismatch where structure_id = '9LDA'", "delete from files where struct_id = '9LDA'",
			"delete from datablock where datablockname = '9LDA'" });
	}
}
