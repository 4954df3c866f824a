/*
 * Looks up structure ids whose PubMed id is in the list held in dbIds. It reuses the inherited
 * database-name query with its own display name and parameter name.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.StringUtility;

public class PubmedIdQuery extends DbNameQuery  implements Serializable{
	private static final long serialVersionUID = 1L;
public PubmedIdQuery() {
	this.idName = "PubMed";
	this.parmName = "pubMedIdList";
	}
	public SortedSet getAllStringsForListOfIds(){
		SortedSet ans = null;
		// Whitespace is removed before splitting. So "123, 456" gives ids 123 and 456, and the
		// loop writes in ('123','456'), with the last id closing the list.
		String[] idArray = StringUtility.removeWhiteSpace(this.dbIds,null).split(",");
		StringBuffer sSql = new StringBuffer();
		sSql.append("select struct_id from mv_structure where pubmed_id in (");
		int i = 0;
		for ( i=0; i<idArray.length-1; i++) {
			sSql.append('\'');
			sSql.append(escapeSql(idArray[i]));
			sSql.append("',");
		}
		sSql.append('\'');
		sSql.append(escapeSql(idArray[i]));
		sSql.append("')");
		try {
			ans = QueryLookupValues.lookup(sSql.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			ans = new TreeSet();
		}
		return ans;
	}
public String getHelpLink(){
	return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/id_search.htm\");";
}

}
