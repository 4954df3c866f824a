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
		Map<String, String> foo = new LinkedHashMap<String, String>();
		foo.put("Structure Summary", "/pdb/explore.do");
		foo.put("Biology & Chemistry", "/pdb/explore/biologyAndChemistry.do");
		foo.put("Materials & Methods", "/pdb/explore/materialsAndMethods.do");
		foo.put("Sequence Details", "/pdb/explore/remediatedSequence.do");
		foo.put("Geometry", "/pdb/explore/geometryDisplay.do");		
		foo.put("Remediation", "/pdb/explore/remediationReport.do");
		
		// The order of the put calls above is the tab order. Wrapping stops callers from adding,
		// removing or reordering tabs.
		tabs = Collections.unmodifiableMap(foo);
	}
	
}
