/*
 * Tests LoadSgTargets. setUp inserts a gene (locus 993039) with a chromosome, a scientific name
 * for its taxon, and a locuslink_to_acc row tying the locus to NP_000549. The loader can then link
 * target NYSGRC-T9001, whose GB id is that accession, to genome_master row 990001. tearDown
 * deletes the three inserted rows and two files left in the working directory.
 */
package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadSgTargets reads the structural genomics targets (stubs/server/http/rcsb-targetdb.rutgers.edu)
 * and maps them through locuslink_to_acc to the genome_master genes.
 */
public class LoadSgTargetsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		// Removes leftovers with the same ids before the inserts.
		tearDown();
		StandIns.sql(new String[] {
			"insert into genome_master (genome_master_ref_id, locus_id, tax_id, chromosome, maploc, official_gene_name) "
				+ "values (990001, 993039, 999606, '16', '16p13.3', 'hemoglobin, alpha 1')",
			"insert into taxname (tax_id, name_class, name) values (999606, 'scientific name', 'Homo sapiens')",
			"insert into locuslink_to_acc (loc_to_acc_ref_id, locus_id, protein_acc) values (990001, 993039, 'NP_000549')" });
	}

	public void testTargets() throws Exception {
		// NYSGRC-T9001 shows up twice, once for its GB id and once for its UNP id, each with its
		// status.
		LoadSgTargets.main(new String[0]);
		// one row per database reference; the last status wins
		assertEquals("[JCSG-9002 2007-04-15 Selected GB NP_999999, NYSGRC-T9001 2007-03-01 Expressed GB NP_000549, "
			+ "NYSGRC-T9001 2007-03-01 Expressed UNP P69905]", QueryLookupValues.lookup("select concat_ws(' ', target_id, "
			+ "date(date_updated), status, database_name, database_id) from sg_targets").toString());
		// sequence lines are joined
		assertEquals("VLSPADKTNVKAAWGKVGAH", QueryLookupValues.lookup("select sequence from sg_targets_sequence "
			+ "where target_id = 'NYSGRC-T9001'").first());
		// Only NYSGRC-T9001 is linked: JCSG-9002's NP_999999 has no locuslink_to_acc row. The
		// gene's chromosome '16' appears both as chromosome and as chromosome_order.
		assertEquals("[990001 NYSGRC-T9001 Homo sapiens 16 16]", QueryLookupValues.lookup("select concat_ws(' ', "
			+ "genome_master_ref_id, target_id, organism, chromosome, chromosome_order) from sg_target_genome").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from genome_master where genome_master_ref_id = 990001",
			"delete from taxname where tax_id = 999606", "delete from locuslink_to_acc where loc_to_acc_ref_id = 990001" });
		// Deletes the files targetFile and targetSequenceFile from the working directory, so each
		// run begins without them.
		new java.io.File("targetFile").delete();
		new java.io.File("targetSequenceFile").delete();
	}
}
