/*
 * Binds a single-string-field search to refine.pdbx_method_to_determine_struct and to the
 * materials-and-methods help page, with the rest of the search behaviour inherited from
 * CifSingleStringFieldQuery.
 */
package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

public class XrayStructSolutionQuery extends CifSingleStringFieldQuery implements Serializable {

	@Override
	public String getFieldName() {
		return "refine.pdbx_method_to_determine_struct";
	}
	private static final long serialVersionUID = 1L;

	@Override
	public String getHelpLink(){
		return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
	}

}
