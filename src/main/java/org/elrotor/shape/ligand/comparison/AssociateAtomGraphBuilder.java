package org.elrotor.shape.ligand.comparison;

import java.util.ArrayList;
import java.util.List;

import org.elrotor.shape.ligand.ChemAtom;
import org.elrotor.shape.ligand.Ligand;

/**
 * this class defines the mechanism of building an
 * atom-pairwise product graph for matching purpose.
 * 
 * the algorithm is as follows
 * 
 * in the product graph, each node is a pair of atoms <ui,uj>
 * of the same element, ui from the query and uj from the target.
 * each edge <<ui,uj>, <uk, ul>> connects two nodes such that
 * the distances |ui uk| and |uj ul| differ by less than a threshold
 */
public class AssociateAtomGraphBuilder {

	/**
	 * the threshold for the atom pairs
	 */
	private static final double DISTANCE_THRESHOLD = 1.0;
	
	/**
	 * For a given pair of ligands, build the product graph
	 * whose nodes are the pairs of atoms of the same element.
	 * 
	 * Two nodes are connected when their atom distances
	 * agree within a threshold.
	 * 
	 *  @param lig1: the query ligand
	 *  @param lig2: the target ligand
	 */
	public AssociateAtomGraph constructAssociatedSiteGraph(Ligand lig1, Ligand lig2)
	{
		//the node list. each element is an atom pair
		//an atom pair is represented as an AssociateAtom object
		List nodes = constructNodes(lig1, lig2);
		
		//the edge matrix
		//each edge connects two atom pairs within a threshold
		//the matrix is a symmetric, undirect graph
		short[][] graphMatrix = constructEdges(nodes, lig1, lig2);
		
		//init the graph
		AssociateAtomGraph atomGraph = new AssociateAtomGraph(lig1, lig2);
		//set the node list from the atom pair list
		atomGraph.setAtomPairs(nodes);
		// Node count, matrix size, pair list and weights must all agree in length; the matrix is
		// nodes.size() square.
		atomGraph.setNumNodes(nodes.size());
		//set the matrix
		atomGraph.setGraphMatrix(graphMatrix);
		
		//construct the weight list
		int[] weights = constructWeights(nodes);
		atomGraph.setWeights(weights);
		
		return atomGraph;
	}
	
	/**
	 * construct the node list
	 */
	private List constructNodes(Ligand lig1, Ligand lig2)
	{
		//the node list. each element is an atom pair
		//an atom pair is represented as an AssociateAtom object
		List nodes = new ArrayList();
		
		//iterate through the atom list
		for (int i=0; i<lig1.getAtoms().size(); i++)
		{
			// Every atom of both ligands is cast to ChemAtom; the loops make one node per
			// same-element pair, so two ligands with 10 carbons each give 100 carbon nodes.
			ChemAtom atom1 = (ChemAtom)lig1.getAtom(i);
			
			for (int j=0; j<lig2.getAtoms().size(); j++)
			{
				ChemAtom atom2 = (ChemAtom)lig2.getAtom(j);
				// Element symbols match after trimming and ignoring case, so " c" and "C" pair up.
				// A null element throws.
				if (atom1.getElement().trim().equalsIgnoreCase(atom2.getElement().trim()))
				{
					AssociateAtom pair = new AssociateAtom(i, j);	
					pair.setFirstAtom(atom1);
					pair.setSecondAtom(atom2);
					nodes.add(pair);
				}
			}

		}
		
		return nodes;
	}
	
	/**
	 * construct the matrix of edges
	 * @param nodes
	 * @param lig1
	 * @param lig2
	 * @return
	 */
	private short[][] constructEdges(List nodes, Ligand lig1, Ligand lig2)
	{
		// Memory grows with the square of the node count; 1000 nodes already need a million
		// shorts.
		short[][] graphMatrix = new short[nodes.size()][nodes.size()];
		//iterate through each node 
		for (int i=0; i<nodes.size(); i++)
		{
			AssociateAtom p1 = (AssociateAtom)nodes.get(i);
			
			// Only the upper triangle is scanned and mirrored below, so the matrix stays symmetric
			// and the diagonal stays zero.
			for (int j=i+1; j<nodes.size(); j++)
			{
				AssociateAtom p2 = (AssociateAtom)nodes.get(j);
				
				int p1_a1 = p1.getFirstAtomIndex();
				int p1_a2 = p1.getSecondAtomIndex();
				int p2_a1 = p2.getFirstAtomIndex();
				int p2_a2 = p2.getSecondAtomIndex();
				
				// Pairs sharing an atom on either side are never joined, so a clique maps each
				// atom at most once. Example: distances 3.2 and 2.5 differ by 0.7, under the 1.0
				// threshold, so an edge is made.
				if (p1_a1 != p2_a1 && p1_a2 != p2_a2 && Math.abs(lig1.getAtomDistance(p1_a1, p2_a1) - lig2.getAtomDistance(p1_a2, p2_a2)) < DISTANCE_THRESHOLD)
				{
					graphMatrix[j][i] = graphMatrix[i][j] = 1;
				}
			}
		}
		
		return graphMatrix;
	}
	
