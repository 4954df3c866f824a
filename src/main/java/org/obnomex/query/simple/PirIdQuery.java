/*
 * Configures the inherited database-name query for PIR identifiers. It sets the database code, the
 * display name and the request parameter "pirIdList", and supplies its help link.
 */
package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

public class PirIdQuery extends DbNameQuery implements Serializable{
	private static final long serialVersionUID = 1L;
public PirIdQuery() {
	dbCode = "PIR";
	idName = "PIR";
	parmName = "pirIdList";
	}
public String getHelpLink(){
	return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/id_search.htm\");";
}


}
