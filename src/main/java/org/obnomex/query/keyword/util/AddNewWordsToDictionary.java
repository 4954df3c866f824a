package org.obnomex.query.keyword.util;

import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryHashMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
 * Adds every token longer than one character from a word file to the spell dictionary named by the
 * setting spellDictionary.
 */
public class AddNewWordsToDictionary {
  private String dictFile = PdbProperties.get("spellDictionary");

  /**
   * Constructor. Adds every word of the given file to the dictionary.
   * 
   * @param fileName
   *          file with the words to add
   */
  public AddNewWordsToDictionary(String fileName) {
    BufferedReader in = null;

    try {
      String newWord = "";
      String myWord = "";

      SpellDictionary dictionary = new SpellDictionaryHashMap(new File(dictFile));
      in = new BufferedReader(new FileReader(fileName));

      while ((newWord = in.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(newWord);

        while (st.hasMoreTokens()) {
          myWord = st.nextToken();

          // need more than one character
          if (myWord.length() > 1) {
            dictionary.addWord(myWord);
          }
        }
      }

      // Closing on success and nulling the reader stops the catch block from closing it a second
      // time.
      in.close();
      in = null;
    } catch (Exception e) {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ioe) {
          PdbLogger.ignoringError(ioe);
        }
      }

      // Any failure, including a missing word file or dictionary, is only logged; the constructor
      // still returns normally.
      PdbLogger.ignoringError(e);
    }
  }

  /**
   * Main program entry.
   * 
   * @param args
   *          a <code>String[]</code> value
   */
  public static void main(String[] args) {
    // Throws ArrayIndexOutOfBoundsException when no file name is given.
    new AddNewWordsToDictionary(args[0]);
  }
}
