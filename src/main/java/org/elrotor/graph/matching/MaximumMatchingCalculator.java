package org.elrotor.graph.matching;

/**
 * This runs the MukresSolver for maximum matching for adjacency matrix.
 *
 * The constructor builds the cost matrix from the non-zero rows and
 * columns of the graph. computeMaximumMatching() then uses the
 * MukresSolver to calculate the max matching and maps it back to pairs
 * of the original graph size.
 */
public class MaximumMatchingCalculator{

	private BipartiteGraph _graph = null;
	private boolean _transpose = false;

	private double[][] _costs = null;
	private short[] _columns = null;
	private short[] _rows = null;

    private double _maxCost = 0;


	public MaximumMatchingCalculator(BipartiteGraph graph){

		_graph = graph;

		buildCostMatrix();
	}

	public short[][] computeMaximumMatching(){

		// With no non-zero row or column there is nothing to match, and callers get null instead
		// of a matrix.
		if(_costs.length<1 || _costs[0].length<1)
			return null;

		MukresSolver solver = new MukresSolver(_costs);
		byte[][] solution = solver.solve();

		short[][] graphMatrix = _graph.getGraphMatrix();
		short[][] pairs = new short[graphMatrix.length][graphMatrix[0].length];

		// Reconstruct back to the original size graph.
		int rowIndex = 0;
		for(int i=0; i<graphMatrix.length; i++){
			if(_rows[i]==1){

				int colIndex = 0;
				for(int j=0; j<graphMatrix[i].length; j++){
					if(_columns[j]==1){

						// The solution is indexed by compacted positions, so the compact row and
						// column counters must advance in exactly the same order as in
						// buildCostMatrix.
						if(_transpose)
							pairs[i][j] = solution[colIndex][rowIndex];
						else
							pairs[i][j] = solution[rowIndex][colIndex];

						if(graphMatrix[i][j]==0)
							pairs[i][j] = 0;

						colIndex++;
					}
				}

				rowIndex++;
			}
			else{
				// Zero rows are copied through unchanged, which means all zeros.
				for(int j=0; j<graphMatrix[i].length; j++)
					pairs[i][j] = graphMatrix[i][j];
				}
		}

		return pairs;
    }

	/**
	 * Prepare the cost matrix for the graph.
	 * 1. Mark the non-zero rows and non-zero columns.
	 * 2. If rows>columns, transpose the matrix.
	 *
	 */
	private void init(){

		short[][] graphMatrix = _graph.getGraphMatrix();

		_rows = new short[graphMatrix.length];
		_columns = new short[graphMatrix[0].length];

		// Remove zero-rows
		int[] rowSums = getRowSum(graphMatrix);
		int[] colSums = getColumnSum(graphMatrix);

		int maxRows = 0;
		for(int i=0; i<rowSums.length; i++){
			if(rowSums[i]>0){
				_rows[i] = 1;
				maxRows++;
			}
		}

		int maxCols = 0;
		for(int j=0; j<colSums.length; j++){
			if(colSums[j]>0){
				_columns[j] = 1;
				maxCols++;
			}
		}

		// Keep no more rows than columns.
		if(maxRows>maxCols){
			_transpose = true;
			_costs = new double[maxCols][maxRows];
		}
		else
			_costs = new double[maxRows][maxCols];
	}

	private int[] getRowSum(short[][] matrix){

		int[] rowSums = new int[matrix.length];

		for(int i=0; i<matrix.length; i++){

			int sum = 0;
			for(int j=0; j<matrix[i].length; j++)
				sum+=matrix[i][j];

			rowSums[i] = sum;
		}

		return rowSums;
	}

	private int[] getColumnSum(short[][] matrix){

		int[] colSums = new int[matrix[0].length];

		for(int j=0; j<matrix[0].length; j++){

			int sum = 0;
			for(int i=0; i<matrix.length; i++)
				sum+=matrix[i][j];

			colSums[j] = sum;
		}

		return colSums;
	}

	/**
	 * Compute the cost matrix.
	 *
	 * Transpose if it needs.
	 */
	private void buildCostMatrix(){

		init();

		short[][] graphMatrix = _graph.getGraphMatrix();
		// Must be set and at least as large as the graph matrix, or a null or out-of-range access
		// results.
		double[][] costMatrix = _graph.getCostMatrix();

		// This is used when convert the negative matrix into a positive matrix.
		getMaxCost(costMatrix);

		// Copy the sub cost matrix.
		int rowIndex = 0;
		for(int i=0; i<graphMatrix.length; i++){
			if(_rows[i]==1){

				int colIndex = 0;
				for(int j=0; j<graphMatrix[i].length; j++){

					if(_columns[j]==1){

						// Only cells in non-zero rows and columns are copied. A zero cell inside
						// that block counts as weight 0, and such a pair is dropped when mapping back.
						double cost = graphMatrix[i][j]==0 ? 0 : costMatrix[i][j];

						if(_transpose)
							_costs[colIndex][rowIndex] = _maxCost - cost;
						 else
							_costs[rowIndex][colIndex] = _maxCost - cost;

						colIndex++;
					}
				}

				rowIndex++;
			}
		}
    }

	/**
	 * Store the max value of the cost matrix, but at least zero, in _maxCost.
	 *
	 * @param costMatrix
	 */
	private void getMaxCost(double[][] costMatrix){

		for(int i=0; i<costMatrix.length; i++){
			for(int j=0; j<costMatrix[0].length; j++){
				// _maxCost starts at 0, so an all-negative matrix leaves it at 0. This accumulates
				// across calls.
				if(costMatrix[i][j]>_maxCost)
					_maxCost = costMatrix[i][j];
			}
		}
	}


	public static void main(String[] args){

		// Column 0 and row 3 are all zero, so the solver sees a 3×3 cost block.
		short[][] graph =
			{{0,1,1,1},	{0,1,1,1},	{0,1,1,1}, {0,0,0,0}};

		double[][] costs =
		{{-1,-2,-3,-4},
		 {-2,-4,-6,-8},
		 {-3,-6,-9,-12},
		 {-4,-8,-12,-16}};

		BipartiteGraph biGraph = new BipartiteGraph(graph);
		biGraph.setCostMatrix(costs);
		MaximumMatchingCalculator calc = new MaximumMatchingCalculator(biGraph);

		short[][] solution = calc.computeMaximumMatching();
		for(int i=0; i<solution.length; i++){
			for(int j=0; j<solution[i].length; j++)
				System.out.print(solution[i][j]+"\t");

			System.out.println("\n");
		}

	}


}
