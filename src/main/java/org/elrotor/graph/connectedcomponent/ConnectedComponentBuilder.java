/*
 * Groups the vertices of a graph into connected components using union-find with union by size and
 * path compression. computeConnectedComponent creates one element per vertex and joins the two
 * ends of every edge. It then collects the vertices into Subgraphs keyed by their root index. find
 * and union both work on _elements, so computeConnectedComponent must run first to fill it.
 */
package org.elrotor.graph.connectedcomponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.elrotor.graph.Graph;
import org.elrotor.graph.GraphReader;
import org.elrotor.graph.Subgraph;

/**
 * Computes the connected components of a graph with union-find.
 */
public class ConnectedComponentBuilder{

	private Graph _graph;
	private UnionFindElement[] _elements;

	public ConnectedComponentBuilder(Graph g){
		_graph = g;
		_elements = new UnionFindElement[g.getNumNodes()];
	}

	public Collection computeConnectedComponent(){

		// Init elements.
		for(int i=0; i<_graph.getNumNodes(); i++)
			_elements[i] = new UnionFindElement(i);

		// Union
		for(int i=0; i<_graph.getNumNodes(); i++){
		// Only pairs with j>i are tested, so each vertex pair is checked once from the upper
		// triangle.
		for(int j=i+1; j<_graph.getNumNodes(); j++){

			if(_graph.isEdge(i,j))
				union(i,j);
		}
		}

		// Collect CCs.
		Map ccs = new HashMap();

		for(int i=0; i<_elements.length; i++){

			// Vertices with the same root share a key and so end up in the same Subgraph.
			Integer setIndex = new Integer(find(i));

			Subgraph sg = (Subgraph)ccs.get(setIndex);
			if(sg==null)
				sg = new Subgraph(_graph);

			sg.add(i);
			ccs.put(setIndex, sg);
		}

		return ccs.values();
	}

	public int find(int i){

		int name = i;

		// Path compression: the recursion points each visited element straight at the root, e.g.
		// the chain 3->2->1 becomes 3->1 and 2->1.
		if(_elements[i].setName != i){
			name = find(_elements[i].setName);
			_elements[i].setName = name;
		}

		return name;
	}

	public int union(int i, int j){

		i = find(i);
		j = find(j);

		if(i==j)
			return i;

		// The root of the smaller set is hung under the larger one, and on a tie i's root stays.
		// Size is only meaningful at roots.
		if(_elements[i].size<_elements[j].size){
			int temp = i;
			i = j;
			j = temp;
		}

		_elements[j].setName = i;
		_elements[i].size += _elements[j].size;

		return i;
	}

	public static void main(String[] args){

		String file = "C:/MyProject/data/offtarget/smap/tmp.gml";


		Graph g=GraphReader.read(file);
		ConnectedComponentBuilder ccBuilder = new ConnectedComponentBuilder(g);

		Collection cc = ccBuilder.computeConnectedComponent();

		Iterator iter = cc.iterator();
		while(iter.hasNext()){
			Subgraph sg = (Subgraph)iter.next();
			System.out.println(sg.toString());
		}
	}
}
