package org.obnomex.query.informatic;

import java.util.List;

/**
 * The parsed output of one sequence search run (BLAST, FASTA or bl2seq).
 */
public interface SequenceSearchResult {
	public String getDb();
	public SequenceSearchHit getHit(String hitId);
	public List getHits();
	public String getProgram();
	public String getQueryDef();
	public String getQueryID();
	public Integer getQueryLen();
	public String getReference();
	public String getVersion();
}
