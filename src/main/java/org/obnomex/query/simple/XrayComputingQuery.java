/*
 * Describes a text search over six computing fields of an X-ray entry, such as data reduction,
 * data collection, structure solution and refinement software. The constructor swaps in a qpnSet
 * with those six names. For each field it registers a visible comparator, defaulting to "contains"
 * with choices from the inherited stringComparatorEnum, followed by a value parameter that starts
 * as null. reInitialize clears the six values after the parent's reset.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class XrayComputingQuery extends CifFieldsQuery implements Serializable {

	/**
	 * The parent reset happens first, and then each search text is set back to null.
	 */
	@Override
	public void reInitialize() {
		super.reInitialize();
		dataReducIi = null;
		dataReducDs = null;
		dataCollection = null;
		structSolution = null;
		structRefinement = null;
		structRefineMethod = null;
	}
	/**
	 * Each field holds one free-text search value per computing field, and null means the box is
	 * blank.
	 */
	protected String dataReducIi = null;
	protected String dataReducDs = null;
	protected String dataCollection = null;
	protected String structSolution = null;
	protected String structRefinement = null;
	protected String structRefineMethod = null;

	public String getHelpLink(){
		return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
	}

	public XrayComputingQuery() {
		super();
		// A fresh sorted set lists only the six computing field names, replacing the set left by
		// the parent constructor.
		qpnSet = new TreeSet<String>();
		qpnSet.add("computing.pdbx_data_reduction_ii");
		qpnSet.add("computing.pdbx_data_reduction_ds");
		qpnSet.add("computing.data_collection");
		qpnSet.add("computing.structure_solution");
		qpnSet.add("computing.structure_refinement");
		qpnSet.add("computing.pdbx_structure_refinement_method");

		NamedParameter np = null;

		// Unlike the range queries, this comparator is left visible and given the enum map as its
		// choices, so the user picks how the text is matched, with "contains" as the default. The
		// label rides on the comparator entry, and the paired value entry has none.
		np = new NamedParameter("computing.pdbx_data_reduction_ii.comparator", "contains", stringComparatorEnum, String.class, "Data Reduction II");
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.pdbx_data_reduction_ii.value", dataReducIi, String.class);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.pdbx_data_reduction_ds.comparator", "contains", stringComparatorEnum, String.class, "Data Reduction DS");
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.pdbx_data_reduction_ds.value", dataReducDs , String.class);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.data_collection.comparator", "contains", stringComparatorEnum, String.class, "Data Collection");
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.data_collection.value", dataCollection , String.class);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.structure_solution.comparator", "contains", stringComparatorEnum, String.class, "Structure Solution");
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.structure_solution.value", structSolution , String.class);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.structure_refinement.comparator", "contains", stringComparatorEnum, String.class, "Structure Refinement");
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.structure_refinement.value", structRefinement , String.class);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.pdbx_structure_refinement_method.comparator", "contains", stringComparatorEnum, String.class, "Structure Refinement Method");
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("computing.pdbx_structure_refinement_method.value", structRefineMethod , String.class);
		myQueryParmsMap.put(np.getParmName(), np);
	}
	private static final long serialVersionUID = 1L;
}
