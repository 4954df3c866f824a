package org.elrotor.graph.matching;

/**
 * Munkres (Hungarian) minimum-cost assignment of the rows of a cost matrix to distinct columns.
 * The matrix must have no more rows than columns; every row is assigned.
 */
public class MukresSolver {

	private double[][] _costs;

	public MukresSolver(double[][] costs) {
		_costs = costs;
	}

	/**
	 * Returns a matrix of the cost matrix's size with 1 in each assigned cell, one per row.
	 */
	public byte[][] solve() {
		// An empty cost matrix throws here, because row 0 is read for the column count.
		int n = _costs.length;
		int m = _costs[0].length;
		// potentials of rows (u) and columns (v); p[j] is the row assigned to column j (1-based)
		double[] u = new double[n + 1];
		double[] v = new double[m + 1];
		int[] p = new int[m + 1];
		int[] way = new int[m + 1];
		// Each pass adds row i, using column 0 as a virtual start. It then grows the shortest
		// augmenting path column by column until it reaches a free column.
		for (int i = 1; i <= n; i++) {
			p[0] = i;
			int j0 = 0;
			double[] minv = new double[m + 1];
			boolean[] used = new boolean[m + 1];
			java.util.Arrays.fill(minv, Double.MAX_VALUE);
			do {
				used[j0] = true;
				int i0 = p[j0];
				double delta = Double.MAX_VALUE;
				int j1 = 0;
				for (int j = 1; j <= m; j++) {
					if (!used[j]) {
						double cur = _costs[i0 - 1][j - 1] - u[i0] - v[j];
						if (cur < minv[j]) {
							minv[j] = cur;
							way[j] = j0;
						}
						if (minv[j] < delta) {
							delta = minv[j];
							j1 = j;
						}
					}
				}
				// Shifting the potentials by delta keeps the reduced cost of every path column at
				// zero and leaves all others non-negative.
				for (int j = 0; j <= m; j++) {
					if (used[j]) {
						u[p[j]] += delta;
						v[j] -= delta;
					} else {
						minv[j] -= delta;
					}
				}
				j0 = j1;
			} while (p[j0] != 0);
			// augment along the alternating path
			do {
				int j1 = way[j0];
				p[j0] = p[j1];
				j0 = j1;
			} while (j0 != 0);
		}
		byte[][] solution = new byte[n][m];
		// When there are more columns than rows, columns with p[j] == 0 stay unassigned and their
		// cells remain 0.
		for (int j = 1; j <= m; j++) {
			if (p[j] != 0)
				solution[p[j] - 1][j - 1] = 1;
		}
		return solution;
	}
}
