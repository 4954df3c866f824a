package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

	/**
	 * Range query on the high resolution limit, with float bounds.
	 */
	public class ResolutionQuery extends CifMinMaxQuery implements Serializable  {
	    private static final long serialVersionUID = 1L;

        // ctor
		public ResolutionQuery() {
			super(Float.class);
			// Turns on the value histograms shown with the min/max parameters.
			showParamHistograms();
		}

		/**
		 * The cif field that the min/max query runs on
		 *  @return the cif field name
		 */
		@Override
        public String getFieldName() {
			return "refine.ls_d_res_high";
		}

		/**
		 * Should know where the help page is in the robohelp system
		 */
		@Override
        public String getHelpLink() {
			return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
		}

	}
