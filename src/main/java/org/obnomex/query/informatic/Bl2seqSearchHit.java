/*
 * Builds one BlastHit from the text of a single bl2seq hit. The header pattern supplies the
 * definition and length, and the text from "Lambda" on is kept as stats. Each
 * Score/Identities/Query/Sbjct run becomes a Bl2seqAlignment in the inherited hsps list.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bl2seqSearchHit extends BlastHit implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private static final Pattern HEADER_PATTERN = Pattern.compile(">([^\\n]*)\\s+Length ?= ?(\\d+)");
	private static final Pattern ALIGNMENT_PATTERN =
		Pattern.compile("Score.+\\s+Identities.+\\s+(?:Query:?\\s+\\d+\\s+[A-Z-]+\\s+\\d+\\s+[ \\+A-Z]+\\s+Sbjct:?\\s+\\d+\\s+[A-Z-]+\\s+\\d+\\s+)+");
	private static final Pattern STATS_PATTERN = Pattern.compile("(Lambda.+)$", Pattern.DOTALL);

	private String stats = null;
	
	public Bl2seqSearchHit(String bl2seqHit) {
		Matcher m;
		m = HEADER_PATTERN.matcher(bl2seqHit);
		if (!m.find()) {
			throw new IllegalArgumentException("Could not find header information in bl2seq output");
		}
		this.setHitDef(m.group(1));
		this.setHitLen(new Integer(m.group(2)));
		m = STATS_PATTERN.matcher(bl2seqHit);
		if (m.find()) {
			stats = m.group();
		}

		m = ALIGNMENT_PATTERN.matcher(bl2seqHit);
		while (m.find()) {
			String alignment = m.group();
			hsps.add(new Bl2seqAlignment(alignment));
		}
		// A missing header or a hit with no matching alignment block throws
		// IllegalArgumentException, so a built hit always has at least one alignment.
		if (hsps.size() == 0) {
			throw new IllegalArgumentException("No alignments in bl2seq output");
		}
	}
	
}
