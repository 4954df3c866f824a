package org.obnomex.query.keyword.util;

import java.io.IOException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/*
 * This class takes a Lucene token stream as input and passes on only the
 * tokens that are words: at least two characters long and containing at
 * least one ASCII letter.
 */
public final class IsWordFilter extends TokenFilter {

	/**
	 * Constructs a filter which removes tokens from the input TokenStream that
	 * are not words.
	 */
	public IsWordFilter(TokenStream in) {
		super(in);
	}

	/**
	 * Returns the next input Token whose termText() is a word form.
	 */
	public final Token next() throws IOException {
		for (Token token = input.next(); token != null; token = input.next())
			if (isWord(token.termText()))
				return token;
		return null;
	}

	/**
	 * True for a non-null string of at least two characters after trimming that holds at least one
	 * ASCII letter, e.g. "ab" or "a1", but not "12" or " a ".
	 */
	public static boolean isWord(String s) {
		if (null == s) {
			return false;
		} else if (s.trim().length() < 2) {
			return false;
		}

		char a[] = s.toCharArray();
		for (int curpos = 0; curpos < a.length; curpos++) {
			if (a[curpos] >= 'a' && a[curpos] <= 'z' || a[curpos] >= 'A'
					&& a[curpos] <= 'Z') {
				return true;
			}
		}
		return false;
	}

}
