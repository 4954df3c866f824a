/*
 * Serializable bean holding, for one row, a structureId with pdb chain and residue fields, a
 * uniProtAccession with its residue type and number, and a cif chain id and residue number, all
 * under a Long objId. Each value has its own plain getter and setter. The fields are independent
 * of each other; nothing here checks that the residue types or numbers on one side agree with
 * those on another.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class UniprotPdb implements Serializable {

    private Long objId;

    protected String structureId;
    protected String pdbChainId;
    /**
     * pdbSeqResidueNumber is an Integer while pdbResidueNumber is a String, so the latter can
     * carry non-numeric text; do not assume it parses as a number.
     */
    protected Integer pdbSeqResidueNumber;
    protected String pdbResidueType;
    protected String pdbResidueNumber;
    protected String uniProtAccession;
    protected String uniProtResidueType;
    /**
     * uniProtResidueNumber and cifResidueNumber are Integer wrappers, so an absent value is null
     * rather than 0, and unboxing a null one into an int throws NullPointerException.
     */
    protected Integer uniProtResidueNumber;
    protected String cifChainId;
    protected Integer cifResidueNumber;

    public UniprotPdb() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getStructureId() {
        return this.structureId;
    }

    public void setStructureId(String structureId) {
        this.structureId = structureId;
    }

    public String getPdbChainId() {
        return this.pdbChainId;
    }

    public void setPdbChainId(String pdbChainId) {
        this.pdbChainId = pdbChainId;
    }

    public Integer getPdbSeqResidueNumber() {
        return this.pdbSeqResidueNumber;
    }

    public void setPdbSeqResidueNumber(Integer pdbSeqResidueNumber) {
        this.pdbSeqResidueNumber = pdbSeqResidueNumber;
    }

    public String getPdbResidueType() {
        return this.pdbResidueType;
    }

    public void setPdbResidueType(String pdbResidueType) {
        this.pdbResidueType = pdbResidueType;
    }

    /**
     * Returns the String form unchanged; a caller needing arithmetic must parse it and handle text
     * that is not a plain integer.
     */
    public String getPdbResidueNumber() {
        return this.pdbResidueNumber;
    }

    public void setPdbResidueNumber(String pdbResidueNumber) {
        this.pdbResidueNumber = pdbResidueNumber;
    }

    public String getUniProtAccession() {
        return this.uniProtAccession;
    }

    public void setUniProtAccession(String uniProtAccession) {
        this.uniProtAccession = uniProtAccession;
    }

    public String getUniProtResidueType() {
        return this.uniProtResidueType;
    }

    public void setUniProtResidueType(String uniProtResidueType) {
        this.uniProtResidueType = uniProtResidueType;
    }

    public Integer getUniProtResidueNumber() {
        return this.uniProtResidueNumber;
    }

    public void setUniProtResidueNumber(Integer uniProtResidueNumber) {
        this.uniProtResidueNumber = uniProtResidueNumber;
    }

    public String getCifChainId() {
        return this.cifChainId;
    }

    public void setCifChainId(String cifChainId) {
        this.cifChainId = cifChainId;
    }

    public Integer getCifResidueNumber() {
        return this.cifResidueNumber;
    }

    public void setCifResidueNumber(Integer cifResidueNumber) {
        this.cifResidueNumber = cifResidueNumber;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Emits all eleven fields in declaration order, with no distinction between Integer and
        // String numbers: pdbSeqResidueNumber='5' and pdbResidueNumber='5' look the same even
        // though only the first is an Integer.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("pdbChainId").append("='").append(getPdbChainId()).append("' ");
        buffer.append("pdbSeqResidueNumber").append("='").append(getPdbSeqResidueNumber()).append("' ");
        buffer.append("pdbResidueType").append("='").append(getPdbResidueType()).append("' ");
        buffer.append("pdbResidueNumber").append("='").append(getPdbResidueNumber()).append("' ");
        buffer.append("uniProtAccession").append("='").append(getUniProtAccession()).append("' ");
        buffer.append("uniProtResidueType").append("='").append(getUniProtResidueType()).append("' ");
        buffer.append("uniProtResidueNumber").append("='").append(getUniProtResidueNumber()).append("' ");
        buffer.append("cifChainId").append("='").append(getCifChainId()).append("' ");
        buffer.append("cifResidueNumber").append("='").append(getCifResidueNumber()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
