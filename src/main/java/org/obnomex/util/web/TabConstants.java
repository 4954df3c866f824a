/*
 * Holds a fixed, read-only mapping from tab labels to their page paths, built once when the class
 * loads.
 */
package org.obnomex.util.web;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final public class TabConstants {

	/**
	 * LinkedHashMap used to facilitate ordering of display values.
	 */
	public static final Map<String, String> tabs;
	
	static {
		Map<String, String> tabUrls = new LinkedHashMap<String, String>();
		tabUrls.put("Structure Summary", "/pdb/explore.do");
		tabUrls.put("Biology & Chemistry", "/pdb/explore/biologyAndChemistry.do");
		tabUrls.put("Materials & Methods", "/pdb/explore/materialsAndMethods.do");
		tabUrls.put("Sequence Details", "/pdb/explore/remediatedSequence.do");
		tabUrls.put("Geometry", "/pdb/explore/geometryDisplay.do");		
		tabUrls.put("Remediation", "/pdb/explore/remediationReport.do");
		
		// Callers get a read-only view, so any put or remove on tabs throws
		// UnsupportedOperationException.
		tabs = Collections.unmodifiableMap(tabUrls);
	}
	
}
