package org.obnomex.query.informatic;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of one FASTA run, read from its "-m 10" (machine readable) output; keeps the hits both
 * in output order and keyed by hit definition.
 */
public class FastaOutput implements SequenceSearchResult, Serializable {
	private static final long serialVersionUID = 1L;

	protected String db = null;
	protected List hits = new ArrayList();
	protected Map hitMap = new HashMap();
	protected String program = null;
	protected String queryDef = null;
	protected Integer queryLen = null;
	protected String version = null;

	/**
	 * Reads the whole stream and closes it. Each hit is the block of lines from its "&gt;&gt;" line
	 * up to the next hit, the end of the query's results ("&gt;&gt;&gt;&lt;&lt;&lt;") or the start of a
	 * further alignment of the same hit ("&gt;--"), which is not kept.
	 */
	public FastaOutput(InputStream is) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			List lines = new ArrayList();
			String aline;
			while ((aline = in.readLine()) != null) {
				// Blank lines are dropped before parsing.
				if (aline.length() > 0) lines.add(aline);
			}
			in.close();

			List block = null;
			boolean inHit = false;
			Number topScore = null;
			// Runs one step past the end with a synthetic ">>><<<" line, so the last open hit
			// block is flushed.
			for (int i = 0; i <= lines.size(); i++) {
				aline = i < lines.size() ? (String) lines.get(i) : ">>><<<";
				// A ">>>" line also starts with ">>", so it must be excluded here.
				boolean hitStart = aline.startsWith(">>") && !aline.startsWith(">>>");
				if (block != null && (hitStart || aline.startsWith(">>>") || aline.startsWith(">--"))) {
					// The hit number is the 1-based position among kept hits. The first block's
					// score becomes the top score given to every later hit.
					FastaHit newOne = new FastaHit(block, hits.size() + 1, topScore);
					if (topScore == null) topScore = newOne.getScore();
					// Blocks without a hit definition are dropped. A repeated definition replaces
					// the map entry but stays in the list.
					if (newOne.getHitDef() != null) {
						hits.add(newOne);
						hitMap.put(newOne.getHitDef(), newOne);
					}
					block = null;
				}
				if (hitStart) {
					block = new ArrayList();
					// inHit stops "; pg_name:" and "; pg_ver:" lines inside hit blocks from being
					// read as the program's.
					inHit = true;
				} else if (aline.startsWith(">>>")) {
					inHit = false;
					// Only the first query header is read. The comma is searched backward from "
					// aa vs ", so commas inside the query name survive. A non-numeric length
					// throws.
					if (queryDef == null && aline.indexOf(" aa vs ") > 0) {
						// >>>query, 82 aa vs lib library
						int comma = aline.lastIndexOf(',', aline.indexOf(" aa vs "));
						queryDef = aline.substring(3, comma).trim();
						queryLen = new Integer(aline.substring(comma + 1, aline.indexOf(" aa vs ")).trim());
						db = aline.substring(aline.indexOf(" aa vs ") + 7).replaceFirst(" library$", "").trim();
					}
				} else if (!inHit && aline.startsWith("; pg_name:")) {
					// 10 is the length of "; pg_name:"; at 400, 9 is the length of "; pg_ver:".
					program = aline.substring(10).trim();
				} else if (!inHit && aline.startsWith("; pg_ver:")) {
					version = aline.substring(9).trim();
				}
				// A hit's start line is kept in its block. Terminating ">>>" and ">--" lines are
				// not, because the block was just flushed.
				if (block != null) block.add(aline);
			}
		} catch (Exception e) {
			// On success the stream is closed at in.close(); this closes it on failure.
			try {
				is.close();
			} catch (Exception ec) {
			}
			throw new RuntimeException(e);
		}
	}

	public String getDb() {
		return db;
	}

	public SequenceSearchHit getHit(String hitId) {
		return (SequenceSearchHit) hitMap.get(hitId);
	}

	public List getHits() {
		return hits;
	}

	public String getProgram() {
		return program;
	}

	public String getQueryDef() {
		return queryDef;
	}

	public String getQueryID() {
		return queryDef;
	}

	public Integer getQueryLen() {
		return queryLen;
	}

	public String getReference() {
		return null;
	}

	public String getVersion() {
		return version;
	}
}
