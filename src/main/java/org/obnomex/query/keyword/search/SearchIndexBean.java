/*
 * Normalises a keyword query and hands it to the mmCIF index search. getHits upper-cases the
 * boolean words, maps the field name to a search scope, quotes the words between operators via
 * KeywordSearchHelper.dissectKeyword, and returns the structure-ID-to-score map from
 * SearchMmcifIndex.getStructIds.
 */
package org.obnomex.query.keyword.search;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.StringTokenizer;

/**
 * <p>Java Bean for keyword searching of structure IDs</p>
 */
public class SearchIndexBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String keyword = "";

    // constructor
    public SearchIndexBean() {}

    public String getKeyword() {
      return this.keyword;
    }

    public void setKeyword(String x) {
      this.keyword = x;
    }

    public SortedMap getHits(String queryTerm, String queryFields,
                             String isExact) {
        StringBuffer searchTerm = new StringBuffer();
        String searchScope = "";
        String term = null;

        // Tokenising on whitespace also collapses runs of spaces, so "cat  and dog" becomes "cat
        // AND dog " before the trim.
        StringTokenizer st = new StringTokenizer(queryTerm);

        while(st.hasMoreTokens()) {
            term = st.nextToken();
            if (term.equalsIgnoreCase("and")) {
                term = "AND";
            } else if (term.equalsIgnoreCase("or")) {
                term = "OR";
            } else if (term.equalsIgnoreCase("not")) {
                term = "NOT";
            }
            searchTerm.append(term);
            searchTerm.append(' ');
        }

        // Matching ignores case but the canonical spelling is passed on; any other value leaves
        // the scope empty.
        if (queryFields.equalsIgnoreCase("structId")) {
            searchScope = "structId";
        } else if (queryFields.equalsIgnoreCase("name")) {
            searchScope = "name";
        } else if (queryFields.equalsIgnoreCase("fullText")) {
            searchScope = "fullText";
        }

        return SearchMmcifIndex.getStructIds(KeywordSearchHelper.
                                      dissectKeyword(searchTerm.toString().trim()),
                                      searchScope);
    }
}
