/*
 * Describes range searches over four refinement R-factors: observed, all, R work and R free. The
 * constructor replaces qpnSet with the four refine field names. For each field it registers a
 * hidden "between" comparator carrying the display label, then min and max parameters, in
 * myQueryParmsMap keyed by parameter name. reInitialize clears the eight bound strings after the
 * parent's reset.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class XrayRefinementQuery extends CifFieldsQuery implements Serializable {

	/**
	 * The parent reset runs first, then all eight min and max bounds are set back to null.
	 */
	@Override
	public void reInitialize() {
		super.reInitialize();
		obsMin = null;
		obsMax = null;
		allMin = null;
		allMax = null;
		rWorkMin = null;
		rWorkMax = null;
		rFreeMin = null;
		rFreeMax = null;
	}
	/**
	 * String bounds are kept in pairs for each R-factor, and null means that side of the range is
	 * open.
	 */
	protected String obsMin = null;
	protected String obsMax = null;
	protected String allMin = null;
	protected String allMax = null;
	protected String rWorkMin = null;     
	protected String rWorkMax = null;
	protected String rFreeMin = null;
	protected String rFreeMax = null;


	public String getHelpLink(){
		return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
	}

	public XrayRefinementQuery() {
		super();
		// The sorted set holds only the four R-factor field names and takes the place of the set
		// the parent left.
		qpnSet = new TreeSet<String>();
		qpnSet.add("refine.ls_R_factor_obs");
		qpnSet.add("refine.ls_R_factor_all");
		qpnSet.add("refine.ls_R_factor_R_work");
		qpnSet.add("refine.ls_R_factor_R_free");

		// Each comparator is fixed to "between" and hidden, so the form shows just a min and max
		// box under each label.
		NamedParameter np = null;
		np = new NamedParameter("refine.ls_R_factor_obs.comparator", "between", String.class,  "Observed");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_obs.min", obsMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_obs.max", obsMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_all.comparator", "between", String.class, "All");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_all.min", allMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_all.max", allMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_R_work.comparator", "between", String.class , "R Work");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_R_work.min", allMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_R_work.max", allMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_R_free.comparator", "between", String.class , "R Free");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_R_free.min", allMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("refine.ls_R_factor_R_free.max", allMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);
	}
	private static final long serialVersionUID = 1L;
}
