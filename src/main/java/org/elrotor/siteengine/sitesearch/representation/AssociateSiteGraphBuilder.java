package org.elrotor.siteengine.sitesearch.representation;

import java.util.ArrayList;
import java.util.List;

import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.siteengine.sitesearch.SMAPParameter;
import org.elrotor.siteengine.sitesearch.scorefunction.ScoreMatrixProperty;

/**
 * AssociateSiteGraphBuilder - constructs a graph in which each vertex (AssociateResidue)
 * represents a possible association between one residue of S1 and one residue of S2, 
 * and each edge represents good geometric match between two AssociateResidues of (S1, S2).
 * 
 *  
 */
public class AssociateSiteGraphBuilder {
	private static final boolean MATCH_SECONDARY_STRUCTURE = SMAPParameter.MATCH_SECONDARY_STRUCTURE;
	private static final double ASSOCIATE_GRAPH_NODE_FILTER = SMAPParameter.ASSOCIATE_GRAPH_NODE_FILTER;
	
	public AssociateSiteGraphBuilder() {
	}

	/**
	 * this function constructs an associated graph based on two site graphs
	 */
	public AssociateSiteGraph constructAssociatedSiteGraph(SiteGraph s1,
			SiteGraph s2, ScoreMatrixProperty smProp) {
		AssociateSiteGraph asGraph = new AssociateSiteGraph();

		int[] weights;
		short[][] graphMatrix;
		short[][] filteredGraphMatrix;

		asGraph.setS1(s1);
		asGraph.setS2(s2);

		// Shifting by minScore - 1 makes every real score at least 1 above the shift, so weights
		// come out positive.
		asGraph.setProfileShift(ScoreMatrixProperty.minScore - 1);

		// construct all associated residue pairs, and set up the graphMatrix
		List nodes = constructNodes(s1, s2, smProp);

		// Edges must be built from the unfiltered node list, since each matrix row i matches
		// nodes.get(i).
		graphMatrix = constructEdges(s1, s2, nodes);
	
		// No filtering is done, so isolated vertices stay in the graph; filterGraph is not called.
		filteredGraphMatrix = graphMatrix;
		
		asGraph.setResiduePairs(nodes);
		asGraph.setNumNodes(nodes.size());

		asGraph.setGraphMatrix(filteredGraphMatrix);
		
		// The same shift as the profile shift is passed here, which keeps the weights consistent
		// with getProfileShift.
		weights = constructWeights(s1, s2, ScoreMatrixProperty.minScore - 1,
				nodes);
		
		asGraph.setWeights(weights);

		return asGraph;
	}

	/**
	 * this function constructs all associate residue pairs(AR-pairs) between
	 * motif1 and motif2. A residue pair is "associate pair" if its
	 * ResidueUnitUtil.probScore(res1, res2) is above the score cutoff
	 * (and, if required, the secondary structures are similar)
	 */
	private List<AssociateResidue> constructNodes(SiteGraph s1, SiteGraph s2, ScoreMatrixProperty smProp) {
		boolean matchSS;
		boolean isPair;
		double scoreCutoff;

		ResidueUnit res1;
		ResidueUnit res2;
		List nodes;
		AssociateResidue pair;
		// score cutoff between minScore and scoreMean, all pairs whose score is
		// higher than scoreCutoff will become nodes in the associate graph  
		scoreCutoff = (ScoreMatrixProperty.scoreMean - ScoreMatrixProperty.minScore) * 
		                       ASSOCIATE_GRAPH_NODE_FILTER + ScoreMatrixProperty.minScore;
		matchSS = false;
		
		if (MATCH_SECONDARY_STRUCTURE) {
			matchSS = true;
		}
		nodes = new ArrayList();

		// Every residue of S1 is compared with every residue of S2, so the node count can reach
		// numNodes(S1) x numNodes(S2).
		for (int i = 0; i < s1.getNumNodes(); i++) {
			res1 = s1.getResidue(i);
			for (int j = 0; j < s2.getNumNodes(); j++) {
				res2 = s2.getResidue(j);
				if (ResidueUnitUtil.probScore(res1, res2) > scoreCutoff) {
					isPair = true;
					if (matchSS && 
							!ResidueUnitUtil.isSimilarSecondaryStructure(res1, res2)) {
						isPair = false;
					}
					if (isPair) {
						/* create a new residue pair; secondary structure codes 1 and 2 count as non-coil */
						pair = new AssociateResidue(i, j);
						if ((res1.getSecondaryStruct() == 1) ||
							(res1.getSecondaryStruct() == 2)) {
							if ((res2.getSecondaryStruct() == 1) ||
								(res2.getSecondaryStruct() == 2)) {
								pair.setSsType(AssociateResidue.NONCOIL_TYPE);
							} else {
								pair.setSsType(AssociateResidue.MIXED_TYPE);
							}
						}
						else {
							if ((res2.getSecondaryStruct() == 1) ||
								(res2.getSecondaryStruct() == 2)) {
								pair.setSsType(AssociateResidue.MIXED_TYPE);
							} else {
								pair.setSsType(AssociateResidue.COIL_TYPE);
							}
						}

						nodes.add(pair);
					}// end if
				}// end if prof score

			}// end for j
		}// end for i
		return nodes;
	}

