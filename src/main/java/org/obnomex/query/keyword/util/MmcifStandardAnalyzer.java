package org.obnomex.query.keyword.util;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Analyzer for mmCIF files: the standard analysis (so that StandardAnalyzer queries match),
 * keeping only tokens that are words (IsWordFilter).
 */
public class MmcifStandardAnalyzer extends Analyzer {

	public TokenStream tokenStream(String fieldName, Reader reader) {
		TokenStream result = new StandardTokenizer(reader);
		// Order matters: tokens are lower-cased before StopFilter, whose STOP_WORDS are lower
		// case, and IsWordFilter sees only what survives.
		result = new StandardFilter(result);
		result = new LowerCaseFilter(result);
		result = new StopFilter(result, StandardAnalyzer.STOP_WORDS);
		return new IsWordFilter(result);
	}
}
