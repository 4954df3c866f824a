/*
 * Exercises the two SNP loaders through their main methods, with one sequence row (7SNP chain A)
 * in place. testFileList checks the list of required remote files written under
 * pdbOsDependent/rer. testMappingsAndView checks the gi, OMIM and function-code tables, and the
 * v_snp view that ties SNPs to the sequence row.
 */
package org.obnomex.util.load.notused;

import java.io.File;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.StandIns;
import org.obnomex.util.middle.PdbProperties;

/**
 * LoadSnpFileList and LoadSnpMappings read the SNP and gi tables of stubs/server/ftp/snp and /mmdb.
 */
public class LoadSnpMappingsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		// The fixed obj_id 970001 lets tearDown delete exactly this row, and the tearDown call
		// just above clears a leftover copy first.
		StandIns.sql(new String[] { "insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, entity_id) "
			+ "values (970001, '7SNP', 'A', 'A', '1')" });
	}

	public void testFileList() throws Exception {
		LoadSnpFileList.main(new String[0]);
		assertEquals("human_9606/database/organism_data/OmimVarLocusIdSNP.bcp.gz\nhuman_9606/database/organism_data/SNP3D.bcp.gz\n",
			FileUtils.readFileToString(new File(PdbProperties.get("pdbOsDependent") + "rer/LoadSnpMappings_RequiredFiles.txt")));
	}

	public void testMappingsAndView() throws Exception {
		LoadSnpMappings.main(new String[0]);
		// a line without a chain gets "_"
		assertEquals("[7SNP A 7001, 7SNP _ 7002]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, chain_id, ncbi_gi) "
			+ "from pdb_ncbi_gi order by gi_ref_id").toString());
		// the three-letter amino acid row is skipped
		assertEquals("[600001 3001 rs100 R 42 H]", QueryLookupValues.lookup("select concat_ws(' ', omim_id, locus_id, snp_id, aa1, "
			+ "aa_pos, aa2) from snp_to_omim").toString());
		assertEquals("[3 cds-synon coding 1, 8 cds-reference coding 1]", QueryLookupValues.lookup("select concat_ws(' ', code, abbrev, "
			+ "top_level_class, is_coding) from snp_function_code order by code").toString());
		// rs100 carries an OMIM id and rs101 does not; concat_ws skips the null, so rs101's text
		// simply ends after its type.
		assertEquals("[rs100 7SNP A 42 coding-nonsynonymous 600001, rs101 7SNP A 57 coding-synonymous]", QueryLookupValues.lookup(
			"select concat_ws(' ', snp_id, struct_id, chain_id, struct_aa_pos, snp_type, omim_id) from v_snp order by snp_id").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from v_sequence where obj_id = 970001" });
	}
}
