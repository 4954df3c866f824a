/*
 * Models one hit of a BLAST search. It is filled either from a Hit element of BLAST XML or,
 * through the protected constructor and setters, by subclasses that parse other formats. The XML
 * constructor reads the hit's identifiers and length, then makes a BlastHighScoringPair for each
 * Hsp child and keeps them in hsps. The list order of hsps decides which alignment counts as best,
 * and so sets the hit's score.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;

public class BlastHit extends SequenceSearchHit implements Serializable {
	
	private static final long serialVersionUID = 1L;

	protected Integer hitNum = null;
	protected String hitId = null;
	protected String hitDef = null;
	
	protected Integer hitAccession = null;
	
	/**
	 * The Length of the subject sequence.
	 */
	protected Integer hitLen = null;
	
	/**
	 * Starts empty rather than null, so size checks and iteration work on a hit with no HSPs.
	 */
	protected List hsps = new ArrayList();

    /**
     * Constructor for subclasses that do not parse XML.
     */
    protected BlastHit() {
    }

	/**
	 * aNode must be an Element; scoreOfTopHit is passed unchanged to every HSP built here.
	 */
	public BlastHit(Node aNode, Number scoreOfTopHit) {

	    int pos = -1;
        Element aBlastHit = (Element) aNode;
        hitNum = BlastOutput.getFirstChildInteger(aBlastHit, "Hit_num");
        hitId = BlastOutput.getFirstChildText(aBlastHit, "Hit_id");
        hitDef = BlastOutput.getFirstChildText(aBlastHit, "Hit_def");
        // chop off PDB table extension if it exists
        if (hitDef != null && hitDef.endsWith("|pdbid|entity|chain(s)|sequence")) {
        	pos = hitDef.length()-"|pdbid|entity|chain(s)|sequence".length();
        	if (pos>0) {
        		hitDef = hitDef.substring(0,pos);
        	}
        }
        hitAccession = BlastOutput.getFirstChildInteger(aBlastHit, "Hit_accession");
        hitLen = BlastOutput.getFirstChildInteger(aBlastHit, "Hit_len");
        
        Elements hitHspsIteration = aBlastHit.getChildElements("Hit_hsps");
        // Without a Hit_hsps child the hit keeps an empty hsps list.
        if (hitHspsIteration == null || hitHspsIteration.size() <= 0) {
            return;
        }
        // Only the Hsp children of the first Hit_hsps element are read.
        Elements hitHsps = hitHspsIteration.get(0).getChildElements("Hsp");
        int hspSize = hitHsps.size();
        for (int i=0; i < hspSize; i++) {
        	Element anHsp = hitHsps.get(i);
        	BlastHighScoringPair newOne = new BlastHighScoringPair(anHsp, scoreOfTopHit);
        	hsps.add(newOne);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb);
        return sb.toString();
    }

    public void toString(StringBuffer sb) {
        sb.append("\n\tHit_num: ");
        sb.append(hitNum);
        sb.append("\n\tHit_id: ");
        sb.append(hitId);
        sb.append("\n\tHit_def: ");
        sb.append(hitDef);
        sb.append("\n\tHit_accession: ");
        sb.append(hitAccession);
        sb.append("\n\tHit_len: ");
        sb.append(hitLen);
        // The cast requires every entry in hsps to be a BlastHighScoringPair.
        if (hsps != null && hsps.size() > 0) {
            sb.append("\n\tHsps --------------- \n");
            for (Iterator hspIt = hsps.iterator(); hspIt.hasNext(); ) {
                ((BlastHighScoringPair) hspIt.next()).toString(sb);
            }
        }
        sb.append("\n");
        
    }

	public Integer getHitAccession() {
		return hitAccession;
	}
	
    public void setHitAccession(Integer hitAccession) {
        this.hitAccession = hitAccession;
    }
    
    public String getHitDef() {
		return hitDef;
	}
    public void setHitDef(String hitDef) {
        this.hitDef = hitDef;
    }

    public String getHitId() {
		return hitId;
	}
    public void setHitId(String hitId) {
        this.hitId = hitId;
    }

    public Integer getHitLen() {
		return hitLen;
	}
    public void setHitLen(Integer hitLen) {
        this.hitLen = hitLen;
    }

    public Integer getHitNum() {
        return hitNum;
    }
    public void setHitNum(Integer hitNum) {
        this.hitNum = hitNum;
    }

    public List getHsps() {
		return hsps;
	}
    /**
     * Replaces the list reference; the given list is used directly, so later changes to it show
     * here.
     */
    public void setHsps(List hsps) {
        this.hsps = hsps;
    }

    public Iterator alignmentIterator() {
        return hsps.iterator();
    }
    public int getAlignmentCount() {
        return hsps.size();
    }
    /**
     * Gives the best alignment's score, or NaN when there are no HSPs.
     */
    public Number getScore() {
        SequenceSearchAlignment ssa = getBestAlignment();
        return ssa != null ? ssa.getAlignmentStatistics().getScore() : AlignmentStatistics.FLOAT_NAN;
    }
    /**
     * Best means first in list order; no scores are compared.
     */
    public SequenceSearchAlignment getBestAlignment() {
        SequenceSearchAlignment ssa = null;
        if (hsps.size() > 0) {
            ssa = (SequenceSearchAlignment) hsps.get(0);
        }
        return ssa;
    }
}
