/*
 * Describes a search on the diffraction source and the experiment temperature. It covers three
 * text fields (source, synchrotron site and beamline) and an ambient temperature range. Each text
 * field gets a comparator whose choices come from stringComparatorNoNegationEnum and whose default
 * comes from the matching "like" comparator field, plus a value. Temperature uses a hidden
 * "between" comparator with min and max. qpnSet mixes diffrn_source names with one diffrn name.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class XrayDiffrnSourceQuery extends CifFieldsQuery implements Serializable {

	/**
	 * Clears the three text values and both temperature bounds after the parent's reset. The three
	 * comparator strings are not touched and keep "like".
	 */
	@Override
	public void reInitialize() {
		super.reInitialize();
		source = null;
		pdbx_synchrotron_site = null;
		pdbx_synchrotron_beamline = null;
		ambientTempMin = null;
		ambientTempMax = null;
	}
	/**
	 * These defaults are passed into the comparator parameters at construction time.
	 */
	protected String sourceComparator = "like";
	protected String source = null;
	protected String pdbx_synchrotron_siteComparator = "like";
	protected String pdbx_synchrotron_site = null;
	protected String pdbx_synchrotron_beamlineComparator = "like";
	protected String pdbx_synchrotron_beamline = null;

	protected String ambientTempMin = null;
	protected String ambientTempMax = null;

	public String getHelpLink(){
		return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
	}

	public XrayDiffrnSourceQuery() {
		super();
		qpnSet = new TreeSet<String>();
		qpnSet.add("diffrn_source.source");
		qpnSet.add("diffrn_source.pdbx_synchrotron_site");
		qpnSet.add("diffrn_source.pdbx_synchrotron_beamline");
		qpnSet.add("diffrn.ambient_temp");

		NamedParameter np=null;
		// Both the source comparator and its value are hidden, so the source type is not offered
		// on the form, while site and beamline are shown with a selectable comparator.
		np = new NamedParameter("diffrn_source.source.comparator", this.sourceComparator, stringComparatorNoNegationEnum, String.class, "Diffraction Source");
		np.setHiddenOnForm(true);
		this.myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("diffrn_source.source.value", this.source, String.class, "Diffraction Source");
		np.setHiddenOnForm(true);
		this.myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("diffrn_source.pdbx_synchrotron_site.comparator", this.pdbx_synchrotron_siteComparator, stringComparatorNoNegationEnum, String.class, "Synchrotron Site");
		this.myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("diffrn_source.pdbx_synchrotron_site.value", this.pdbx_synchrotron_site, String.class, "Synchrotron Site");
		this.myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("diffrn_source.pdbx_synchrotron_beamline.comparator", this.pdbx_synchrotron_beamlineComparator, stringComparatorNoNegationEnum, String.class, "Synchrotron Beamline");
		this.myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("diffrn_source.pdbx_synchrotron_beamline.value", this.pdbx_synchrotron_beamline, String.class, "Synchrotron Beamline");
		this.myQueryParmsMap.put(np.getParmName(), np);

		// Temperature follows the range pattern: a hidden "between" comparator carrying the label,
		// then visible min and max entries.
		np = new NamedParameter("diffrn.ambient_temp.comparator", "between", String.class,"Temperature");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("diffrn.ambient_temp.min", this.ambientTempMin , String.class );
		myQueryParmsMap.put(np.getParmName(), np);

		np = new NamedParameter("diffrn.ambient_temp.max", this.ambientTempMax , String.class );
		myQueryParmsMap.put(np.getParmName(), np);
	}
	private static final long serialVersionUID = 1L;
}
