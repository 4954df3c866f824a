/*
 * Extends the general alignment statistics with BLAST's bit score, the query and hit coordinates,
 * and the reading frames. Values come in through the public constructor, which sends nulls through
 * nanIfNull or zeroIfNull. They can also come from the package-private defaults plus the setters.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;

public class BlastHSPStatistics extends AlignmentStatistics implements Serializable {


    /**
     * These defaults only matter for the no-arg constructor, which leaves all seven fields at
     * these values.
     */
    protected Float bitScore = FLOAT_NAN;
    protected Integer queryFrom = ZERO;
    protected Integer queryTo = ZERO;
    protected Integer hitFrom = ZERO;
    protected Integer hitTo = ZERO;
    protected Integer queryFrame = ZERO;
    protected Integer hitFrame = ZERO;

    /**
     * eValue through gapCount go to the superclass; the BLAST-specific values are null-guarded
     * here, so callers that unbox the getters, as BlastHighScoringPair does, do not get null.
     */
    public BlastHSPStatistics (Double eValue,
                               Number score,
                               Number scoreOfTopHit,
                               Float bitScore,
                               Integer alignmentLength,
                               Integer identityCount,
                               Integer positiveCount,
                               Integer gapCount,
                               Integer queryFrom,
                               Integer queryTo,
                               Integer hitFrom,
                               Integer hitTo,
                               Integer queryFrame,
                               Integer hitFrame) {

        super(eValue, score, scoreOfTopHit, alignmentLength, identityCount, positiveCount, gapCount);

        this.bitScore = nanIfNull(bitScore);

        this.queryFrom = zeroIfNull(queryFrom);
        this.queryTo = zeroIfNull(queryTo);
        this.hitFrom = zeroIfNull(hitFrom);
        this.hitTo = zeroIfNull(hitTo);

        this.queryFrame = zeroIfNull(queryFrame);
        this.hitFrame = zeroIfNull(hitFrame);


    }
    /**
     * Passes NaN for the e-value and ZERO for every other superclass value.
     */
    BlastHSPStatistics () {
    	super (DOUBLE_NAN, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO);
    }

    /**
     * 
     * @return score as integer
     */
    public Integer getBlastScore() {
        // The cast succeeds only when the stored score is an Integer; any other Number subtype
        // makes this throw ClassCastException.
        return (Integer) super.getScore();
    }
	void setBitScore(Float bitScore) {
		this.bitScore = bitScore;
	}
	public Float getBitScore() {
		return bitScore;
	}
	Integer getHitFrame() {
		return hitFrame;
	}
	Integer getHitFrom() {
		return hitFrom;
	}
	Integer getHitTo() {
		return hitTo;
	}
	Integer getQueryFrame() {
		return queryFrame;
	}
	Integer getQueryFrom() {
		return queryFrom;
	}
	Integer getQueryTo() {
		return queryTo;
	}
	/**
	 * The setters assign the value as given, without the null replacement the constructor applies.
	 */
	public void setHitFrame(Integer hitFrame) {
		this.hitFrame = hitFrame;
	}
	public void setHitFrom(Integer hitFrom) {
		this.hitFrom = hitFrom;
	}
	public void setHitTo(Integer hitTo) {
		this.hitTo = hitTo;
	}
	public void setQueryFrame(Integer queryFrame) {
		this.queryFrame = queryFrame;
	}
	public void setQueryFrom(Integer queryFrom) {
		this.queryFrom = queryFrom;
	}
	public void setQueryTo(Integer queryTo) {
		this.queryTo = queryTo;
	}

}