	/**
	 * filter out the un-connected nodes.<BR>
	 * in other words, the node whose sum of its columns is zero
	 * 
	 * @param nodes
	 * @param graphMatrix
	 */
	private short[][] filterGraph(List nodes, short[][] graphMatrix)
	{
		//mark those to be filtered out
		int[] filteredNodeIndex = new int[nodes.size()];
		//an array of each position denotes whether 
		//the address position to be removed.
		int remainNodes = getSingletonNodes(nodes, graphMatrix, filteredNodeIndex);
		
		//list of filtered nodes
		List filteredNodes = new ArrayList();
		
		// Only marked-kept nodes get rows; the copy keeps the original relative order of surviving
		// nodes.
		short[][] filteredGraphMatrix = new short[remainNodes][remainNodes];

		int row = 0;
		
		//get the list
		for (int i=0; i<filteredNodeIndex.length; i++)
		{
			if (filteredNodeIndex[i] == 0)
			{
				AssociateAtom pair = (AssociateAtom)nodes.get(i);
				filteredNodes.add(pair);
				// Columns start right after the diagonal, so only the upper triangle is copied and
				// then mirrored.
				int column = row + 1;
				//copy this row
				for (int j=i+1; j<filteredNodeIndex.length; j++)
				{
					if (filteredNodeIndex[j] == 0)
					{
						filteredGraphMatrix[row][column] 
                        	= filteredGraphMatrix[column][row] 
                            = graphMatrix[i][j];
						column ++;
					}

				}			
				row++;
			}
		}
		
		//finally, store to the nodes
		nodes.clear();
		nodes.addAll(filteredNodes);
		
		return filteredGraphMatrix;
	}
	
	/**
	 * iterate through the node-node graph matrix
	 * to check if the sum of a row is zero. 
	 * if so, it means that the node corresponding to the row 
	 * should be removed from the graph.
	 * 
	 * @param nodes the original node list
	 * @param graphMatrix the original graph matrix
	 * @param filteredNodes the array to mark whether the node is to be filtered out. 
	 * each position denotes whether the node in the nodelist is to be filtered out
	 * 
	 * @return the number of remaining nodes
	 */
	private int getSingletonNodes(List nodes, short[][] graphMatrix, int[] filteredNodes)
	{
		int remainNodes = 0;
		for (int i=0; i<nodes.size(); i++)
		{
			//get the sum of all numbers in this row
			int rowSum = getRowSum(i, graphMatrix);
			if (rowSum == 0)
			{
				// A zero row means the node has no edges; it is marked 1 and dropped. Unmarked
				// entries stay 0 from array creation.
				filteredNodes[i] = 1;
			}
			else
			{
				remainNodes++;
			}
		}
		
		return remainNodes;
	}
	
	/**
	 * get the sum of all the numbers in the given matrix row
	 * @param row
	 * @param graphMatrix
	 * @return
	 */
	private int getRowSum(int row, short[][] graphMatrix)
	{
		int sum = 0;
		// Uses the matrix length as the column count, which holds because the matrix is square.
		for (int i=0; i<graphMatrix.length; i++)
		{
			sum = sum + graphMatrix[row][i];
		}
		
		return sum;
	}
	
	/**
	 * node weights. 
	 * all nodes are given the same weight.
	 * 
	 * @param nodes
	 * @return weights
	 */
	private int[] constructWeights(List nodes)
	{
		int[] weights = new int[nodes.size()];
		for (int i=0; i<nodes.size(); i++)
		{
			weights[i] = 100;
		}
		
		return weights;
	}
	
	/**
	 * a test method
	 * @param args
	 */
	public static void main(String[] args)
	{
		
	}


}
