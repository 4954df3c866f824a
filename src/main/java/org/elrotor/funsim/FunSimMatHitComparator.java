package org.elrotor.funsim;

import java.util.Comparator;

/**
 * Sorts FunSimMat hits best first, by descending molecular-function average Resnik score.
 */
public class FunSimMatHitComparator implements Comparator<FunSimMatHit> {

	public int compare(FunSimMatHit h1, FunSimMatHit h2) {
		// The swapped arguments give descending order. Double.compare ranks NaN above every
		// number, so NaN scores sort first.
		return Double.compare(h2.getMfAvgRes(), h1.getMfAvgRes());
	}
}
