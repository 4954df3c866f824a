/*
 * Holds one catalytic-site search hit: an id, a type string and a list of alignments. The site
 * search fills the list with a single SiteSuperposition per hit. The alignment accessors and
 * getBestAlignment all read that one list, and toString writes the id and type and then asks each
 * list element to append itself.
 */
package org.elrotor.siteengine.sitesearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;
import org.obnomex.query.informatic.BlastHighScoringPair;

public class CatalyticSiteHit extends SiteSearchHit implements Serializable {

	private static final long serialVersionUID = 1L;
    protected String hitId =  null;
    protected String hitType = null;
    /**
     * Starts empty rather than null, so the size and iterator calls below work before setHsps is
     * called.
     */
    protected List hsps = new ArrayList();
    
    public CatalyticSiteHit() {
    	super();
    }
	
    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb);
        return sb.toString();
    }

    /**
     * Appends into the caller's buffer, so an enclosing report can collect several hits in one
     * StringBuffer. Each list element is cast to BlastHighScoringPair while printing.
     */
    public void toString(StringBuffer sb) {
        sb.append("\n\tHit_id: ");
        sb.append(hitId);
        sb.append("\n\tHit_def: ");
        sb.append(hitType);
        sb.append("\n\tHit_accession: ");
        if( hsps!=null && hsps.size()>0 ) {
            sb.append("\n\tHsps --------------- \n");
            Iterator hspIt = hsps.iterator();
            while( hspIt.hasNext() ) {
                BlastHighScoringPair anHsp = (BlastHighScoringPair) hspIt.next();
                anHsp.toString(sb);
            }
        }
        sb.append( "\n" );
    }
    public String getHitType() {
        return hitType;
    }
    public void setHitType(String hitType) {
        this.hitType = hitType;
    }
    public String getHitId() {
        return hitId;
    }
    public void setHitId(String hitId) {
        this.hitId = hitId;
    }
	public List getHsps() {
		return hsps;
	}
	public void setHsps(List hsps) {
		this.hsps = hsps;
	}   
    public Iterator alignmentIterator() {
		return hsps.iterator();
	}
	public int getAlignmentCount() {
		return hsps.size();
	}
	public Number getScore() {
		getBestAlignment();
		return null;
	}
	/**
	 * The first list element counts as best. An empty list gives null, and a first element that is
	 * not a SiteSuperposition throws ClassCastException.
	 */
	public SiteSuperposition getBestAlignment() {
		SiteSuperposition ssa = null;
		if( hsps.size()>0 ) {
			ssa = (SiteSuperposition)hsps.get(0);
		}
		return ssa;	
	}
}
