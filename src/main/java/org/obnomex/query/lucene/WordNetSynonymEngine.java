/*
 * Looks up synonyms in a Lucene index whose documents hold a "word" term and stored "syn" values,
 * and copies the index into memory once so each query runs against RAM. getSynonyms splits its
 * input into plain tokens and a quoted phrase: the tokens are returned as they are, and the index
 * entries for the phrase supply the rest.
 */
package org.obnomex.query.lucene;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

public class WordNetSynonymEngine implements SynonymEngine {

  RAMDirectory directory;
  IndexSearcher searcher;

  public WordNetSynonymEngine(String path_to_index) throws IOException {
    // The on-disk index is copied into a RAMDirectory, and the false flag opens the existing index
    // without creating one.
    directory = new RAMDirectory(FSDirectory.getDirectory(path_to_index, false));
    searcher = new IndexSearcher(directory);
  }

  public String[] getSynonyms(String word_orig) throws IOException {
    ArrayList<String> syn_list = new ArrayList<String>();

    word_orig = word_orig.trim();
    String word = word_orig;
    String t = word_orig;
    // Trace for structure "carbonic acid": "structure" has no leading quote, so it is cut at the
    // space and added as a token, and the quoted text then becomes word. Input with no quotes
    // keeps word as the whole trimmed string, and if several phrases are quoted the last one wins.
    while (t.length() > 0) {
      String temp = "";
      int loc = t.indexOf("\"");
      if (loc == 0) {
        t = t.substring(1);
        loc = t.indexOf("\"");
        if (loc == -1) {
          word = t;
          t = "";
        } else {
          word = t.substring(0,loc);
          t = t.substring(loc+1);
        }
        t = t.trim();
      } else { // quote is not first char of remaining string
        t = t.trim();
        loc = t.indexOf(" ");
        if (loc == -1) {   // last word in line
          temp = t;
          t = "";
        } else {
          temp = t.substring(0,loc);
          t = t.substring(loc+1);
        }
        syn_list.add(temp.trim());
      }
    }

    // Multiword terms are looked up with underscores, so "carbonic acid" queries "carbonic_acid";
    // main turns the underscores back into spaces.
    if (word.indexOf(" ") > 0) {
      word = word.replaceAll(" ", "_");
    }
    Hits hits = searcher.search(new TermQuery(new Term("word", word)));

    for (int i = 0; i < hits.length(); i++) {
      Document doc = hits.doc(i);
      String[] values = doc.getValues("syn");
      for (int j = 0; j < values.length; j++) {
        syn_list.add(values[j]);
      }
    }
    return syn_list.toArray(new String[0]);
  }

  public static void main(String[] args) throws Exception {
    String loc = "E:\\temp\\wordnet\\new\\syn_index";
    WordNetSynonymEngine w = new WordNetSynonymEngine(loc);
    String[] synonyms = w.getSynonyms("structure \"carbonic acid\"");
    for (int i=0;i<(synonyms.length);i++) {
      synonyms[i] = synonyms[i].replaceAll("_", " ");
      System.out.println(synonyms[i]);
    }
  }

}
