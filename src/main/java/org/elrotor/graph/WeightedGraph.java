/*
 * Extends Graph with an int weight for each node, kept in a parallel array indexed like the matrix
 * rows.
 */
package org.elrotor.graph;

public class WeightedGraph extends Graph 
{
	
	public WeightedGraph() 
	{
		super();
	}
	
	public WeightedGraph(short[][] matrix) 
	{
		super(matrix);
	}
	
	public WeightedGraph(short[][] matrix, int[] weights) 
	{
		super(matrix);
		_weights = weights;
	}

	public void setWeights(int[] weights) 
	{
		_weights = weights;
	}

	public int[] getWeights() 
	{
		return _weights;
	}
	
	public int getWeight(int i) 
	{
		return _weights[i];
	}

	public int computeTotalWeight() 
	{
		int total = 0;
		
		// Sums the first getNumNodes weights, so the array needs at least that many entries;
		// weights {2,3,5} total 10.
		for(int i=0; i<getNumNodes(); i++) 
		{
			total = total + _weights[i];
		}
		
		return total;
	}
	
	public String toString() 
	{
		StringBuffer buff = new StringBuffer();
		
		int i;
		
		buff.append(super.toString());
		
		buff.append("Weights\n");
			
		buff.append("{");
		
		for(i=0; i<_numNodes-1; i++) 
		{
			buff.append(_weights[i] + ",");
			
		}
		
		// The last weight is appended on its own so there is no trailing comma, for example
		// "{2,3,5}".
		buff.append(_weights[_numNodes-1]);
		
		buff.append("}\n");
	
		return buff.toString();
	}
	
	protected int[] _weights; // weightVector
}
