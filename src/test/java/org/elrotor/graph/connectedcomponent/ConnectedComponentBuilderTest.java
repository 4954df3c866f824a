/*
 * Checks ConnectedComponentBuilder on small undirected graphs built from edge lists and on a graph
 * read from a GML file. Each component comes back as a Subgraph, and the tests use its
 * computeDegree as the component's node count.
 */
package org.elrotor.graph.connectedcomponent;

import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Iterator;

import junit.framework.TestCase;

import org.elrotor.graph.Graph;
import org.elrotor.graph.GraphReader;
import org.elrotor.graph.Subgraph;

public class ConnectedComponentBuilderTest extends TestCase {

	/**
	 * Each edge is set in both directions, which keeps the adjacency matrix symmetric as an
	 * undirected graph needs.
	 */
	private static Graph graph(int n, int[][] edges) {
		short[][] m = new short[n][n];
		for (int k = 0; k < edges.length; k++) {
			m[edges[k][0]][edges[k][1]] = 1;
			m[edges[k][1]][edges[k][0]] = 1;
		}
		return new Graph(m);
	}

	/** Two trees of equal size joined last: a member of the tree that moves under the other stays in the component. */
	public void testJoinedTreesFormOneComponent() {
		// Edges 0-3 and 1-2 first make two trees of two nodes each; edge 2-3 then joins them, so
		// all four nodes must end up in one component.
		Collection cc = new ConnectedComponentBuilder(graph(4, new int[][] { { 0, 3 }, { 1, 2 }, { 2, 3 } })).computeConnectedComponent();
		assertEquals(1, cc.size());
		assertEquals(4, ((Subgraph) cc.iterator().next()).computeDegree());
	}

	public void testSeparateComponentsAndIsolatedNode() {
		Collection cc = new ConnectedComponentBuilder(graph(5, new int[][] { { 0, 1 }, { 2, 3 } })).computeConnectedComponent();
		// The components are {0,1}, {2,3} and the lone node 4, so an isolated node still counts as
		// a component of its own.
		assertEquals(3, cc.size());
		int nodes = 0;
		for (Iterator it = cc.iterator(); it.hasNext();)
			nodes += ((Subgraph) it.next()).computeDegree();
		assertEquals(5, nodes);
	}

	/** A GML graph whose edge carries a label keeps the labels of its nodes. */
	public void testGmlEdgeLabelLeavesNodeLabels() throws Exception {
		File gml = File.createTempFile("graph", ".gml");
		FileWriter w = new FileWriter(gml);
		w.write("graph [\n node [\n  id 1\n  label a\n ]\n node [\n  id 2\n  label b\n ]\n"
				+ " edge [\n  source 1\n  target 2\n  label e\n ]\n]\n");
		w.close();
		// GML node ids 1 and 2 become indices 0 and 1, and the edge's label must not overwrite
		// either node label.
		Graph g = GraphReader.read(gml.getPath());
		gml.delete();
		assertEquals("a", g.getLabel(0));
		assertEquals("b", g.getLabel(1));
		assertEquals(1, new ConnectedComponentBuilder(g).computeConnectedComponent().size());
	}
}
