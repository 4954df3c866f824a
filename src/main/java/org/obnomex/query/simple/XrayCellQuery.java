/*
 * Describes a search form for crystal unit-cell dimensions: the three edge lengths and three
 * angles, each searched as a range. The constructor replaces the inherited qpnSet with the six
 * cell field names. For each field it registers three entries in the inherited myQueryParmsMap,
 * keyed by parameter name: a hidden comparator fixed to "between", a min and a max. reInitialize
 * runs the parent's reset and then clears the twelve bound strings. getHelpLink builds a
 * JavaScript call to the materials-and-methods help page.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class XrayCellQuery extends CifFieldsQuery implements Serializable {

	/**
	 * Runs the parent reset first, then sets every length and angle bound back to null, so a
	 * reused instance starts with no ranges.
	 */
	@Override
	public void reInitialize() {
		super.reInitialize();
		lenAmin = null;
		lenAmax = null;
		lenBmin = null;
		lenBmax = null;
		lenCmin = null;
		lenCmax = null;
		angleAmin = null;
		angleAmax = null;
		angleBmin = null;
		angleBmax = null;
		angleCmin = null;
		angleCmax = null;
	}
	/**
	 * Range bounds are kept as strings, and null means no bound. The lenA and angleA fields pair
	 * with cell.length_a and cell.angle_alpha, B with b and beta, and C with c and gamma.
	 */
	protected String lenAmin = null;
	protected String lenAmax = null;
	protected String lenBmin = null;
	protected String lenBmax = null;
	protected String lenCmin = null;
	protected String lenCmax = null;
	protected String angleAmin = null;
	protected String angleAmax = null;
	protected String angleBmin = null;
	protected String angleBmax = null;
	protected String angleCmin = null;
	protected String angleCmax = null;

	/**
	 * Reads the "robohelpLocation" property on each call and places it inside escaped quotes as
	 * the first argument of callHelp, followed by the fixed page path.
	 */
	public String getHelpLink(){
		return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
	}

	public XrayCellQuery() {
		super();
		// A new TreeSet holds the six field names in sorted order, not insertion order, and
		// replaces whatever set the parent constructor left.
		qpnSet = new TreeSet<String>();
		qpnSet.add("cell.length_a");
		qpnSet.add("cell.length_b");
		qpnSet.add("cell.length_c");
		qpnSet.add("cell.angle_alpha");
		qpnSet.add("cell.angle_beta");
		qpnSet.add("cell.angle_gamma");

		// Every field follows one pattern: "<field>.comparator", "<field>.min" and "<field>.max".
		// The field's display label sits on the hidden comparator, so the form shows only the two
		// bounds. Because the map is keyed by parameter name, reusing a name would overwrite the
		// earlier entry.
		NamedParameter np = null;

		np = new NamedParameter("cell.length_a.comparator", "between", String.class,"a (angstroms)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		// The bound fields are still null here, so each min and max parameter starts empty.
		np = new NamedParameter("cell.length_a.min", lenAmin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.length_a.max", lenAmax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.length_b.comparator", "between", String.class,"b (angstroms)" );
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.length_b.min", lenBmin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.length_b.max", lenBmax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.length_c.comparator", "between", String.class, "c (angstroms)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.length_c.min", lenCmin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.length_c.max", lenCmax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_alpha.comparator", "between", String.class, "alpha (degrees)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_alpha.min", angleAmin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_alpha.max", angleAmax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_beta.comparator", "between", String.class, "beta (degrees)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_beta.min", angleBmin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_beta.max", angleBmax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_gamma.comparator", "between", String.class, "gamma (degrees)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_gamma.min", angleCmin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("cell.angle_gamma.max", angleCmax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);
	}

	private static final long serialVersionUID = 1L;
}
