package org.obnomex.query.keyword.util;

import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckEvent;
import com.swabunga.spell.event.SpellCheckListener;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.StringWordTokenizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * This class does the work of checking spelling.
 */
public class SpellCheckBean implements SpellCheckListener {
  /** User entered keyword */
  private String keyword;
    
  /** Whether PDB ids are excluded */
  private boolean noPdbIds;
  
  /** Generated list of correct words */
  public List correctWords = null;

  /**
   * Constructor.
   */
  public SpellCheckBean() {
    // Registers this bean as listener on the shared checker for one check, then collects the
    // suggestions.
    keyword = "";
    noPdbIds = false;
  }

  /**
   * Getter method for keyword.
   * 
   * @return Returns the keyword.
   */
  public String getKeyword() {
    return keyword;
  }
  
  /**
   * Getter method for noPdbIds.
   * 
   * @return Returns the noPdbIds.
   */
  public boolean getNoPdbIds() {
    return noPdbIds;
  }

  /**
   * Setter method for Keyword.
   * 
   * @param x
   *          The keyword to set.
   */
  public void setKeyword(String x) {
    keyword = x;
  }
  
  /**
   * Setter method for NoPdbIds.
   * 
   * @param x
   *          The noPdbIds to set.
   */
  public void setNoPdbIds(boolean x) {
    noPdbIds = x;
  }

  /**
   * Get the alternate words based on the given string for the spelling.
   * 
   * @param queryTerm
   *          a <code>String</code> value
   * @return a <code>TreeSet</code> value
   * @exception Exception
   *              if an error occurs
   */
  public final TreeSet getAlternateWords(String queryTerm) throws Exception {
    TreeSet ts = new TreeSet();
    Word word = null;
    // Cleared first so suggestions from an earlier call are not returned again.
    correctWords = null;

    try {
      queryTerm = queryTerm.trim();

      SpellChecker spellChecker = SpellCheckKeyword.getSpellChecker();

      synchronized (spellChecker) {
        spellChecker.addSpellCheckListener(this);
        try {
          spellChecker.checkSpelling(new StringWordTokenizer(queryTerm));
        } finally {
          // the checker is shared, so do not keep this bean registered
          spellChecker.removeSpellCheckListener(this);
        }
      }

      // The suggestions of every misspelt word, as each error adds to the list.
      if (correctWords != null) {
        for (Iterator iterator = correctWords.iterator(); iterator.hasNext();) {
          word = (Word) iterator.next();
          ts.add(word.getWord());
        }
        return ts;
      }         
    } catch (Exception e) {
      throw new Exception("ERROR: " + e.toString());
    }    
    return ts;
  }
  
  public void spellingError(SpellCheckEvent event)
  {
      List suggestions = event.getSuggestions();
      // Adds the event's list to those of the earlier words in the same check.
      if (correctWords == null) {
        correctWords = new ArrayList();
      }
      correctWords.addAll(suggestions);
  }
}
