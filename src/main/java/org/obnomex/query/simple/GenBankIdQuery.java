/*
 * Configures the inherited DbNameQuery for GenBank IDs: database code GB, display name Genbank and
 * parameter name genbankIdList.
 */
package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

/**
 * Implementation of query by GenBank IDs
 */
public class GenBankIdQuery extends DbNameQuery implements Serializable{

	private static final long serialVersionUID = 1L;
	public GenBankIdQuery() {
        super();
        // These values are set after super() so they replace whatever the parent constructor
        // assigned.
        this.dbCode = "GB";
        this.idName = "Genbank";
        this.parmName = "genbankIdList";
        
    }

	
	public String getHelpLink() {
		return ("javascript:callHelp(" + "\"" + PdbProperties.get("robohelpLocation") + "\"" + "," + "\""
				+ "advancedsearch/id_search.htm" + "\"" + ");");
	}


}
