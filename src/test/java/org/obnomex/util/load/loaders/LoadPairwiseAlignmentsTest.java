package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;

/**
 * LoadPairwiseAlignments aligns each Swiss-Prot sequence (loaded by LoadStructGeneRef) with
 * itself and with the entities that cite it, through bl2seq.
 */
public class LoadPairwiseAlignmentsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		LoadStructGeneRef.main(new String[0]);
		new java.io.File("sws_seq_features.txt").delete();
		tearDown();
		// 9LDA's entity differs from HBA_HUMAN (VLSPADKTNVKAAWGKVGAH) at residue 2
		StandIns.sql(new String[] { "insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, entity_id, sequence, "
			+ "db_code, db_name) values (990001, '9LDA', 'A', 'A', '1', 'VQSPADKTNVKAAWGKVGAH', 'HBA_HUMAN', 'SWS')" });
	}

	public void testAlignments() throws Exception {
		LoadPairwiseAlignments.main(new String[0]);
		assertEquals("[9LDA 1 HBA_HUMAN 1, null HBA_HUMAN 0]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, entity_id, "
			+ "sp_id, variant) from pairwise_alignment").toString());
		assertEquals("[19/20 (95%), 20/20 (100%)]", QueryLookupValues.lookup("select substring_index(substring_index("
			+ "pairwise_alignment, 'Identities = ', -1), ',', 1) from pairwise_alignment").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from pairwise_alignment", "delete from v_sequence where obj_id = 990001" });
	}
}
