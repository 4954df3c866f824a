/*
 * Keyword search built on CifSingleStringFieldQuery: it names struct_keywords.pdbx_keywords as its
 * field and points the help link at the keyword help page.
 */
package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

/**
 * Perform search for keyword field in the structure.
 * 
 */
public class StructureKeywordsQuery extends CifSingleStringFieldQuery
		implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return Returns the fieldName.
	 */
	@Override
	public String getFieldName() {
		return "struct_keywords.pdbx_keywords";
	}

	@Override
	public String getHelpLink() {

		return new StringBuilder("javascript:callHelp(\"").append(PdbProperties.get("robohelpLocation"))
				.append("\",\"advancedsearch/keyword.htm\");").toString();
	}

}
