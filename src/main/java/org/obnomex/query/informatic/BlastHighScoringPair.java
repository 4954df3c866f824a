/*
 * Represents one high-scoring pair read from a BLAST XML Hsp element. The constructor reads the
 * two sequences and the midline as text. It gathers every numeric field into a BlastHSPStatistics
 * object, then builds an AlignmentMap over the pair itself. The accessors read back from those two
 * objects.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;

import nu.xom.Element;
import nu.xom.Node;

public class BlastHighScoringPair implements SequenceSearchAlignment, Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer hspNum = null;
	protected String hspQuerySequence = null;
	protected String hspHitSequence = null;
	protected String hspMidLine = null;
	protected BlastHSPStatistics alignmentStats;
	protected AlignmentMap alignmentMap;

    /**
     * aNode must be an Element or the cast throws ClassCastException; scoreOfTopHit is handed to
     * the statistics unchanged unless it is null.
     */
    public BlastHighScoringPair(Node aNode, Number scoreOfTopHit) {
        Element anHsp = (Element) aNode;
        hspNum = BlastOutput.getFirstChildInteger(anHsp, "Hsp_num");
        hspQuerySequence = BlastOutput.getFirstChildText(anHsp, "Hsp_qseq");
        hspHitSequence = BlastOutput.getFirstChildText(anHsp, "Hsp_hseq");
        hspMidLine = BlastOutput.getFirstChildText(anHsp, "Hsp_midline");
        Number score = BlastOutput.getFirstChildInteger(anHsp, "Hsp_score");

        // With no top-hit score given, this HSP's own score is used, so the statistics receive
        // equal score and scoreOfTopHit.
        if (scoreOfTopHit == null) {
            scoreOfTopHit = score;
        }
        alignmentStats = new BlastHSPStatistics(
                BlastOutput.getFirstChildDouble(anHsp, "Hsp_evalue"),
                score,
                scoreOfTopHit,
                BlastOutput.getFirstChildFloat(anHsp, "Hsp_bit-score"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_align-len"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_identity"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_positive"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_gaps"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_query-from"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_query-to"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_hit-from"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_hit-to"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_query-frame"),
                BlastOutput.getFirstChildInteger(anHsp, "Hsp_hit-frame")
        );
        // Created after all other fields are assigned, so anything the map reads from this object
        // is already set.
        alignmentMap = new AlignmentMap(this);
    }
    /**
     * Leaves every field null, including alignmentStats, so length() and the coordinate getters
     * throw NullPointerException until a subclass sets them.
     */
    protected BlastHighScoringPair () {
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb);
        return sb.toString();
    }

    /**
     * Appends the number, query, midline and hit rows, each on its own tab-indented line; null
     * fields print as "null".
     */
    public void toString(StringBuffer sb) {
        sb.append("\n\t\tHsp_num: ");
        sb.append(hspNum);
        sb.append("\n\t\tHsp_qseq:    ");
        sb.append(hspQuerySequence);
        sb.append("\n\t\tHsp_midline: ");
        sb.append(hspMidLine);
        sb.append("\n\t\tHsp_hseq:    ");
        sb.append(hspHitSequence);
        sb.append("\n");
    }

    public String getSearchMethod() {
        return "BLAST";
    }

    public AlignmentMap getAlignmentMap() {
        return alignmentMap;
    }
    public AlignmentStatistics getAlignmentStatistics() {
        return alignmentStats;
    }
    public String getQuerySequence() {
        return hspQuerySequence;
    }
    public String getMidLine() {
        return hspMidLine;
    }
    public String getHitSequence() {
        return hspHitSequence;
    }
    /**
     * Delegates to the AlignmentMap built in the constructor.
     */
    public String getStateAtPosition(int position) {
        return getAlignmentMap().getAlignmentStateAtPosition(position);
    }
    public int length() {
        return alignmentStats.getAlignmentLength();
    }

	/**
	 * These unbox Integers from alignmentStats; the public constructor replaces nulls with zero,
	 * so a missing coordinate reads as 0.
	 */
	public int getQueryFrom () {
		return alignmentStats.getQueryFrom();
	}
	public int getQueryTo () {
		return alignmentStats.getQueryTo();
	}
	public int getHitFrom () {
		return alignmentStats.getHitFrom();
	}
	public int getHitTo () {
		return alignmentStats.getHitTo();
	}

}