	/**
	 * constructEdges() - constructs all edges between associate pairs, with each
	 * node represents an associate pair of residues, each edge represents good
	 * triangulations between two associate pairs. A graph matrix
	 * with size of (nodes.size() x nodes.size()) is returned by
	 * this function
	 */
	private short[][] constructEdges(SiteGraph s1, SiteGraph s2, List nodes) {
		short[][] graphMatrix;

		AssociateResidue p1, p2;
		int p1_a1, p1_a2, p2_a1, p2_a2;

		graphMatrix = new short[nodes.size()][nodes.size()];

		for (int i = 0; i < nodes.size(); i++) {
			p1 = (AssociateResidue) nodes.get(i);
			// Only the upper triangle is visited and mirrored, so the matrix stays symmetric with
			// a zero diagonal.
			for (int j = i + 1; j < nodes.size(); j++) {
				p2 = (AssociateResidue) nodes.get(j);

				p1_a1 = p1.getFirstResidueIndex();
				p1_a2 = p1.getSecondResidueIndex();
				p2_a1 = p2.getFirstResidueIndex();
				p2_a2 = p2.getSecondResidueIndex();
				// if it's an edge then set the correspond matrix value as 1
				if (s1.isEdge(p1_a1, p2_a1)
						&& s2.isEdge(p1_a2, p2_a2)
						&& ResidueUnitUtil
								.isSimilarDistance(s1.getEdgeDistance(p1_a1,
										p2_a1), s2.getEdgeDistance(p1_a2,
										p2_a2), p1.getSsType(), p2.getSsType())
						&& ResidueUnitUtil.isSimilarOrientation(s1
								.getEdgeAngles(p1_a1, p2_a1), s2.getEdgeAngles(
								p1_a2, p2_a2), p1.getSsType(), p2.getSsType())) {
					graphMatrix[i][j] = graphMatrix[j][i] = 1;
				}
			}// end for j
		}// end for i

		return graphMatrix;
	}

	/**
	 * constructWeights() - constructs a list of node weights
	 */
	private int[] constructWeights(SiteGraph s1, SiteGraph s2,
			double profileShift, List nodes) {
		ResidueUnit r1;
		ResidueUnit r2;

		double profScore;

		int[] weights = new int[nodes.size()];

		AssociateResidue pair;

		for (int i = 0; i < nodes.size(); i++) {
			pair = (AssociateResidue) nodes.get(i);
			r1 = getFirstResidueOfPair(s1, pair);
			r2 = getSecondResidueOfPair(s2, pair);

			// Scores are scaled by 100 and offset by 1, so every weight is at least 1. For
			// example, a score of 0.37 above the shift gives 38.
			profScore = ResidueUnitUtil.probScore(r1, r2) - profileShift;
			if (profScore > 0) {
				weights[i] = (int) (100 * profScore) + 1;
			} else {
				weights[i] = 1;
			}
		}

		return weights;
	}

	private ResidueUnit getFirstResidueOfPair(SiteGraph s1, AssociateResidue pair) {
		int index;
		index = pair.getFirstResidueIndex();
		return s1.getResidue(index);
	}

	private ResidueUnit getSecondResidueOfPair(SiteGraph s2, AssociateResidue pair) {
		int index;
		index = pair.getSecondResidueIndex();
		return s2.getResidue(index);
	}

	/**
	 * filterGraph - filter out the single nodes with 0 connection with other nodes
	 */
	private short[][] filterGraph(List nodes, short[][] graphMatrix) {
		
		// Marks are 0 for a node that is kept and 1 for a singleton, as set by getSingletonNodes.
		int[] filteredNodeIndex = new int[nodes.size()];

		int remainNodes = getSingletonNodes(nodes, graphMatrix, filteredNodeIndex);
		
		List filteredNodes = new ArrayList();
		short[][] filteredGraphMatrix = new short[remainNodes][remainNodes];
		AssociateResidue pair;
		
		int row = 0;
		for (int i = 0; i < filteredNodeIndex.length; i++) {
			if (filteredNodeIndex[i] == 0) {
				pair = (AssociateResidue) nodes.get(i);
				filteredNodes.add(pair);

				// Columns start at row + 1 because only the upper triangle is filled and then
				// mirrored.
				int column = row + 1;
				for (int j = i + 1; j < filteredNodeIndex.length; j++) {
					if (filteredNodeIndex[j] == 0) {
						filteredGraphMatrix[row][column] = filteredGraphMatrix[column][row] = 
							                    graphMatrix[i][j];
						column++;
					}
				}
				row++;
			}
		}

		// reset nodes
		nodes.clear();
		nodes.addAll(filteredNodes);
		
		return filteredGraphMatrix;
	}

	/**
	 * getSingletonNodes - mark the nodes whose row sum in the graph matrix is zero
	 * @param nodes: entire node list in the associate graph
	 * @param graphMatrix: adjacency matrix of the associate graph, 1 represents that
	 * two binding site nodes can form a consistent association between S1 and S2,
	 * 0 represents that two site nodes can not form a consistent association
     * @param filteredNodes : filter of nodes, if a node contains a zero row-sum, then it is 
     * a "standing alone" node and is marked with 1
	 * @return int: number of remaining (non-singleton) nodes
	 */
	private int getSingletonNodes(List nodes, short[][] graphMatrix,
			int[] filteredNodes) {
		
		// get the number of actual nodes in the adjacency matrix representation
		int remainNodes = 0;
		int rowSum;

		for (int i = 0; i < nodes.size(); i++) {
			rowSum = getRowSum(i, graphMatrix);
			if (rowSum == 0) {
				filteredNodes[i] = 1;
			} else {
				remainNodes++;
			}
		}

		return remainNodes;
	}
	
	/**
	 * getRowSum(int row, short[][] graphMatrix) - get the row sum of a matrix
	 */
	private int getRowSum(int row, short[][] graphMatrix) {
		
		int sum = 0;
		// This assumes a square matrix; a row of zero length would give the wrong sum.
		int length = graphMatrix.length;
		
		for (int i = 0; i < length; ++i) {
			sum += graphMatrix[row][i];
		}
		
		return sum;
	}

	public static void main(String[] args) {
	}
}
