package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Base for sequence search hits; subclasses supply the alignments and score.
 */
public abstract class SequenceSearchHit implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract String getHitDef();
	public abstract String getHitId();
	public abstract Integer getHitNum();
	public abstract Integer getHitLen();
	public abstract Number getScore();
	public abstract SequenceSearchAlignment getBestAlignment();
	public abstract Iterator alignmentIterator();
	public abstract int getAlignmentCount();

	/** relative rank of the hit: its best alignment's score relative to the top hit's, 0 if unknown */
	public float getRank() {
		SequenceSearchAlignment best = getBestAlignment();
		// A missing best alignment, or a null or NaN relative score, gives rank 0.
		Float rel = best == null ? null : best.getAlignmentStatistics().getRelativeScore();
		return (rel == null || rel.isNaN()) ? 0f : rel.floatValue();
	}

	/** rank scaled by the given perfect score */
	public int getRank(int perfectScore) {
		// Truncates toward zero: rank 0.999 with perfect score 100 gives 99.
		return (int) (perfectScore * getRank());
	}
}
