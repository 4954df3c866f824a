/*
 * Sorts WeightedSubgraphs by their cached weight, heaviest first: weights 5 and 3 compare to -1,
 * so the 5 comes first.
 */
package org.elrotor.graph;

import java.util.Comparator;

public class SubgraphWeightComparator implements Comparator 
{
	public int compare(Object o1, Object o2)
	{
		int degree1 = ((WeightedSubgraph)o1).getWeight();
		int degree2 = ((WeightedSubgraph)o2).getWeight();
		
		if(degree1==degree2)
		{
			return 0;
		}
		else if(degree1<degree2)
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}

}
