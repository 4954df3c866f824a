/*
 * Runs a full-text keyword search and keeps the matching structure keys along with each key's
 * score. The query string comes from the constructor or from setParms. untimedExecute turns it
 * into keys and rankedKeys, and getMySpellChecks offers other spellings of the same string. The
 * parameter methods report the string under the single name keywordQuery.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.query.keyword.search.SearchMmcifIndex;
import org.obnomex.query.keyword.util.SpellCheckBean;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
 * Keyword search over the full text of the entries (the Lucene mmCIF index); the query may use
 * AND, OR, NOT and field names as the query parser reads them. Keys are ranked by their score.
 * Other spellings of the keywords come from the spelling dictionary.
 */
public class AdvancedKeywordQuery extends AbstractStructureQuery implements SpellChecker, Serializable {
	private static final long serialVersionUID = 1L;

	public static final String PARM_NAME = "keywordQuery";

	protected String keywordQuery = null;

	public AdvancedKeywordQuery() {
		super();
	}

	public AdvancedKeywordQuery(String keywordQuery) {
		this();
		this.keywordQuery = keywordQuery;
	}

	public void reInitialize() {
		super.reInitialize();
		keywordQuery = null;
	}

	/**
	 * A null or blank query is refused before searching. The index answers with a map from
	 * structure id to score, so a result of {1ABC=0.8} gives the key 1ABC in keys, ranked 0.8 in
	 * rankedKeys.
	 */
	public void untimedExecute() throws SearchException {
		if (keywordQuery == null || keywordQuery.trim().length() == 0) {
			throw new SearchException("No keywords given for the advanced keyword search");
		}
		Map ranks = SearchMmcifIndex.getStructIds(keywordQuery, "fullText");
		keys = StructureKey.getKeysFromStrings(ranks.keySet());
		// This is a TreeMap with no comparator, so StructureKey must be comparable, and entries
		// iterate in key order, not score order.
		rankedKeys = new TreeMap();
		for (Object id : ranks.keySet()) {
			rankedKeys.put(new StructureKey((String) id), ranks.get(id));
		}
	}

	public Collection getMySpellChecks() {
		// Any failure of the dictionary lookup is logged and yields an empty set, so callers
		// always get a collection.
		try {
			return new SpellCheckBean().getAlternateWords(keywordQuery);
		} catch (Exception e) {
			PdbLogger.error("No spelling suggestions for " + keywordQuery + ": " + e.getMessage());
			return new TreeSet();
		}
	}

	public String getDescription() {
		return "Advanced keyword search: " + keywordQuery;
	}

	public List getQueryParmNames() {
		List ans = new ArrayList();
		ans.add(PARM_NAME);
		return ans;
	}

	public List getQueryParms() {
		List ans = new ArrayList();
		if (keywordQuery != null) {
			ans.add(new NamedParameter(PARM_NAME, keywordQuery, String.class));
		}
		return ans;
	}

	/**
	 * Unlike getQueryParms, this always lists the parameter with its label, even when no query is
	 * set.
	 */
	public List getAllQueryParms() {
		List ans = new ArrayList();
		ans.add(new NamedParameter(PARM_NAME, keywordQuery, String.class, "Keywords"));
		return ans;
	}

	/**
	 * Only a String value that is not blank after trimming is accepted.
	 */
	public boolean acceptsParms(Map userQuery) {
		Object s = userQuery.get(PARM_NAME);
		return s instanceof String && ((String) s).trim().length() > 0;
	}

	public void setParms(Map userQuery) {
		// Earlier results and the old query are cleared first, so a missing or non-String value
		// leaves keywordQuery null.
		reInitialize();
		Object obj = userQuery.get(PARM_NAME);
		if (obj instanceof String) {
			keywordQuery = ((String) obj).trim();
		}
	}

	public String getHelpLink() {
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/keyword.htm\");";
	}
}
