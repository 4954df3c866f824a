/*
 * Orders WeightedClique objects by descending weight, so sorting places the heaviest clique first.
 */
package org.elrotor.graph.clique;

import java.util.Comparator;

public class CliqueWeightComparator implements Comparator {
	public CliqueWeightComparator() {
	}

	public int compare(Object o1, Object o2) {
		int w1 = ((WeightedClique)o1).getWeight();
    int w2 = ((WeightedClique)o2).getWeight();

    if (w1 == w2) return 0;

    if (w1 < w2) return 1;
    else return -1;
	}
}
