package org.obnomex.query.keyword.util;

import java.io.Serializable;
import java.util.SortedMap;

/**
 * This bean stores data needed to show the keyword search result to a user.
 */
public class KeywordSearchData implements Serializable {
  /**
   * Serial version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Boolean to store whether a search was done against a string in double
   * quotes.
   */
  private boolean exactMatch;

  /**
   * Boolean value that indicates whether the search included removed homologous
   * or not.
   */
  private boolean removeHomologs;

  /**
   * Boolean to store whether a search got structures as results.
   */
  private boolean foundStructures;

  /**
   * Boolean to store whether a search had misspelt words in it.
   */
  private boolean hasMisspeltWord;

  /**
   * SortedMap that stores information to be shown to user in the keyword search
   * results page.
   */
  private SortedMap keywordSearchResult;

  /**
   * Default Constructor.
   */
  public KeywordSearchData() {

  }

  /**
   * Param Constructor.
   * 
   * @param exactMatch
   *          a <code>boolean</code> value
   * @param removeHomologs
   *          a <code>boolean</code> value
   * @param foundStructures
   *          a <code>boolean</code> value
   * @param hasMisspeltWord
   *          a <code>boolean</code> value
   * @param keywordSearchResult
   *          a <code>SortedMap</code> object
   */
  public KeywordSearchData(boolean exactMatch, boolean removeHomologs,
      boolean foundStructures, boolean hasMisspeltWord, SortedMap keywordSearchResult) {
    // The map is stored as given, not copied, so later changes by the caller show through.
    this.exactMatch = exactMatch;
    this.removeHomologs = removeHomologs;
    this.foundStructures = foundStructures;
    this.hasMisspeltWord = hasMisspeltWord;
    this.keywordSearchResult = keywordSearchResult;
  }

  /**
   * Setter method for exactMatch.
   * 
   * @param exactMatch
   *          The exactMatch to set.
   */
  public void setExactMatch(boolean exactMatch) {
    this.exactMatch = exactMatch;
  }

  /**
   * Getter method for exactMatch.
   * 
   * @return Returns the exactMatch.
   */
  public boolean getExactMatch() {
    return exactMatch;
  }

  /**
   * Setter method for removeHomologs.
   * 
   * @param removeHomologs
   *          The removeHomologs to set.
   */
  public void setRemoveHomologs(boolean removeHomologs) {
    this.removeHomologs = removeHomologs;
  }

  /**
   * Getter method for removeHomologs.
   * 
   * @return Returns the removeHomologs.
   */
  public boolean isRemoveHomologs() {
    return removeHomologs;
  }

  /**
   * Setter method for foundStructures.
   * 
   * @param foundStructures
   *          The foundStructures to set.
   */
  public void setFoundStructures(boolean foundStructures) {
    this.foundStructures = foundStructures;
  }

  /**
   * Getter method for foundStructures.
   * 
   * @return Returns the foundStructures.
   */
  public boolean isFoundStructures() {
    return foundStructures;
  }

  /**
   * Setter method for hasMisspeltWord.
   * 
   * @param hasMisspeltWord
   *          The hasMisspeltWord to set.
   */
  public void setHasMisspeltWord(boolean hasMisspeltWord) {
    this.hasMisspeltWord = hasMisspeltWord;
  }

  /**
   * Getter method for hasMisspeltWord.
   * 
   * @return Returns the hasMisspeltWord.
   */
  public boolean isHasMisspeltWord() {
    return hasMisspeltWord;
  }

  /**
   * Setter method for keywordSearchResult.
   * 
   * @param keywordSearchResult
   *          The keywordSearchResult to set.
   */
  public void setKeywordSearchResult(SortedMap keywordSearchResult) {
    this.keywordSearchResult = keywordSearchResult;
  }

  /**
   * Getter method for keywordSearchResult.
   * 
   * @return Returns the keywordSearchResult.
   */
  public SortedMap getKeywordSearchResult() {
    return keywordSearchResult;
  }
}
