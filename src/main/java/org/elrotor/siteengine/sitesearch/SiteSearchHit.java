package org.elrotor.siteengine.sitesearch;

import java.util.Iterator;

import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;

/**
 * Base for hits; subclasses supply the alignments and score.
 */
public abstract class SiteSearchHit {
    private final static int EVAL_EXP_CUTOFF = -40;
    private final static float EVAL_TO_RELSCORE_RATIO = 0.75f;

	public abstract String getHitType();
	public abstract String getHitId();
	public abstract Iterator alignmentIterator();
	public abstract int getAlignmentCount();
	public abstract Number getScore();
	public abstract SiteSuperposition getBestAlignment();
	
    // relative rank of the hit; no ranking is computed, so every hit ranks 0
    public float getRank() {
        return 0f;
    }

    // rank scaled by the given perfect score
    public int getRank( int perfectScore ) {
        // Always 0 since getRank() returns 0, e.g. 100 * 0.0 = 0.
        return (int) (perfectScore * getRank());
    }
}
