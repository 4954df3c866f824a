/*
 * Orders WeightedClique objects by descending degree, so sorting places the highest-degree clique
 * first.
 */
package org.elrotor.graph.clique;

import java.util.Comparator;

public class CliqueDegreeComparator implements Comparator {
	public CliqueDegreeComparator() {
	}

	public int compare(Object o1, Object o2) {
		int deg1 = ((WeightedClique)o1).getDegree();
    int deg2 = ((WeightedClique)o2).getDegree();

    if (deg1 == deg2) return 0;

    if (deg1 < deg2) return 1;
    else return -1;
	}
}
