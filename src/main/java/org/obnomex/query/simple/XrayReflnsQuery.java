package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class XrayReflnsQuery extends CifFieldsQuery implements Serializable {

	/**
	 * The parent reset runs first, and then all fourteen min and max bounds go back to null, so no
	 * range is carried into a new search.
	 */
	@Override
	public void reInitialize() {
		super.reInitialize();
		resLowMin = null;
		resLowMax = null;
		resHighMin = null;
		resHighMax = null;
		wilsonMin = null;
		wilsonMax = null;
		netiAvMin = null;
		netiAvMax = null;
		redundancyMin = null;
		redundancyMax = null;
		pctPossibleObsMin = null;
		pctPossibleObsMax = null;
		rmergeIobsMin = null;
		rmergeIobsMax = null;
	}
	/**
	 * There are seven pairs of string bounds in field order, and null in either side leaves that
	 * side of the range unset.
	 */
	protected String resLowMin =null;
	protected String resLowMax =null;
	protected String resHighMin =null;
	protected String resHighMax =null;
	protected String wilsonMin =null;
	protected String wilsonMax =null;
	protected String netiAvMin =null;
	protected String netiAvMax =null;
	protected String redundancyMin =null;
	protected String redundancyMax =null;
	protected String pctPossibleObsMin =null;
	protected String pctPossibleObsMax =null;
	protected String rmergeIobsMin =null;
	protected String rmergeIobsMax =null;

	public String getHelpLink(){
		return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
	}

	public XrayReflnsQuery() {
		super();
		// A new sorted set holds the seven reflns names, so their order follows string sorting
		// rather than the order added.
		qpnSet = new TreeSet<String>();
		qpnSet.add("reflns.d_resolution_low");
		qpnSet.add("reflns.d_resolution_high");
		qpnSet.add("reflns.B_iso_Wilson_estimate");
		qpnSet.add("reflns.pdbx_netI_over_av_sigmaI");
		qpnSet.add("reflns.pdbx_redundancy");
		qpnSet.add("reflns.percent_possible_obs");
		qpnSet.add("reflns.pdbx_Rmerge_I_obs");

		// Each statistic uses three map entries, named "<field>.comparator", "<field>.min" and
		// "<field>.max", and the comparator is always "between".
		NamedParameter np = null;

		np = new NamedParameter("reflns.d_resolution_low.comparator", "between", String.class, "d_resolution_low (angstroms)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		// Unlike every other field here, the low-resolution bounds are marked hidden as well, so
		// no part of d_resolution_low appears on the form.
		np = new NamedParameter("reflns.d_resolution_low.min", resLowMin , String.class );
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.d_resolution_low.max", resLowMax , String.class );
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.d_resolution_high.comparator", "between", String.class , "d_resolution_high (angstroms)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		// From high resolution on, only the comparator is hidden and the min and max boxes are
		// shown.
		np = new NamedParameter("reflns.d_resolution_high.min", resHighMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.d_resolution_high.max", resHighMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.B_iso_Wilson_estimate.comparator", "between", String.class, "B_iso_Wilson_estimate (angstroms^2)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.B_iso_Wilson_estimate.min", wilsonMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.B_iso_Wilson_estimate.max", wilsonMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_netI_over_av_sigmaI.comparator", "between", String.class, "Net I Over AV Sigma I ");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_netI_over_av_sigmaI.min", netiAvMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_netI_over_av_sigmaI.max", netiAvMax , String.class);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_redundancy.comparator", "between", String.class , "Overall Redundancy (%)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_redundancy.min", redundancyMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_redundancy.max", redundancyMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.percent_possible_obs.comparator", "between", String.class, "Percentage of Possible Reflections (%)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.percent_possible_obs.min", pctPossibleObsMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.percent_possible_obs.max", pctPossibleObsMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_Rmerge_I_obs.comparator", "between", String.class, "R Value for Merging Intensities (Observed)");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_Rmerge_I_obs.min", rmergeIobsMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("reflns.pdbx_Rmerge_I_obs.max", rmergeIobsMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);
	}
	private static final long serialVersionUID = 1L;
}
