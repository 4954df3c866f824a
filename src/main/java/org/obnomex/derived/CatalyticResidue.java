/*
 * Serializable holder of three text facts about a catalytic residue, keyed by a separate
 * CatalyticResiduePK object, with a toString printing all four fields.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class CatalyticResidue implements Serializable {

    /**
     * Key object; it is stored as given and may be null when the no-argument constructor is used.
     */
    private CatalyticResiduePK comp_id;

    /**
     * This field and the two after it are protected and stay null until set.
     */
    protected String chemicalFunction;
    protected String evidenceType;
    protected String literatureEntry;

    public CatalyticResidue() {
    }

    public CatalyticResidue(CatalyticResiduePK comp_id) {
        this.comp_id = comp_id;
    }

    public CatalyticResiduePK getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(CatalyticResiduePK comp_id) {
        this.comp_id = comp_id;
    }

    public String getChemicalFunction() {
        return this.chemicalFunction;
    }

    public void setChemicalFunction(String chemicalFunction) {
        this.chemicalFunction = chemicalFunction;
    }

    public String getEvidenceType() {
        return this.evidenceType;
    }

    public void setEvidenceType(String evidenceType) {
        this.evidenceType = evidenceType;
    }

    public String getLiteratureEntry() {
        return this.literatureEntry;
    }

    public void setLiteratureEntry(String literatureEntry) {
        this.literatureEntry = literatureEntry;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // The key is printed through its own toString, or as 'null' when unset.
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("chemicalFunction").append("='").append(getChemicalFunction()).append("' ");
        buffer.append("evidenceType").append("='").append(getEvidenceType()).append("' ");
        buffer.append("literatureEntry").append("='").append(getLiteratureEntry()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
