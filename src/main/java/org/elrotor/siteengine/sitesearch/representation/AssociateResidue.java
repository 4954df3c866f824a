/*
 * Holds one candidate pairing of a residue from one site with a residue from another. It is built
 * either from two index positions or from two ResidueUnit references, and then carries a profile
 * score, distance, dot product, match type and secondary-structure class through setters. The
 * associate-graph builder creates pairs by index, sets only the secondary-structure class, and
 * later uses the two indices to look residues up in S1 and S2 and to compare their edge geometry.
 */
package org.elrotor.siteengine.sitesearch.representation;

import java.io.Serializable;

import org.elrotor.ontology.residueunit.ResidueUnit;

/**
 * AssociateResidue - class to represent potentially associate residue pairs.
 *
 */
public class AssociateResidue implements Serializable {
	
    /**
     * String.hashCode is fixed by the Java spec, so this value is the same on every run and JVM.
     */
    public final static long serialVersionUID = "AssociatedResidue".hashCode();
    
	/**
	 * Allowed values for _matchType, read and written through getMatchType and setMatchType.
	 */
	public static final int BOTH_MOTIF = 0;
	public static final int QUERY_MOTIF = 1;
	public static final int TARGET_MOTIF = 2;
	
	/**
	 * The builder sets NONCOIL_TYPE when both residues have secondary-structure code 1 or 2,
	 * MIXED_TYPE when only one does, and COIL_TYPE otherwise.
	 */
	public static final int COIL_TYPE = 0;
	public static final int NONCOIL_TYPE = 1;
	public static final int MIXED_TYPE = 2;
	
    /**
     * Positions in S1's and S2's residue lists; only the int constructor sets them, otherwise both
     * stay 0.
     */
    private int _resIndex1;
    private int _resIndex2;

    /**
     * Stay null unless the ResidueUnit constructor or the setters fill them.
     */
    private ResidueUnit _resUnit1 = null;
    private ResidueUnit _resUnit2 = null;
    
    private double _profileScore;
    private double _distance;
    private double _dotProduct;
    
    private int _matchType;
    private int _ssType; // secondary structure type
    
    public AssociateResidue(int r1, int r2) {
    	_resIndex1 = r1;
    	_resIndex2 = r2;
    }
    
    public AssociateResidue(ResidueUnit r1, ResidueUnit r2) {
        _resUnit1 = r1;
        _resUnit2 = r2;
    }
    
    public int getFirstResidueIndex() {
    	return _resIndex1;
    }
    
    public int getSecondResidueIndex() {
    	return _resIndex2;
    }
    
    public ResidueUnit getFirstResidueUnit() {
        return _resUnit1;
    }
    
    public ResidueUnit getSecondResidueUnit() {
        return _resUnit2;
    }
    
    public double getProfileScore() {
        return _profileScore;
    }
    
    public void setProfileScore(double score) {
    	_profileScore = score;
    }
    
    public void setFirstResidueUnit(ResidueUnit unit1) {
    	_resUnit1 = unit1;
    }
    
    public void setSecondResidueUnit(ResidueUnit unit2) {
    	_resUnit2 = unit2;
    }

    public double getDistance() {
        return _distance;
    }

    public void setDistance(double _distance) {
        this._distance = _distance;
    }

    public double getDotProduct() {
        return _dotProduct;
    }
    
    public void setDotProduct(double product) {
        _dotProduct = product;
    }
    
    /**
     * Needs both residue units set, e.g. "ALA_12(1)<->GLY_40(0):" followed by score, distance and
     * dot product separated by tabs.
     */
    public String toString() {
    	StringBuffer buff = new StringBuffer();
    	
    	buff.append(_resUnit1.getResidueName() + "_" + _resUnit1.getResidueId() + 
    			    "(" + _resUnit1.getSecondaryStruct() + ")" + "<->");
    	buff.append(_resUnit2.getResidueName() + "_" + _resUnit2.getResidueId() + 
			        "(" + _resUnit2.getSecondaryStruct() + ")" + ":\t\t");
    	buff.append(_profileScore + ",\t" + _distance + ",\t" + _dotProduct + "\n");
    	
    	return buff.toString();
    }
    
	public int getMatchType() {
		return _matchType;
	}
	
	public void setMatchType(int type) {
		_matchType = type;
	}
	
	public int getSsType() {
		return _ssType;
	}
	
	public void setSsType(int type) {
		_ssType = type;
	}
}
