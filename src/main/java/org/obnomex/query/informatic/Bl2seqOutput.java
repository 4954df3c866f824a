package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Bl2seqOutput object is created from the text output
 * of a bl2seq run and holds its single hit.
 */
public class Bl2seqOutput implements SequenceSearchResult, Serializable {
	
	/**
	 * DOTALL lets group 3, the hit text, cover many lines. The greedy group 3 takes everything up
	 * to the last "Matrix", which becomes group 4, the trailing statistics.
	 */
	private static final Pattern BL2SEQ_PATTERN = Pattern.compile("Query=([^\\n]*)\\s+(?:\\(|Length=)(\\d+)(?: letters\\))?(.*)(Matrix.*)", Pattern.DOTALL);

	private String stats = null;
	private Bl2seqSearchHit theHit = null;
	private List theHitList;

	/** 
	 * Length of the query sequence
	 */
	private Integer queryLen = null;

	private String queryDef = null;

	/**
	 * The text from the "Query=" line on must match (BLAST+ puts a header before it), or
	 * IllegalArgumentException is thrown. The result always holds exactly one hit.
	 */
	public Bl2seqOutput(String bl2seqOutput) {
		Matcher m = BL2SEQ_PATTERN.matcher(bl2seqOutput);
		if (m.find()) {
			queryDef = m.group(1);
			queryLen = new Integer(m.group(2));
			theHit = new Bl2seqSearchHit(m.group(3));
			stats = m.group(4);
			theHitList = new ArrayList();
			theHitList.add(theHit);
			// The wrapper makes getHits() read-only for callers.
			theHitList = Collections.unmodifiableList(theHitList);
		} else {
			throw new IllegalArgumentException("parsing the bl2seq output failed");
		}
	}

	/**
	 * Throws UnsupportedOperationException; the return is never reached.
	 */
	public String getDb() {
		unsupportedOperation();
		return null;
	}

	/**
	 * hitId is ignored; the only hit is returned.
	 */
	public SequenceSearchHit getHit(String hitId) {
		return theHit;
	}

	public List getHits() {
		return theHitList;
	}

	public String getProgram() {
		unsupportedOperation();
		return null;
	}

	public String getQueryDef() {
		return queryDef;
	}

	public String getQueryID() {
		return "bl2seq";
	}

	public Integer getQueryLen() {
		return queryLen;
	}

	public String getReference() {
		unsupportedOperation();
		return null;
	}

	public String getVersion() {
		unsupportedOperation();
		return null;
	}

	private void unsupportedOperation() {
		throw new UnsupportedOperationException("This method is not implemented for Bl2seq");
	}


}
