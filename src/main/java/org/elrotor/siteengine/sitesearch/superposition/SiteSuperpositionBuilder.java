/*
 * Turns the cliques of an associate site graph into hinge graphs and returns them ranked.
 * computeHingeGraphs gets cliques from the inherited computeCliques. It groups each clique of
 * degree above 3 with later large cliques that overlap it, and appends cliques of degree 3 or less
 * unchanged. It then computes each result's total weight and sorts the list. Grouping is greedy
 * and depends on list order: a clique joins the first hinge that accepts it, and overlap is tested
 * against the hinge as it grows.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.elrotor.graph.SubgraphWeightComparator;
import org.elrotor.graph.WeightedSubgraph;
import org.elrotor.graph.hingegraph.HingeGraphBuilder;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.siteengine.sitesearch.representation.AssociateSiteGraph;

public class SiteSuperpositionBuilder extends HingeGraphBuilder {
	public List computeHingeGraphs(AssociateSiteGraph g, boolean cliquer) {
		List cliqueList = computeCliques(g,cliquer);
		List hingeList = computeAssociateSiteHingeGraphs(g,cliqueList);
		computeWeights(hingeList);
		return hingeList;
	}
	
	protected void computeWeights(List hingeList) {
		Iterator iter = hingeList.iterator();
		while ( iter.hasNext() ) {
			WeightedSubgraph hinge = (WeightedSubgraph) iter.next();
			hinge.computeTotalWeight();
		}
		Collections.sort(hingeList,new SubgraphWeightComparator());
	}
	
	protected List computeAssociateSiteHingeGraphs(AssociateSiteGraph g, List cliqueList) {
		List largeCliqueList = new ArrayList();
		List smallCliqueList = new ArrayList();
		Iterator iter = cliqueList.iterator();
		while ( iter.hasNext() ) {
			WeightedSubgraph wg = (WeightedSubgraph) iter.next();
			int deg = wg.getDegree();
			if ( deg > 3 ) {
				largeCliqueList.add(wg);
			} else {
				smallCliqueList.add(wg);
			}
		}
		List hingeList = new ArrayList();
		// merged[k] is set to 1 once large clique k belongs to a hinge, so it is neither merged
		// again nor used to start a new hinge.
		short[] merged = new short[largeCliqueList.size()];
		for ( int i = 0; i < largeCliqueList.size(); i++ ) {
			WeightedSubgraph ws_i = (WeightedSubgraph) largeCliqueList.get(i);
			if ( (ws_i.getDegree() > 3) && (merged[i] == 0) ) {
				WeightedSubgraph hinge = new WeightedSubgraph(g);
				hinge.mergeVerticesWith(ws_i);
				// merge later large cliques that share at least 3 vertices with the hinge
				for ( int j = i + 1; j < largeCliqueList.size(); j++ ) {
					if ( merged[j] == 0 ) {
						WeightedSubgraph ws_j = (WeightedSubgraph) largeCliqueList.get(j);
						// A later clique joins only if it shares 3 or more vertices with the hinge
						// built so far and isSeperate finds no conflicting residue pairs;
						// otherwise it stays free to seed its own hinge.
						if ( ws_j.getDegree() > 3 && hinge.numOfSharedVerticesWith(ws_j) >= 3 &&
							isSeperate(g,hinge,ws_j)) {
							hinge.mergeVerticesWith(ws_j);
							merged[j] = 1;
						}
					}
				}
				hingeList.add(hinge);
				merged[i] = 1;
			}
		}
		// Small cliques follow the hinges unchanged; computeWeights reorders the whole list
		// afterwards.
		hingeList.addAll(smallCliqueList);
		return hingeList;
	}
	
	// true if no selected pair of wc1 shares a residue with a different selected pair of wc2
	private boolean isSeperate(AssociateSiteGraph ag, WeightedSubgraph wc1, WeightedSubgraph wc2) {
		for ( int i = 0; i < wc1.getMaxNum(); i++ ) {
			for ( int j = 0; j < wc2.getMaxNum(); j++ ) {
				if ( i != j ) {
					if ( (wc1.getSubgraphNodes()[i] & wc2.getSubgraphNodes()[j]) == 1 ) {
						AssociateResidue pair1 = ag.getResiduePair(i);
						AssociateResidue pair2 = ag.getResiduePair(j);
						if ( shareVertices(pair1,pair2) ) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	private boolean shareVertices(AssociateResidue p1, AssociateResidue p2) {
		int qi1 = p1.getFirstResidueIndex();
		int ti1 = p1.getSecondResidueIndex();
		int qi2 = p2.getFirstResidueIndex();
		int ti2 = p2.getSecondResidueIndex();
		// Two pairs share a vertex when either their first or their second residue index matches:
		// (3,7) and (3,9) share, (3,7) and (4,9) do not.
		if ( (qi1 != qi2) && (ti1 != ti2) ) {
			return false;
		}
		return true;
	}
}
