/*
 * Builds a seven-node graph with node weights 1 to 7 and checks that Cliquer reports exactly the
 * maximal cliques of three or more nodes, each with its summed weight.
 */
package org.elrotor.graph.clique;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.elrotor.graph.WeightedGraph;

/**
 * Maximal weighted cliques from the cliquer program (SMAP_INSTALLED_DIR/external/cliquer).
 */
public class CliquerTest extends TestCase {

	public void testAllMaximalCliquesOfThreeOrMore() throws Exception {
		// a 4-clique {0,1,2,3}, a triangle {3,4,5} and an edge 5-6
		int[][] edges = { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 }, { 2, 3 }, { 3, 4 }, { 3, 5 }, { 4, 5 }, { 5, 6 } };
		short[][] m = new short[7][7];
		for (int k = 0; k < edges.length; k++)
			m[edges[k][0]][edges[k][1]] = m[edges[k][1]][edges[k][0]] = 1;
		// Node i weighs i+1, so {0,1,2,3} sums to 1+2+3+4 = 10 and {3,4,5} to 4+5+6 = 15; the
		// two-node clique 5-6 must not appear.
		WeightedGraph g = new WeightedGraph(m, new int[] { 1, 2, 3, 4, 5, 6, 7 });

		List cliques = new Cliquer(1).computeAllCliques(g);

		Set found = new HashSet();
		for (Iterator iter = cliques.iterator(); iter.hasNext();) {
			WeightedClique wc = (WeightedClique) iter.next();
			StringBuffer nodes = new StringBuffer();
			for (int i = 0; i < 7; i++)
				if (wc.contains(i))
					nodes.append(i);
			// Each clique is reduced to its node digits and weight, for example "345:15", so the
			// set comparison ignores list order.
			found.add(nodes + ":" + wc.getWeight());
		}
		Set expected = new HashSet();
		expected.add("0123:10");
		expected.add("345:15");
		assertEquals(expected, found);
	}
}
