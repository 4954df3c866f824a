/*
 * Describes a search on refinement software by name, classification and version. A static block
 * fills classificationEnum once per class load from database lookup values. Each constructed query
 * then reuses that map as the dropdown choices for the classification value. The constructor
 * registers a "contains" comparator and value for name and for version, with the version pair
 * hidden. It then calls showParamHistograms once all parameters are in the map.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbProperties;

public class XraySoftwareQuery extends CifFieldsQuery implements Serializable {

	/**
	 * Clears the three search values after the parent's reset.
	 */
	@Override
	public void reInitialize() {
		super.reInitialize();
		swName = null;
		swClass = null;
		swVersion = null;
	}
	protected String swName = null;
	protected String swClass = null;
	protected String swVersion = null; 

	/**
	 * The map starts as a mutable TreeMap so the static block can fill it, and is then replaced
	 * with a read-only view.
	 */
	protected static Map classificationEnum = new TreeMap();
	// Classification choices from the database, upper-cased, with an empty entry first
	static {
		SortedSet classifications = QueryLookupValues.lookup("org.obnomex.ormapping.Software","classification");
		// The empty key sorts before every non-empty string in a TreeMap, so the blank choice
		// stays first whatever the database returns.
		classificationEnum.put("","");  
		Iterator ii = classifications.iterator();
		while(ii.hasNext()) {
			// Upper-casing merges entries that differ only in case; for example, "refinement" and
			// "Refinement" both become one key, "REFINEMENT".
			String classification = ((String)ii.next()).toUpperCase();
			classificationEnum.put(classification, classification);
		}
		// After this reassignment, any put on classificationEnum throws
		// UnsupportedOperationException, so the choices are fixed for the life of the class.
		classificationEnum = Collections.unmodifiableMap(classificationEnum);
	}

	public String getHelpLink(){
		return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
	}

	public XraySoftwareQuery() {
		super();

		qpnSet = new TreeSet<String>();
		qpnSet.add("software.name");
		qpnSet.add("software.classification");
		qpnSet.add("software.version");

		NamedParameter np = null;

		np = new NamedParameter("software.name.comparator", "contains", stringComparatorEnum, String.class, "Name");
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("software.name.value", swName, String.class);
		myQueryParmsMap.put(np.getParmName(), np);

		// Classification has no comparator entry, and its value is chosen from the looked-up map
		// with the field label attached.
		np = new NamedParameter("software.classification.value", swClass, classificationEnum, String.class, "Classification");
		myQueryParmsMap.put(np.getParmName(), np);

		// The version comparator and value are both hidden, so version is kept in the parameter
		// map but not shown on the form.
		np = new NamedParameter("software.version.comparator", "contains", stringComparatorEnum, String.class, "Version");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("software.version.value", swVersion, String.class);
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		// This is called last, after all five parameters are in myQueryParmsMap.
		showParamHistograms();
	}
	private static final long serialVersionUID = 1L;
}
