/*
 * Loads one word-list file in two forms: a spell-checker dictionary built from the file, and a
 * sorted set of its lines in lower case. The no-argument constructor takes the path from the
 * spellDictionary setting. Any IOException while loading closes the reader and is rethrown as an
 * IllegalStateException, so a failed load yields no object.
 */
package org.obnomex.query.keyword.util;

import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryHashMap;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

public class Dictionary {
	private String dictionaryPath = "";

	private SpellDictionary dictionary;

	/**
	 * Holds each line of the file once, lowercased and in natural order, and stays empty if the
	 * file does not exist.
	 */
	private SortedSet ts = new TreeSet();

	private File f;

	public Dictionary() {
		this(PdbProperties.get("spellDictionary"));
	}

	public Dictionary(String dictionaryPath) {
		this.dictionaryPath = dictionaryPath;
		LineNumberReader lnr = null;
		String line = "";

		try {

			dictionary = new SpellDictionaryHashMap(new File(this.dictionaryPath));

			f = new File(dictionaryPath);

			// read in words
			if (f.exists()) {
				lnr = new LineNumberReader(new FileReader(f));

				while ((line = lnr.readLine()) != null) {
					ts.add(line.toLowerCase());
				}

				lnr.close();
				lnr = null;

				PdbLogger.debug("loaded words from file: "
						+ f.getCanonicalPath() + File.pathSeparator
						+ f.getName());

				// Callers of getDictionary get a read-only view.
				ts = Collections.unmodifiableSortedSet(ts);
			}
		} catch (IOException ioe) {
			if (lnr != null) {
				try {
					lnr.close();
				} catch (IOException ioee) {
					PdbLogger.ignoringError(ioee);
				}
			}

			ioe.printStackTrace();

			PdbLogger.error("Dictionary failed: Exception = "
					+ ioe.getMessage());
			throw new IllegalStateException("Dictionary failed: "
					+ ioe.getMessage(), ioe);
		}

	}

	public SpellDictionary getSpellDictionary() {

		return dictionary;
	}

	public SortedSet getDictionary() {

		return ts;
	}
}
