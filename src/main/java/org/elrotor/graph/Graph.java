/*
 * Stores an undirected graph as a square short adjacency matrix with optional per-node labels, and
 * answers edge, symmetry, clique and density questions by scanning it. Edge counting, clique
 * testing and density read only the upper triangle (j > i), so they assume the matrix is
 * symmetric.
 */
package org.elrotor.graph;

public class Graph {
	
	public Graph() {

	}
	
	public Graph (short[][] matrix) {
		_graphMatrix = matrix;
		// The node count comes from the outer array length; setGraphMatrix does not update it, so
		// setNumNodes has to be kept in step separately.
		_numNodes = matrix.length;
	}
	
	public void setNumNodes(int n) {
		_numNodes = n;
	}
	
	public int getNumNodes() {
		return _numNodes;
	}
	
	public int getNumEdges() {
		int num = 0;
		for (int i = 0; i < _numNodes; i++) {
			for (int j = i+1; j < _numNodes; j++) {
				// isEdge counts a cell as an edge only when it equals exactly 1, so a cell holding
				// 2 is not counted here.
				if (isEdge(i, j) == true) {
					num++;
				}
			}
		}
		return num;
	}

	public void setGraphMatrix(short[][] g) {
		_graphMatrix = g;
	}

	public short[][] getGraphMatrix() {
		return _graphMatrix;
	}
	
	public boolean withinRange(int i)
	{
		if(i>=0 && i<_numNodes) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	public boolean isEdge(int i, int j) 
	{
		if((withinRange(i) && withinRange(j)) == true) 
		{
			if(_graphMatrix[i][j] == 1) 
			{
				return true;
			} 
			else 
			{
				return false;
			}
		} 
		else 
		{
			return false;
		}
	}
	
	public boolean isSymmetrical() {
		
		// Loop over upper triangular part of matrix
		int i, j;
		
		for(i=0; i<_numNodes; i++) {
			for(j=i+1; j<_numNodes; j++)
			{
				if(_graphMatrix[i][j] != _graphMatrix[j][i]) 
				{
					return false;
				}
			}
		}
		return true;
	}

	public boolean isClique() 
	{
		int i, j;				// indices

		for(i = 0; i < _numNodes; i++) 
		{
			for(j = i+1; j < _numNodes; j++) 
			{
				if(_graphMatrix[i][j] == 0) 
				{
					return false;
				}
			}
		}
		return true;
	}
	
	public double computeEdgeDensity() 
	{
		int numEdges = 0;
		
		for(int i=0; i<_numNodes; i++) 
		{
			for(int j=i+1; j<_numNodes; j++) 
			{
				// Unlike isEdge, any non-zero cell counts as an edge here.
				if(_graphMatrix[i][j]!=0) 
				{
					numEdges++;
				}
			}
		}
		
		// This is the number of possible pairs: 4 nodes with 3 edges give 6 pairs and a density of
		// 0.5. With fewer than two nodes it is 0, and the 0.0/0 division yields NaN.
		int graphEdges = _numNodes * (_numNodes - 1)/2;
		
		return ((double)numEdges)/graphEdges;
	}

	public String toString() 
	{		
		StringBuffer buff = new StringBuffer();
		int i, j;
		
		String string;
		
		string = "GRAPH MATRIX:\n";
				
		buff.append(string);
			
		for(i=0; i<_numNodes; i++) 
		{
			buff.append("{");
			for(j=0; j<_numNodes-1; j++) 
			{
				buff.append(_graphMatrix[i][j] + ",");
			}
			buff.append(_graphMatrix[i][_numNodes-1] + "}\n");
		}
				
		// Return a String version of the object
		return buff.toString();
	}
	
	public String[] getLabels() {
		return _labels;
	}
	public void setLabels(String[] labels) {
		_labels = labels;
	}
	public String getLabel(int i) {
		return _labels[i];
	}
	
	protected int _numNodes;
	protected String[] _labels;
	protected short[][] _graphMatrix;
	
}
