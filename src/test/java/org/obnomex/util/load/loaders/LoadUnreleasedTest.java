package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbIdType;

/**
 * LoadUnreleased reads the support files sequence/pdb_seq_prerelease.fasta and status/status.txt
 * from the sandbox (stubs/server/ftp/ftp-v3-support).
 */
public class LoadUnreleasedTest extends TestCase {

	/**
	 * tearDown first clears an earlier run's 7QLA row. The datablock row marks 7QLA as released,
	 * and reInitAll follows the insert.
	 */
	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('7QLA')" });
		PdbIdType.reInitAll();
	}

	public void testSequencesAndStatus() throws Exception {
		LoadUnreleased.main(new String[0]);
		// 7QLA is released already and 7QLD withdrawn, so their sequences are left out
		assertEquals("[7QLC 1 MKTAYIAKQRQISFVKSHFS, 7QLC 2 GSHM]", QueryLookupValues.lookup(
			"select concat_ws(' ', rcsb_id, entity_id, sequence) from unreleased_sequence").toString());
		// the line with too few fields is left out
		assertEquals("[RCSB070001 7QLC HPUB yes 2006-11-02 2007-11-02 A held test protein, RCSB070002 7QLD WDRN 2006-10-01 Roe, R.]",
			QueryLookupValues.lookup("select concat_ws(' ', rcsb_id, struct_id, status_code, sequence_available, "
			+ "date(initial_deposition_date), date(date_hold_coordinates), ifnull(title, author_list)) from rcsb_status_info").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from datablock where datablockname = '7QLA'" });
	}
}
