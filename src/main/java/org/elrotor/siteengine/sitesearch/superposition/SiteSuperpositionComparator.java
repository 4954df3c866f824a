/*
 * Orders site superpositions by density function score from highest to lowest, so sorting with it
 * puts the best raw score first; equal scores compare as 0.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.util.Comparator;

public class SiteSuperpositionComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		SiteSuperposition l1 = (SiteSuperposition) o1;
		SiteSuperposition l2 = (SiteSuperposition) o2;
		
		double a1 = l1.getSuperpositionStatistics().getDensityFuncScore();
		double a2 = l2.getSuperpositionStatistics().getDensityFuncScore();
		
		if ( a1 > a2 ) {
			return -1;
		} else if ( a1 < a2 ) {
			return 1;
		} else {
			return 0;
		}
	}
}
