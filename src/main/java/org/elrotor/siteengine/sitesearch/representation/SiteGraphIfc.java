package org.elrotor.siteengine.sitesearch.representation;

/**
 * Holds shared constants for building site graphs.
 */
public interface SiteGraphIfc {

    /** Distance threshold for inserting an edge in the site graph.  This is used in constructEdges().*/
    public final static double DISTANCE_THRESHOLD = 12D;
}
