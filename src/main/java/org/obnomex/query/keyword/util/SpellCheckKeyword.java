package org.obnomex.query.keyword.util;

import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.event.SpellChecker;

/**
 * This object sets up an object for spell checking.
 */
public class SpellCheckKeyword {
	/** SpellChecker object. */
	private static SpellChecker spellCheck = null;

	/**
	 * Sets up the shared spell checker.
	 */
	static {
		try {
			// The no-argument dictionary opens an empty path; any failure leaves the checker null,
			// and callers get null back.
			Dictionary myDict = new Dictionary();

			SpellDictionary dictionary = myDict.getSpellDictionary();

			spellCheck = new SpellChecker(dictionary);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return an instance of spell checker
	 */
	public static SpellChecker getSpellChecker() {
		return spellCheck;
	}
}
