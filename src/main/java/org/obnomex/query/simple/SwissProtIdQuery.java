package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

/**
 * Perform search for SwissProt Ids.
 * 
 */
public class SwissProtIdQuery extends DbNameQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor, empty values, nothing set.
	 */
	public SwissProtIdQuery() {
		
	}
	
	/**
	 * Query for the given SwissProt IDs.
	 */
	public SwissProtIdQuery(String spIds) {
		// Parsing and storing of the ID list come unchanged from the parent; this class changes
		// only the help page.
		super(spIds); //If you need to call some other constructor, do it first.
	}
	
	@Override
	public String getHelpLink() {
		return new StringBuilder("javascript:callHelp(\"").append(
			PdbProperties.get("robohelpLocation")).append("\",\"").append(
			"advancedsearch/id_search.htm").append("\");").toString();
		}



}
