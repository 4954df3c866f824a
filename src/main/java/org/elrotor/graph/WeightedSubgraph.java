/*
 * Adds a weight to Subgraph: the sum of the parent WeightedGraph's weights over the member nodes.
 */
package org.elrotor.graph;

public class WeightedSubgraph extends Subgraph 
{
	public WeightedSubgraph(WeightedGraph wg) 
	{
		super(wg);
	}
	
	public int getWeight() 
	{
		return _weight;
	}
	
	public void setWeight(int w)
	{
		_weight = w;
	}
	
	public int computeTotalWeight() 
	{
		int total = 0;
		
		for(int i=0; i<_maxNum; i++) 
		{
			if(_subgraphNodes[i] == 1) 
			{
				total = total + ((WeightedGraph)_parentWg).getWeight(i);
			}
		}
		
		// getWeight and SubgraphWeightComparator read this cached sum, so call this method again
		// after membership changes.
		_weight = total;
		
		return total;
	}
	
	public String toString() 
	{		
		StringBuffer buff = new StringBuffer();
		int i;
		
		computeDegree();
		
		int count = 0;
		
		buff.append("{");
		for(i=0; i<_maxNum; i++) 
		{
			if(_subgraphNodes[i] == 1) 
			{
				// Comparing count with _degree finds the last member, which closes the brace.
				// Members 1 and 3 with weights 4 and 2 print "{1:4,3:2} with weight 6". With no
				// members, only "{" is printed.
				if(count<_degree-1)
				{
					buff.append(i+":"+((WeightedGraph)_parentWg).getWeight(i) + ",");
				}	
				else
				{
					buff.append(i+":"+((WeightedGraph)_parentWg).getWeight(i) + "}"+ " with weight "+_weight);
				}	
				count++;
			}
		}
		
		return buff.toString();
	}
	
	protected int _weight;

}
