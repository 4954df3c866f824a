/*
 * Runs MaximumMatchingCalculator on fully connected bipartite graphs with given cost matrices and
 * checks the 0/1 pair matrix it returns.
 */
package org.elrotor.graph.matching;

import junit.framework.TestCase;

/**
 * Maximum-weight matching through MukresSolver.
 */
public class MaximumMatchingCalculatorTest extends TestCase {

	/**
	 * A 1 in graph marks an allowed pair, and costs gives the weight of each pair, whose sum the
	 * matching maximises.
	 */
	private short[][] match(short[][] graph, double[][] costs) {
		BipartiteGraph g = new BipartiteGraph(graph);
		g.setCostMatrix(costs);
		return new MaximumMatchingCalculator(g).computeMaximumMatching();
	}

	public void testSquareMatrixTakesBestPermutation() {
		short[][] pairs = match(new short[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } },
				new double[][] { { 4, 1, 3 }, { 2, 0, 5 }, { 3, 2, 2 } });
		// 4 + 5 + 2 = 11 is the largest sum of one cell per row and column
		assertEquals(1, pairs[0][0]);
		assertEquals(1, pairs[1][2]);
		assertEquals(1, pairs[2][1]);
		assertEquals(0, pairs[0][1] + pairs[0][2] + pairs[1][0] + pairs[1][1] + pairs[2][0] + pairs[2][2]);
	}

	public void testMoreRowsThanColumnsLeavesOneRowFree() {
		short[][] pairs = match(new short[][] { { 1, 1 }, { 1, 1 }, { 1, 1 } },
				new double[][] { { 1, 9 }, { 8, 2 }, { 7, 7 } });
		// Row 0 takes 9 at column 1 and row 1 takes 8 at column 0, 17 in all; row 2's 7s would
		// each take a column already used, so with only two columns row 2 stays unmatched.
		assertEquals(1, pairs[0][1]);
		assertEquals(1, pairs[1][0]);
		assertEquals(0, pairs[2][0] + pairs[2][1]);
	}
}
