package org.elrotor.graph.hingegraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.elrotor.graph.Subgraph;
import org.elrotor.graph.WeightedGraph;
import org.elrotor.graph.WeightedSubgraph;
import org.elrotor.graph.clique.MaximumWeightCliqueCalculator;

/**
 * Builds hinge graphs by merging the maximal cliques of a graph.
 */
public class HingeGraphBuilder{

	/**
	 *  Compute the hinge graphs for the graph.
	 *
	 *  Two steps:
	 *   i) find the maximal clique;
	 *  ii) merge these cliques into hinge graphs.
	 *
	 * @param g
	 * @param cliquer
	 * @return the list of hinge graphs
	 */
	public List computeHingeGraphs(WeightedGraph g, boolean cliquer){

		List cliqueList = computeCliques(g, cliquer);

		List hingeList = computeHingeGraphs(g, cliqueList);

		return hingeList;
	}

	protected List computeCliques(WeightedGraph g, boolean cliquer){

		MaximumWeightCliqueCalculator calc
			= new MaximumWeightCliqueCalculator(g,cliquer);

		List cliqueList = calc.computeAllMaximalCliques();

		return cliqueList;
	}

	/**
	 * A clique with a degree above three starts a new hinge graph, unless it
	 * has already been merged, and every later unmerged clique sharing at
	 * least three vertices with that hinge graph is merged into it.
	 * Any other unmerged clique becomes a hinge graph on its own.
	 *
	 * @param g
	 * @param cliqueList
	 * @return the list of hinge graphs
	 */
	protected List computeHingeGraphs(WeightedGraph g, List cliqueList){

		short[] merged = new short[cliqueList.size()];
		List hingeList = new ArrayList();

		for(int i=0; i<cliqueList.size(); i++){

			WeightedSubgraph ws_i = (WeightedSubgraph) cliqueList.get(i);
			// Degree is read without a recompute here, so the cliques from the calculator must
			// already have it set.
			if(ws_i.getDegree()>3){

				// A large clique that an earlier hinge absorbed is skipped. Small cliques are
				// checked against merged too, so they never appear both inside a hinge and on
				// their own.
				if(merged[i]==0){

					WeightedSubgraph hinge = new WeightedSubgraph(g);
					hinge.mergeVerticesWith(ws_i);

					// The hinge grows while it scans, so a clique can share three vertices only
					// with vertices added earlier in this scan. Cliques earlier than i are never
					// reconsidered.
					for(int j=i+1; j<cliqueList.size(); j++){

						if(merged[j]==0){

							WeightedSubgraph ws_j = (WeightedSubgraph) cliqueList.get(j);
							if(hinge.numOfSharedVerticesWith(ws_j)>=3){

								hinge.mergeVerticesWith(ws_j);
								merged[j]=1;
							}
						}
					} //end of for

					hingeList.add(hinge);
					merged[i]=1;
				}
			}
			else if(merged[i]==0){
				WeightedSubgraph hinge = new WeightedSubgraph(g);
				hinge.mergeVerticesWith(ws_i);

				hingeList.add(hinge);
				merged[i]=1;
			}
		}

		return hingeList;
	}


	public static void main(String[] args) {

		// Constuct a graph
		short[][] graphMatrix = new short[8][8];

		// Vertices 0 to 4 form K5 minus the edge 2-3, and 5 to 7 form a triangle, which gives
		// overlapping maximal cliques and one small clique.
		graphMatrix[0][1]=graphMatrix[1][0]=1;
		graphMatrix[0][2]=graphMatrix[2][0]=1;
		graphMatrix[0][3]=graphMatrix[3][0]=1;
		graphMatrix[0][4]=graphMatrix[4][0]=1;
		graphMatrix[1][2]=graphMatrix[2][1]=1;
		graphMatrix[1][3]=graphMatrix[3][1]=1;
		graphMatrix[1][4]=graphMatrix[4][1]=1;
		graphMatrix[2][4]=graphMatrix[4][2]=1;
		graphMatrix[3][4]=graphMatrix[4][3]=1;
		graphMatrix[5][6]=graphMatrix[6][5]=1;
		graphMatrix[5][7]=graphMatrix[7][5]=1;
		graphMatrix[6][7]=graphMatrix[7][6]=1;

		int[] weights = new int[8];
		weights[0]=1;
		weights[1]=1;
		weights[2]=1;
		weights[3]=1;
		weights[4]=1;
		weights[5]=1;
		weights[6]=1;
		weights[7]=1;

		WeightedGraph wg = new WeightedGraph(graphMatrix,weights);

		// Step 1. find all the hinge graphs.
		HingeGraphBuilder hgBuilder = new HingeGraphBuilder();
		List hingegraphs = hgBuilder.computeHingeGraphs(wg, false);

		// Print.
		Iterator iter = hingegraphs.iterator();
		while(iter.hasNext()){
			Subgraph hg = (Subgraph) iter.next();
			System.out.println(hg.toString());
		}
	}
}
