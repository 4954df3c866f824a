/*
 * Holds one residue's shape data together with per-residue annotations: a secondary-structure
 * code, its enclosing fragment, hydrophobicity and electrocity values, target-frequency and PSSM
 * profiles, and ligand-bound and catalytic flags. A unit is either created empty or copied from a
 * ResidueShape. ResidueUnitBuilder then fills in the annotations through the setters. copy and
 * clone duplicate the point, while the other object fields are shared by reference.
 */
package org.elrotor.ontology.residueunit;

import java.io.Serializable;

import org.elrotor.compgeom.qhull.Point;
import org.elrotor.shape.FragmentShape;
import org.elrotor.shape.ResidueShape;

public class ResidueUnit extends   ResidueShape implements Serializable {
    public static final long serialVersionUID = 200L;
    /**
     * Holds code 0, 1 or 2 as assigned by ResidueUnitBuilder, where 0 also covers coil and any
     * unrecognised type; it starts at 0.
     */
    protected short _secondaryStruct;
    protected FragmentShape _parentFragment;
    protected double _hydrophobicity;
    protected double _electrocity;
    /**
     * When filled by ResidueUnitBuilder, both arrays hold 20 values; they stay null when no
     * profile row matched the residue.
     */
    protected double[] _targetFreqs;
    protected double[] _pssm;
    protected boolean _isLigandBound = false;
    protected boolean _isCatalyticSite = false;
    
    public ResidueUnit() {
        _secondaryStruct = 0;
    }
    
    public ResidueUnit(ResidueShape resShape) {
        this();
        copy(resShape);
    }
    
    /**
     * Only the point is cloned, so later changes to it do not reach resShape; the other fields are
     * assigned as returned by the getters.
     */
    public void copy(ResidueShape resShape) {
        _posId = resShape.getPosId();
        _residueId = resShape.getResidueId();
        _residueName = resShape.getResidueName();
        _dotSurface = resShape.getDotSurface();
        _geomPotential = resShape.getGeomPotential();
        _point = (Point)resShape.getPoint().clone();
    }
    
    /**
     * The result shares the PSSM and target-frequency arrays and the parent fragment with this
     * unit, because the setters store the references they are given. Editing one of those arrays
     * through either unit therefore changes both.
     */
    public Object clone() {
        ResidueUnit resUnit = new ResidueUnit();
        
        resUnit.setResidueId(getResidueId());
        resUnit.setResidueName(getResidueName());
        resUnit.setDotSurface(getDotSurface());
        resUnit.setGeomPotential(getGeomPotential());
        resUnit.setPoint((Point)getPoint().clone());
        
        resUnit.setHydrophobicity(getHydrophobicity());
        resUnit.setElectrocity(getElectrocity());
        resUnit.setPssm(getPssm());
        resUnit.setTargetFreqs(getTargetFreqs());
        resUnit.setSecondaryStruct(getSecondaryStruct());
        resUnit.setParentFragment(getParentFragment());
        return resUnit;
    }
    

    public double[] getTargetFreqs() {
        return _targetFreqs;
    }

    public void setTargetFreqs(double[] prof) {
        _targetFreqs = prof;
    }

    public double[] getPssm() {
        return _pssm;
    }

    public void setPssm(double[] pssm) {
        this._pssm = pssm;
    }
    
    public short getSecondaryStruct() {
        return _secondaryStruct;
    }

    public void setSecondaryStruct(short struct) {
        _secondaryStruct = struct;
    }
    
    public FragmentShape getParentFragment() {
        return _parentFragment;
    }

    public void setParentFragment(FragmentShape fragment) {
        this._parentFragment = fragment;
    }

    public double getElectrocity() {
        return _electrocity;
    }

    public void setElectrocity(double electrocity) {
        this._electrocity = electrocity;
    }

    public double getHydrophobicity() {
        return _hydrophobicity;
    }

    public void setHydrophobicity(double hydrophobicity) {
        this._hydrophobicity = hydrophobicity;
    }
    
    public boolean isCatalyticSite() {
        return _isCatalyticSite;
    }

    public void setCatalyticSite(boolean catalyticSite) {
        this._isCatalyticSite = catalyticSite;
    }

    public boolean isLigandBound() {
        return _isLigandBound;
    }

    public void setLigandBound(boolean ligandBound) {
        this._isLigandBound = ligandBound;
    }
    
    /**
     * Writes a header line of the form >name_id: followed by the point, the secondary-structure
     * code and the parent fragment's text. A parent fragment must already be set.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        
        buff.append(">" + getResidueName() + "_" + getResidueId() + ":\n");
        buff.append(getPoint().toString());
        buff.append("Secondary Structure: " + getSecondaryStruct() + "\n");
        buff.append(getParentFragment().toString());
        
        return buff.toString();
    }
    
}
