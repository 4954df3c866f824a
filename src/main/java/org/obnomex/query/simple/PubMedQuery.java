/*
 * Searches the keyword lists of the database named mesh_keyword through the DbrefsKeywordQuery
 * machinery, with that database name fixed and only the keyword exposed.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Structures whose primary citation's PubMed keywords (MeSH terms) contain the given keyword.
 */
public class PubMedQuery extends DbrefsKeywordQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String PUBMED_DB_NAME = "mesh_keyword";

	public PubMedQuery() {
		super();
		dbName = PUBMED_DB_NAME;
	}

	public PubMedQuery(String keyword) {
		super(keyword, PUBMED_DB_NAME);
	}

	/**
	 * dbName is set again after the parent's reset, so the query stays bound to mesh_keyword after
	 * reInitialize and after setParms alike.
	 */
	public void reInitialize() {
		super.reInitialize();
		dbName = PUBMED_DB_NAME;
	}

	public void setParms(Map userQuery) {
		super.setParms(userQuery);
		dbName = PUBMED_DB_NAME;
	}

	public String getDescription() {
		return "PubMed keyword search: " + dbKeyword;
	}

	/**
	 * Only the keyword is reported as a parameter; the database name never appears among the
	 * parameters.
	 */
	public List getQueryParmNames() {
		List ans = new ArrayList();
		ans.add(REF_KEYWORD_PARM_NAME);
		return ans;
	}

	public List getQueryParms() {
		List ans = new ArrayList();
		if (dbKeyword != null) {
			ans.add(new NamedParameter(REF_KEYWORD_PARM_NAME, dbKeyword, String.class));
		}
		return ans;
	}

	public List getAllQueryParms() {
		List ans = new ArrayList();
		ans.add(new NamedParameter(REF_KEYWORD_PARM_NAME, dbKeyword, String.class, "Keyword"));
		return ans;
	}
}
