/*
 * Contract for returning the synonym strings of a word or phrase.
 */
package org.obnomex.query.lucene;

import java.io.IOException;

public interface SynonymEngine {
  public String[] getSynonyms(String word) throws IOException;

}
