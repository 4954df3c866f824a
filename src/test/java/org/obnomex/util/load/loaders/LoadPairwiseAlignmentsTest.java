/*
 * Tests LoadPairwiseAlignments. setUp runs LoadStructGeneRef so the Swiss-Prot sequences exist,
 * clears earlier rows, and inserts a v_sequence row for 9LDA that cites HBA_HUMAN. One test checks
 * the self-alignment and the entity alignment with their identity scores. The other adds a second
 * citing entry after a first run and checks that a rerun aligns only that entry. tearDown deletes
 * the alignments and the rows inserted under the fixed obj_ids 990001 and 990002.
 */
package org.obnomex.util.load.loaders;

import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;

/**
 * LoadPairwiseAlignments aligns each Swiss-Prot sequence (loaded by LoadStructGeneRef) with
 * itself and with the entities that cite it, through bl2seq.
 */
public class LoadPairwiseAlignmentsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		LoadStructGeneRef.main(new String[0]);
		// Removes sws_seq_features.txt from the working directory, as the other tests do after
		// running LoadStructGeneRef.
		new java.io.File("sws_seq_features.txt").delete();
		// Clears leftovers with the same obj_ids before the insert below.
		tearDown();
		// 9LDA's entity differs from HBA_HUMAN (VLSPADKTNVKAAWGKVGAH) at residue 2
		StandIns.sql(new String[] { "insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, entity_id, sequence, "
			+ "db_code, db_name) values (990001, '9LDA', 'A', 'A', '1', 'VQSPADKTNVKAAWGKVGAH', 'HBA_HUMAN', 'SWS')" });
	}

	public void testAlignments() throws Exception {
		LoadPairwiseAlignments.main(new String[0]);
		// The reference aligned with itself is stored with struct_id as the text 'null' and
		// variant 0, which is why the second test filters struct_id <> 'null'.
		assertEquals("[9LDA 1 HBA_HUMAN 1, null HBA_HUMAN 0]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, entity_id, "
			+ "sp_id, variant) from pairwise_alignment").toString());
		// Takes the text after the last 'Identities = ' up to the first comma. The entity scores
		// 19/20 (95%) because residue 2 is Q against L; the self-alignment scores 20/20.
		assertEquals("[19/20 (95%), 20/20 (100%)]", QueryLookupValues.lookup("select substring_index(substring_index("
			+ "pairwise_alignment, 'Identities = ', -1), ',', 1) from pairwise_alignment").toString());
	}

	public void testRerunAlignsOnlyTheNewEntry() throws Exception {
		LoadPairwiseAlignments.main(new String[0]);
		// 9LDC, a new entry citing the same reference
		StandIns.sql(new String[] { "insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, entity_id, sequence, "
			+ "db_code, db_name) values (990002, '9LDC', 'A', 'A', '1', 'VLSPADKTNVKAAWGKVGAH', 'HBA_HUMAN', 'SWS')",
			"insert into struct_sws (struct_id, chain_id, db_code) values ('9LDC', 'A', 'HBA_HUMAN')" });
		// runLoad with an empty TreeSet returns a result list, so errors can be checked rather
		// than relying on main.
		assertFalse(DataLoaderUtil.hasErrors(new LoadPairwiseAlignments().runLoad(new TreeSet())));
		// Per-entry counts show that 9LDA keeps its single row from the first run and that 9LDC
		// gains one.
		assertEquals("[9LDA 1, 9LDC 1]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, count(*)) from pairwise_alignment "
			+ "where struct_id <> 'null' group by struct_id").toString());
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from pairwise_alignment", "delete from v_sequence where obj_id in (990001, 990002)",
			"delete from struct_sws where struct_id = '9LDC'" });
	}
}
