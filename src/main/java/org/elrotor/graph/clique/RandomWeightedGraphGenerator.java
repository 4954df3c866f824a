package org.elrotor.graph.clique;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.elrotor.graph.WeightedGraph;

/**
 * Generates a random weighted graph that contains cliques of given sizes
 * and a connecting clique built from a fraction of each clique's vertices.
 */
public class RandomWeightedGraphGenerator {

	/**
	 * Fraction of each clique's size that goes into the connecting clique; the count is truncated,
	 * so 0.5 of a 5-clique gives 2 vertices.
	 */
	private double _connectFraction;
	private int _graphSize;
	private int[] _cliqueSizes;

	private List _cliques;
	private WeightedGraph _wg;

	public RandomWeightedGraphGenerator(int graphSize, int[] cliqueSizes, double connect) {

		_graphSize = graphSize;
		_cliqueSizes = cliqueSizes;
		_connectFraction = connect;

		_cliques = new ArrayList();
	}

	public  void computeRandomGraphWithCliques(){

		// Step 1. Compute the cliques and the clique set.
		//  they are presented as an adjandency matrix.
		short[][] cliques = computeCliqueMatrix();

		// Step 2. Compute the weighted graph with cliques.
		computeWeightedGraph(cliques);

		// Step 3. Wrap every clique row as a WeightedClique.
		computeCliques(cliques);
	}


	/**
	 * Pick disjoint random vertex sets for the cliques and a connecting
	 * clique; each row of the returned matrix marks the members of one clique.
	 */
	private short[][] computeCliqueMatrix(){

		// The last row is the connecting clique.
		short[][] cliques = new short[_cliqueSizes.length+1][_graphSize];
		short[] used = new short[_graphSize];

		// Seeded from the clock, so each run picks different cliques and cannot be reproduced.
		long seed = System.currentTimeMillis();
		Random random = new Random(seed);

		// Fill the individual cliques.
		int r = 0;
		for(int cl = 0; cl<_cliqueSizes.length; cl++){

			int size = _cliqueSizes[cl];

			// The i counter only caps the draws; exactly size vertices are drawn, and the outer
			// loop never adds more than _graphSize.
			for(int i=0, totalSize=0; i<_graphSize; i++){

				if(totalSize<size){

					//avoiding the repeat nodes.
					do{
						r = random.nextInt(_graphSize);
					} while(used[r]==1);

					cliques[cl][r] = 1;
					used[r] = 1;
					totalSize++;
				}

			} // i

		} //cl

		// Construct the connecting clique.
		short[] connClique = new short[_graphSize];
		for(int cl = 0; cl<_cliqueSizes.length; cl++){

			short[] clique = cliques[cl];

			// Connecting members are drawn only from this clique's own vertices, so a fraction
			// above 1 would leave no free vertex and the retry loop would never end.
			int size = (int)(_connectFraction*_cliqueSizes[cl]);
			for(int i=0, totalSize=0; i<_graphSize; i++){

				if(totalSize<size){
					do{
						r = random.nextInt(_graphSize);
					} while(clique[r]==0 || connClique[r]==1);

					connClique[r] = 1;
					totalSize++;
				}
			}
		}

		// This replaces the last row, which was allocated as zeros. Connecting vertices also stay
		// in their own clique rows, so they get edges from both.
		cliques[_cliqueSizes.length] = connClique;

		return cliques;
	}

	/**
	 * Must run after computeWeightedGraph, because each WeightedClique is bound to _wg at
	 * construction.
	 */
	private void computeCliques(short[][] cliques){

		for(int i=0; i<cliques.length; i++){

			short[] clique = cliques[i];

			WeightedClique wc = new WeightedClique(_wg);
			wc.copy(clique);
			_cliques.add(wc);
		}
	}

	private void computeWeightedGraph(short[][] cliques){

		short[][] graphMatrix = new short[_graphSize][_graphSize];
		int[] weights = new int[_graphSize];

		// Add clique edges to the graph
		for(int i=0; i<cliques.length; i++){

			short[] clique = cliques[i];

			// Add edges
			for(int j=0; j<_graphSize; j++){

				if(clique[j]==1){

					for(int k=j+1; k<_graphSize; k++){

						if(clique[k]==1)
							graphMatrix[j][k] = graphMatrix[k][j] = clique[j];
					}
				}
			}
		}// i

		// Graph vertices are weighted randomly
		Random rgen = new Random();
		for(int i=0; i<_graphSize; i++)
			weights[i] = rgen.nextInt(1000)+1; // 1-1000

		// Now construct the weighted graph.
		_wg = new WeightedGraph(graphMatrix,weights);
	}

	public WeightedGraph getWeightedGraph(){
		return _wg;
	}

	public List getCliques(){
		return _cliques;
	}

	public String toString() {

		StringBuffer buff = new StringBuffer();

		int count = 1;
		Iterator iter = _cliques.iterator();

		while(iter.hasNext()){

			WeightedClique wc = (WeightedClique)iter.next();
			// Degree and weight are computed here because rows built by copy may not have them
			// yet. Empty rows, with degree 0, are skipped and do not use up a number.
			wc.computeDegree();
			wc.computeTotalWeight();

			if(wc.getDegree()>0){
				buff.append("// Clique "+count+" = ");
				buff.append(wc.toString()+"\n");
				count++;
			}
		}

		return buff.toString();
	}
}
