package org.obnomex.query.keyword.search;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.search.DbIndexer;

/**
 * <p>Searches a lucene index of documents built with the mmCIF
 * structure source category, annotation category, author name, and sequence
 * categories.</p>
 */


public class SearchMmcifIndex {

  public static void main(String[] args) {
    System.out.println("---- fullText:");
    SortedMap ids = getStructIds("smith", "fulltext");
    Set s = ids.entrySet();
    Iterator it = s.iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry)it.next();
      System.out.println(e.getKey() + " : " + e.getValue());
    }

    System.out.println("---- name:");
    ids = getStructIds("smith", "name");
    s = ids.entrySet();
    it = s.iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry)it.next();
      System.out.println(e.getKey() + " : " + e.getValue());
    }

    System.out.println("---- structId:");
    ids = getStructIds("4HHB", "structId");
    s = ids.entrySet();
    it = s.iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry)it.next();
      System.out.println(e.getKey() + " : " + e.getValue());
    }

  }

  /**
   * <p>Search the lucene index and return
   * a sorted list of matching structure ID's.</p>
   * <p>The result is an ordered collection.
   * Keys will be struct_id's, values corresponding scores</p>
   * <p>If no documents are found, this sorted map will be empty.
   * @param userQuery a query string, this can
   * either be a keyword-like term or a structure like '1FTJ'
   * @param searchScope can be equal to "name" , "structId", "fullText",
   * "noRanks" or "sequence".
   * @return the collection of best matching structure ID's.
   */
  public static SortedMap getStructIds(String userQuery, String searchScope) {
    SortedMap sm = new TreeMap();

    // StandardAnalyzer also removes stop words
    Analyzer analyzer = new StandardAnalyzer();
    String searchFields = null;
    // Three indexes (main, sequence, author) are searched together, so one hit list can hold
    // documents from all of them.
    IndexSearcher searchers[] = new IndexSearcher[3];
    MultiSearcher ms = null;


    QueryParser.Operator defaultOperator = QueryParser.AND_OPERATOR;

    // An unknown scope leaves searchFields null, and the equalsIgnoreCase call below then throws;
    // the catch turns that into an empty map.
    if (searchScope.equals("name")) {
        searchFields = "name";
    } else if (searchScope.equals("structId")) {
        searchFields = "struct_id";
    } else if (searchScope.equals("sequence")) {
        searchFields = "sequence";
    } else if (searchScope.equals("fullText")) {
        searchFields = "all_mmcif";
     } else if (searchScope.equals("noRanks")) {
        searchFields = "all_mmcif";
      }



    try {
      PdbLogger.debug("searchFields=" + searchFields);
      PdbLogger.debug(DbIndexer.getCurrentDirName("mmCifIndex") + "\n"
                                         + DbIndexer.getCurrentDirName("sequence") + "\n"
                                         + DbIndexer.getCurrentDirName("author") + "\n");

      searchers[0] = new IndexSearcher(FSDirectory.getDirectory(
                                        DbIndexer.getCurrentDirName(
                                                "mmCifIndex")));
      searchers[1] = new IndexSearcher(FSDirectory.getDirectory(
                                        DbIndexer.getCurrentDirName(
                                                "sequence")));
      searchers[2] = new IndexSearcher(FSDirectory.getDirectory(
                                        DbIndexer.getCurrentDirName(
                                                "author")));


      ms = new MultiSearcher(searchers);
      String structId = "";

      Query query = null;
      Object o;

      // sequence searches use a separate wildcard query
      if(!searchFields.equalsIgnoreCase("sequence") && userQuery.indexOf("sequence:") < 0) {
          /**
          * Upper-case the boolean search keywords (AND,OR,NOT) for the query parser
          */
          String upperCased = userQuery.replaceAll(" and ", " AND ").trim();
          upperCased = upperCased.replaceAll(" or ", " OR ");
          upperCased = upperCased.replaceAll(" not ", " NOT ");

          if (upperCased.toLowerCase().startsWith("not ")) {
                upperCased = "NOT " + upperCased.substring(4);
          }

          QueryParser qp = new QueryParser(searchFields, analyzer);
          qp.setDefaultOperator(defaultOperator);
          // parse the query as instructed by user
          o = qp.parse(upperCased);
      } else {
          // "sequence:" is assumed to sit at the start; the first nine characters are dropped no
          // matter where it was found.
          int loc = userQuery.indexOf("sequence:");
          String sequenceFragment = userQuery;

          if(loc != -1) {
            sequenceFragment = sequenceFragment.substring(9);
          }

          // Leading and trailing wildcards match the fragment anywhere in a stored sequence.
          Term t = new Term("sequence", "*" + sequenceFragment + "*");
          o = new WildcardQuery(t);
      }

      PdbLogger.debug("query = " + o.toString());


      Hits hits = ms.search((Query) o);
      /**
       * If the query finds nothing, a wildcard search is used
       */
      if (hits.length()==0) {
         QueryParser qp = new QueryParser(searchFields, analyzer);
         userQuery = userQuery.trim();

         String wildcardedQuery = userQuery.replaceAll(" ", "* ");
         wildcardedQuery += "*";
         query = qp.parse(wildcardedQuery);
         hits = ms.search(query);
      }

      PdbLogger.debug("Total Hits = " + hits.length());

      // fill in the sortedmap with all the structureIds
      // that will be displayed to the user

      for (int j = 0; j < hits.length(); j++) {
        Document doc = hits.doc(j);
        // Converts the score into a rank where smaller means better; hits with a score above 0.2
        // yield negative values, e.g. 0.1 gives 0.5.
        float theScore = 1.0f - (hits.score(j)*5);
        structId = doc.get("struct_id");

        // just ensure that this is actually a structure id
        if (structId != null) {
          PdbLogger.debug("S = " + structId + ", rank = " + theScore);
          // A struct_id found in more than one index keeps only its first, highest-scored entry.
          if (!sm.containsKey(structId)) {
            sm.put(structId, new Float(theScore));
          }
        }
      }

      return sm;
    } catch (Exception e) {
      System.out.println("Searchmmcifindex (getStructIds) caught an exception in "
                      + e.getClass() + "\nMessage: " +
                      e.getLocalizedMessage()

                     );
    } finally {
      try {
        if (ms != null) {
          ms.close();
        } else {
          for (int i = 0; i < searchers.length; i++) {
            if (searchers[i] != null) {
              searchers[i].close();
            }
          }
        }
      } catch (Exception e) {
        PdbLogger.debug("could not close searchers: " + e.getLocalizedMessage());
      }
    }

    return sm;

  }
}
