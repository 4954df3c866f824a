/*
 * Finds dictionary words that contain or match a query term and joins them with OR.
 * getWordBoundaries scans the word set, which is loaded once for the class, and returns one string
 * of at most 31 words. getWordsFromDictionary reads the dictionary file under the current
 * mmCifIndex directory and returns OR strings of up to ten words each.
 */
package org.obnomex.query.keyword.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.oro.text.perl.Perl5Util;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.search.DbIndexer;

public class PatternMatchBean {
  private static Dictionary myDict = new Dictionary();

  private static final SortedSet dictionary = myDict.getDictionary();

  private String keyword = "";

  public String getKeyword() {
    return keyword;
  }

  public void setKeyword(String x) {
    keyword = x;
  }

  public String getWordBoundaries(String queryTerm) throws Exception {
    StringBuffer term = new StringBuffer();
    SortedSet ts = new TreeSet();
    boolean firstWord = true;
    Iterator i = null;

    queryTerm = queryTerm.trim();

    int count = 1;

    try {
      if (PdbLogger.isDebugOn()) {
        PdbLogger.debug("Inside PatternMatchBean: " + queryTerm);
        PdbLogger.debug("Inside PatternMatchBean: " + dictionary.size());
      }

      for (i = dictionary.iterator(); i.hasNext();) {
        String line = (String) i.next();

        // This is a case-sensitive substring test against entries that are already lowercase, so a
        // query term with capitals finds nothing; for example, "ase" matches "kinase".
        if (line.indexOf(queryTerm) >= 0) {
          ts.add(line.toLowerCase());
        }
      }

      // count starts at 1 and rises after each append, so at most 31 words are joined; count ends
      // at 32 only when 31 words were appended.
      for (i = ts.iterator(); i.hasNext() && count < 32; count++) {
        if (!firstWord) {
          term.append(" OR ");
        } else {
          firstWord = false;
        }

        term.append(i.next());
      }

      if (count == 32) { //if only part of the list got displayed..
        int loc = term.indexOf(" " + queryTerm + " ");

        if (loc < 0) {
          System.err.println("At least 32 synonyms!  Add the query term!");
          term.append(" OR ");
          term.append(queryTerm);
        } else {
          System.err
              .println("At least 32 synonyms!  Query term already in there.");

          if (i.hasNext()) {
            term.append(" OR ");
            term.append(i.next());
          }
        }
      }
    } catch (Exception e) {
      throw new Exception("Error from PatternMatchBean: " + e.toString());
    }

    return term.toString();
  }

  public final HashSet getWordsFromDictionary(String queryTerm) throws Exception {
    StringBuffer term = new StringBuffer();
    StringBuffer word = null;
    TreeSet ts = new TreeSet();
    boolean firstWord = true;
    Perl5Util util = new Perl5Util();
    HashSet hs = new HashSet();
    String pattern = "";

    queryTerm = queryTerm.trim();

    if (util.match("/\\*/", queryTerm)) {
      queryTerm = util.substitute("s/\\*/\\w*/g", queryTerm);
      pattern = "/\\w*" + queryTerm + "\\w*/";
    } else {
      pattern = "/" + queryTerm + "/";
    }

    LineNumberReader lnr = null;

    try {
      String dictionaryPath = DbIndexer.getCurrentDirName("mmCifIndex")
          + File.separator + "dictionary";

      lnr = new LineNumberReader(new FileReader(dictionaryPath));

      String line;

      while ((line = lnr.readLine()) != null) {
        if (util.match(pattern, line)) {
          ts.add(line.toLowerCase());
        }
      }

      lnr.close();
      lnr = null;
    } catch (Exception e) {
      if (lnr != null) {
        try {
          lnr.close();
        } catch (IOException ioe) {
          PdbLogger.ignoringError(ioe);
        }
      }

      throw new Exception("ERROR: " + e.toString());
    }

    int count = 0;

    // group the matching words into OR queries of ten words each
    for (Iterator i = ts.iterator(); i.hasNext();) {
      word = new StringBuffer();
      word.append(i.next());

      count++;

      if (!firstWord) {
        term.append(" OR ");
      } else {
        firstWord = false;
      }

      // Words containing -, *, ', + or any bracket are wrapped in double quotes.
      if (util.match("/-|\\*|'|\\+|\\(|\\)|\\{|\\}|\\[|\\]/", word.toString())) {
        term.append("\"" + word.toString() + "\"");
      } else {
        term.append(word.toString());
      }

      // After every tenth word the group is stored and a new buffer is started; for example, 23
      // words give groups of 10, 10 and 3.
      if ((count % 10) == 0) {
        firstWord = true;
        hs.add(term.toString());
        term = new StringBuffer();
      }
    }

    // Stores the last partial group. This adds an empty string when the count is a multiple of ten
    // or when nothing matched.
    hs.add(term.toString());

    return hs;
  }
}
