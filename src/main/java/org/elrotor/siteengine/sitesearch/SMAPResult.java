/*
 * Keeps SMAPOutput objects in ascending score order. Outputs with equal scores overwrite one
 * another, leaving the last one put.
 */
package org.elrotor.siteengine.sitesearch;

import java.util.NavigableMap;
import java.util.TreeMap;

public class SMAPResult {
	
	private NavigableMap _sortedSMAPOutputs = null;
	
	public SMAPResult() {
		_sortedSMAPOutputs = new TreeMap();
	}
	public void putSMAAPOutput(double score, SMAPOutput output) {
		_sortedSMAPOutputs.put(score,output);
	}
	public NavigableMap getSortedSMAPOutputs() {
		return _sortedSMAPOutputs;
	}
	public SMAPOutput getSMAPOutput(double score) {
		return (SMAPOutput)_sortedSMAPOutputs.get(score);
	}
}
