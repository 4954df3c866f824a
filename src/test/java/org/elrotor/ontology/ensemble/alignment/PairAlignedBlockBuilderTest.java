/*
 * Loads the query test entries and gives every 8QA? chain an all-helix secondary-structure string
 * and a fully ordered disorder string. It builds aligned blocks for chain A of 8QAA, resets those
 * columns in a finally block, and checks that the single block aligns the whole query against
 * 8QAB.
 */
package org.elrotor.ontology.ensemble.alignment;

import java.sql.Connection;
import java.util.List;

import junit.framework.TestCase;

import org.elrotor.TestDatabase;
import org.obnomex.query.QueryTestData;
import org.obnomex.query.informatic.SequenceSearch;

/**
 * PairAlignedBlockBuilder over a BLAST search of the test entries: 8QAB holds 8QAA's sequence
 * followed by more residues, 8QAC is unrelated.
 */
public class PairAlignedBlockBuilderTest extends TestCase {

	public void testBlockPerRelatedChain() throws Exception {
		QueryTestData.load();
		SequenceSearch.reInit();
		// secondary structure and disorder strings of the chains (all helix, all ordered)
		Connection conn = TestDatabase.connect();
		conn.createStatement().executeUpdate("update v_sequence set kabsch_ander = repeat('H', length(sequence)), "
				+ "disorder = repeat('-', length(sequence)) where structure_id like '8QA_'");
		List blocks;
		try {
			blocks = new PairAlignedBlockBuilder().computeAlignedBlocks("8QAA", "A", null);
		} finally {
			// The reset runs even when block building throws, so the test does not leave helix
			// strings in v_sequence.
			conn.createStatement().executeUpdate("update v_sequence set kabsch_ander = null, disorder = null where structure_id like '8QA_'");
			conn.close();
		}

		assertEquals(1, blocks.size());
		PairAlignedBlock block = (PairAlignedBlock) blocks.get(0);
		assertEquals("8QAA:A", block.getQueryId());
		assertEquals("8QAB:A", block.getTargetId());
		List columns = block.getAlignedColumns();
		assertEquals(QueryTestData.SEQ_A.length(), columns.size());
		PairAlignedColumn last = (PairAlignedColumn) columns.get(columns.size() - 1);
		// Query and hit sequence positions count from 1, so the last equals the sequence length,
		// while the hit structure position counts from 0 and is one less.
		assertEquals(QueryTestData.SEQ_A.length(), last.getQuerySeqPos());
		assertEquals(QueryTestData.SEQ_A.length(), last.getHitSeqPos());
		assertEquals(QueryTestData.SEQ_A.length() - 1, last.getHitStructPos());
		// The last column comes from an all-H string and must carry secondary-structure code 1.
		assertEquals(1, last.getSecondaryStructCode());
	}
}
