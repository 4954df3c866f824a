/*
 * Describes one protein atom found in contact with a ligand. The atom is identified by a separate
 * composite key object (structure, protein chain, ligand chain, protein atom index). The other
 * fields describe the atom, its residue, the nearest ligand atom, the nearest water atom and two
 * distances. Every field starts null and is filled through setters. toString dumps them all,
 * including the key.
 */
package org.elrotor.external.pdb;

import java.io.Serializable;

public class LigandContactAtom implements Serializable {

    /**
     * This object's identity lives in the key: LigandContactAtom defines no equals or hashCode, so
     * comparing two contacts means comparing their keys.
     */
    private LigandContactAtomPK ligandContactAtomKey;

    protected String proteinAtomName;
    /**
     * Kept as text, so sorting or comparing these values is lexical: "10" comes before "9".
     */
    protected String proteinResidueIndex;
    protected String proteinResidueName;
    protected String ligandPdbName;
    /**
     * The numeric fields are boxed types, so null stands for "not set" and a caller that unboxes
     * an unset value gets a NullPointerException.
     */
    protected Integer closestLigandAtomIndex;
    protected String closestLigandAtomName;
    protected Double closestLigandAtomDist;
    protected Integer closestWaterAtomIndex;
    protected Double distToProteinAtom;
    protected Double distToLigandAtom;

    /**
     * Leaves every field null, including the key, so setLigandContactAtomKey must be called before
     * the key is read or compared.
     */
    public LigandContactAtom() {
    }

    public LigandContactAtomPK getLigandContactAtomKey() {
        return this.ligandContactAtomKey;
    }

    public void setLigandContactAtomKey(LigandContactAtomPK ligandContactAtomKey) {
        this.ligandContactAtomKey = ligandContactAtomKey;
    }

    public String getProteinAtomName() {
        return this.proteinAtomName;
    }

    public void setProteinAtomName(String proteinAtomName) {
        this.proteinAtomName = proteinAtomName;
    }

    public String getProteinResidueIndex() {
        return this.proteinResidueIndex;
    }

    public void setProteinResidueIndex(String proteinResidueIndex) {
        this.proteinResidueIndex = proteinResidueIndex;
    }

    public String getProteinResidueName() {
        return this.proteinResidueName;
    }

    public void setProteinResidueName(String proteinResidueName) {
        this.proteinResidueName = proteinResidueName;
    }

    public String getLigandPdbName() {
        return this.ligandPdbName;
    }

    public void setLigandPdbName(String ligandPdbName) {
        this.ligandPdbName = ligandPdbName;
    }

    public Integer getClosestLigandAtomIndex() {
        return this.closestLigandAtomIndex;
    }

    public void setClosestLigandAtomIndex(Integer closestLigandAtomIndex) {
        this.closestLigandAtomIndex = closestLigandAtomIndex;
    }

    public String getClosestLigandAtomName() {
        return this.closestLigandAtomName;
    }

    public void setClosestLigandAtomName(String closestLigandAtomName) {
        this.closestLigandAtomName = closestLigandAtomName;
    }

    public Double getClosestLigandAtomDist() {
        return this.closestLigandAtomDist;
    }

    public void setClosestLigandAtomDist(Double closestLigandAtomDist) {
        this.closestLigandAtomDist = closestLigandAtomDist;
    }

    public Integer getClosestWaterAtomIndex() {
        return this.closestWaterAtomIndex;
    }

    public void setClosestWaterAtomIndex(Integer closestWaterAtomIndex) {
        this.closestWaterAtomIndex = closestWaterAtomIndex;
    }

    public Double getDistToProteinAtom() {
        return this.distToProteinAtom;
    }

    public void setDistToProteinAtom(Double distToProteinAtom) {
        this.distToProteinAtom = distToProteinAtom;
    }

    public Double getDistToLigandAtom() {
        return this.distToLigandAtom;
    }

    public void setDistToLigandAtom(Double distToLigandAtom) {
        this.distToLigandAtom = distToLigandAtom;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // Appends the key's own toString, so the output nests a second "ClassName@hash [...]"
        // block inside the brackets.
        buffer.append("ligandContactAtomKey").append("='").append(getLigandContactAtomKey()).append("' ");
        buffer.append("proteinAtomName").append("='").append(getProteinAtomName()).append("' ");
        buffer.append("proteinResidueIndex").append("='").append(getProteinResidueIndex()).append("' ");
        buffer.append("proteinResidueName").append("='").append(getProteinResidueName()).append("' ");
        buffer.append("ligandPdbName").append("='").append(getLigandPdbName()).append("' ");
        buffer.append("closestLigandAtomIndex").append("='").append(getClosestLigandAtomIndex()).append("' ");
        buffer.append("closestLigandAtomName").append("='").append(getClosestLigandAtomName()).append("' ");
        buffer.append("closestLigandAtomDist").append("='").append(getClosestLigandAtomDist()).append("' ");
        buffer.append("closestWaterAtomIndex").append("='").append(getClosestWaterAtomIndex()).append("' ");
        buffer.append("distToProteinAtom").append("='").append(getDistToProteinAtom()).append("' ");
        buffer.append("distToLigandAtom").append("='").append(getDistToLigandAtom()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
