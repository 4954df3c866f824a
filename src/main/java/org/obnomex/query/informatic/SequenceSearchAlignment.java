package org.obnomex.query.informatic;

/**
 * One pairwise alignment of a query sequence with a hit sequence.
 */
public interface SequenceSearchAlignment {
	public String getSearchMethod();
	public AlignmentMap getAlignmentMap();
	public AlignmentStatistics getAlignmentStatistics();
	public String getQuerySequence();
	public String getMidLine();
	public String getHitSequence();
	public String getStateAtPosition(int position);
	public int length();
	/**
	 * From/to are positions in the query and in the hit sequence respectively.
	 */
	public int getQueryFrom();
	public int getQueryTo();
	public int getHitFrom();
	public int getHitTo();
}
