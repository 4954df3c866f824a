package org.elrotor.graph.clique;

import java.util.Random;

import org.elrotor.graph.Graph;
import org.elrotor.graph.WeightedGraph;

public class GraphOrderCalculator {
  /**
   * Reverses the ranks in place, so the passed array is changed and returned; with 5 nodes, 0
   * becomes 4 and 4 becomes 0.
   */
  public static int[] computeReverseOrder(Graph g, int[] order) {
    int numNodes = g.getNumNodes();
    for (int i = 0; i < numNodes; i++) {
      order[i] = numNodes - 1 - order[i];
    }
    return order;
  }

  /**
   * Returns the inverse permutation: if oldOrder[i] = v, then newOrder[v] = i. oldOrder must be a
   * permutation of 0..n-1.
   */
  public static int[] computeInvertOrder(Graph g, int[] oldOrder) {
    int[] newOrder = new int[g.getNumNodes()];
    for (int i = 0; i < g.getNumNodes(); i++) {
      newOrder[oldOrder[i]] = i;
    }

    return newOrder;
  }

	/**
	 * Greedy order: each step takes, among the unused vertices of lowest weight, the one whose
	 * unused neighbours have the largest total weight; ties go to the higher index because the
	 * scan runs downward.
	 */
	public static int[] computeWeightedGreedyColoringOrder(WeightedGraph g) {
    double[] nwt = new double[g.getNumNodes()];
    int[] order = new int[g.getNumNodes()];

    boolean[] used = new boolean[g.getNumNodes()];

    for (int i = 0; i < g.getNumNodes(); i++) {
      nwt[i] = 0.0;

      //sum all vertex weights in the neighborhood of i
      for (int j = 0; j < g.getNumNodes(); j++) {
        if (g.isEdge(i, j)) {
          nwt[i] += g.getWeight(j);
        }
      }
    }

		for (int cnt = 0; cnt < g.getNumNodes(); cnt++) {
      double min_wt = Double.MAX_VALUE;
			// Starts at -1 so that a vertex with neighbourhood weight 0 can still be chosen,
			// keeping p valid.
			double max_nwt = -1;
			int p = -1;
			int i;

			//look over vertex 'i' for the lowest weight of the vertex (and is vertex 'i' still in the graph)
            i = g.getNumNodes() - 1;
            for ( ; i >= 0; i--) {
              if (!used[i]) {
                 if (g.getWeight(i) < min_wt) {
                    min_wt = g.getWeight(i);
                 }
              }
            }

      //now look over all vertices for the one with the largest sum of the node weights of the neighborhood of vertex
      for (i = g.getNumNodes() - 1; i >= 0; i--) {
        if (!used[i]) { //if not already in the graph, then continue
          if (g.getWeight(i) > min_wt) continue; // not lowest weight vertex

          //this vertex has the largest sum of the node weights of its neighborhood
          if (nwt[i] > max_nwt) {
            max_nwt = nwt[i];
            p = i;
          }
        }
      }

			order[cnt] = p;
			used[p] = true;

      //recalculate the sum of the neighborhood
			for (i = 0; i < g.getNumNodes(); i++) {
				if (!used[i] && g.isEdge(p, i)) {
          nwt[i] -= g.getWeight(p);
        }
      }
    }

    return order;
	}

  /**
   * Orders vertices by descending degree; because of the >= comparison, ties go to the highest
   * index.
   */
  public static int[] computeDegreeOrder(Graph g) {
    /* compute descent degree order*/
    int[] degree = new int[g.getNumNodes()];
    int[] order = new int[g.getNumNodes()];

    for (int i = 0; i < g.getNumNodes(); i++) {
      for (int j = 0; j < g.getNumNodes(); j++) {
        if (g.isEdge(i, j)) {
          degree[i]++;
        }
      }
    }

    int maxvertex = 0;
    for (int v = 0; v < g.getNumNodes(); v++) {
      int maxdegree = 0;
      for (int i = 0; i < g.getNumNodes(); i++) {
        if (degree[i] >= maxdegree) {
          maxvertex = i;
          maxdegree = degree[i];
        }
      }

      order[v] = maxvertex;
      // Setting the degree to -1 takes the vertex out of later passes, since maxdegree starts at
      // 0.
      degree[maxvertex] = -1;
    }

    return order;
  }

  public static int[] computeDescentConservationWeightOrder(Graph g) { 
    return null;
  }

  // store random vertex ordering
  public static int[] computeRandomOrder(Graph g) {
    int[] newOrder = new int[g.getNumNodes()];
    boolean[] used = new boolean[g.getNumNodes()];

    // Seeded from the clock, so every call gives a different ordering.
    long seed = System.currentTimeMillis();
    Random random = new Random(seed);

    int r = 0;
    // Rejection sampling: draws repeat until an unused index comes up, which slows down as the
    // array fills.
    for (int i = 0; i < g.getNumNodes(); i++) {
      do {
        r = random.nextInt(g.getNumNodes());
      } while (used[r]);

      newOrder[i] = r;
      used[r] = true;
    }

    return newOrder;
  }

}
