/*
 * A Graph whose adjacency matrix comes with a matrix of double costs. toString prints both
 * matrices row by row inside braces.
 */
package org.elrotor.graph.matching;

import org.elrotor.graph.Graph;

public class BipartiteGraph extends Graph{

	private double[][] _costMatrix;

	public BipartiteGraph(short[][] matrix){
		super(matrix);
	}

	public BipartiteGraph(short[][] matrix, double[][] cost){
		super(matrix);

		_costMatrix = cost;
	}

	public double[][] getCostMatrix(){
		return _costMatrix;
	}

	public void setCostMatrix(double[][] costs){
		_costMatrix = costs;
	}

	public String toString(){

		StringBuffer buff = new StringBuffer();

		buff.append("GRAPH MATRIX:\n");
		for(int i=0; i<_graphMatrix.length; i++){

			// Every row is printed with row 0's column count.
			int numCols = _graphMatrix[0].length;
			buff.append("{");
			for(int j=0; j<numCols-1; j++)
				buff.append(_graphMatrix[i][j]+",");
			// The last value is appended after the loop, so no trailing comma appears, e.g. {0,1}.
			buff.append(_graphMatrix[i][numCols-1]+"}\n");
		}

		buff.append("COST MATRIX:\n");
		for(int i=0; i<_costMatrix.length; i++){

			int numCols = _costMatrix[0].length;
			buff.append("{");
			for(int j=0; j<numCols-1; j++)
				buff.append(_costMatrix[i][j]+",");
			buff.append(_costMatrix[i][numCols-1]+"}\n");
		}

		return buff.toString();
	}
}
