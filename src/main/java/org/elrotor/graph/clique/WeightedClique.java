package org.elrotor.graph.clique;

import org.elrotor.graph.WeightedGraph;
import org.elrotor.graph.WeightedSubgraph;

public class WeightedClique extends WeightedSubgraph{

	public WeightedClique(WeightedGraph wg){
		super(wg);
	}

	public short[] getCliqueNodes(){
		return _subgraphNodes;
	}


	/**
	 * Test whether the clique is a complete one.
	 *
	 * @return boolean
	 */
	public boolean isClique(){

		// Assumed to be the number of member vertices. The loop counts ordered member pairs, so it
		// equals degree squared whenever the degree is right; every distinct member pair must be an edge.
		int degree = computeDegree();

		int count = 0;

		for(int i=0; i<_maxNum; i++){

			for(int j=0; j<_maxNum; j++){

				if(getCliqueNodes()[i]==1 && getCliqueNodes()[j]==1){
					if(i!=j && !_parentWg.isEdge(i,j))
						return false;
					count++;
				}
			}
		}

		if(count==degree*degree)
			return true;
		else
			return false;
	}

	/**
	 * Add every vertex that is adjacent to all current members.
	 */
	public void maximalize(){

		// A single pass in vertex order: a vertex added early is checked against later candidates.
		// Whether a member itself passes depends on isEdge(i,i).
		for(int i=0; i<_maxNum; i++){

			boolean added = true;

			for(int j=0; j<_maxNum; j++){

				if(contains(j)){
					if(!_parentWg.isEdge(i,j)){
						added = false;
						break;
					}
				}
			}

			if(added)
				add(i);
		}
	}
}
