package org.elrotor.siteengine.sitesearch.representation;

import java.util.List;

import org.elrotor.graph.WeightedGraph;

/**
 * AssociateSiteGraph - class to represent a vertex-weighted associate graph,
 * inherits methods from WeightedGraph class.
 * 
 * 
 */
public class AssociateSiteGraph extends WeightedGraph {

	/**
	 * One entry per vertex, in the same order as the rows of the graph matrix and the weights.
	 */
	protected List<AssociateResidue> _residuePairs = null;

	//numNodes in superclass, graphMatrix in superclass
	//weights[] in superclass
	
	// site graphs S1 and S2
	protected SiteGraph _s1 = null;
	protected SiteGraph _s2 = null;

	/**
	 * Amount subtracted from each pair score before it becomes a vertex weight; the builder sets
	 * it to minScore - 1.
	 */
	protected double _profileShift;
	
	public AssociateSiteGraph() {

	}
	
	/**
	 * The list is stored as given, not copied, so later changes to it show up in this graph.
	 */
	public void setResiduePairs(List pairs) {
		_residuePairs = pairs;
	}
	
	public AssociateResidue getResiduePair(int i) {
		return _residuePairs.get(i);
	}
	
	public double getProfileShift() {
		return _profileShift;
	}
	
	public void setProfileShift(double shift) {
		_profileShift = shift;
	}
	
	public SiteGraph getS1() {
		return _s1;
	}

	public void setS1(SiteGraph s1) {
		_s1 = s1;
	}

	public SiteGraph getS2() {
		return _s2;
	}

	public void setS2(SiteGraph s2) {
		_s2 = s2;
	}
}
