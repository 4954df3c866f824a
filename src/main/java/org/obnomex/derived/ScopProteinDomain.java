/*
 * A serializable domain record keyed by an integer scopId. It holds a structure id, two
 * descriptive strings, a dotted family string and six integer ids, classId through speciesId.
 * These ids are independent fields: nothing in the class checks that they agree with each other or
 * with familyDots. The one-argument constructor sets only the key.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ScopProteinDomain implements Serializable {

    /**
     * Null after the no-argument constructor until setScopId is called.
     */
    private Integer scopId;

    protected String structId;
    protected String proteinDomainInfo;
    protected String chainInfo;
    protected String familyDots;
    /**
     * Each of the six ids from here to speciesId is a boxed Integer, so an unset one is null
     * rather than zero, and unboxing it throws NullPointerException.
     */
    protected Integer classId;
    protected Integer foldId;
    protected Integer superFamilyId;
    protected Integer familyId;
    protected Integer domainId;
    protected Integer speciesId;

    public ScopProteinDomain() {
    }

    /**
     * For example, new ScopProteinDomain(7) gives scopId 7 with every other field null.
     */
    public ScopProteinDomain(Integer scopId) {
        this.scopId = scopId;
    }

    public Integer getScopId() {
        return this.scopId;
    }

    public void setScopId(Integer scopId) {
        this.scopId = scopId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getProteinDomainInfo() {
        return this.proteinDomainInfo;
    }

    public void setProteinDomainInfo(String proteinDomainInfo) {
        this.proteinDomainInfo = proteinDomainInfo;
    }

    public String getChainInfo() {
        return this.chainInfo;
    }

    public void setChainInfo(String chainInfo) {
        this.chainInfo = chainInfo;
    }

    public String getFamilyDots() {
        return this.familyDots;
    }

    public void setFamilyDots(String familyDots) {
        this.familyDots = familyDots;
    }

    public Integer getClassId() {
        return this.classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Integer getFoldId() {
        return this.foldId;
    }

    public void setFoldId(Integer foldId) {
        this.foldId = foldId;
    }

    public Integer getSuperFamilyId() {
        return this.superFamilyId;
    }

    public void setSuperFamilyId(Integer superFamilyId) {
        this.superFamilyId = superFamilyId;
    }

    public Integer getFamilyId() {
        return this.familyId;
    }

    public void setFamilyId(Integer familyId) {
        this.familyId = familyId;
    }

    public Integer getDomainId() {
        return this.domainId;
    }

    public void setDomainId(Integer domainId) {
        this.domainId = domainId;
    }

    public Integer getSpeciesId() {
        return this.speciesId;
    }

    public void setSpeciesId(Integer speciesId) {
        this.speciesId = speciesId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Lists all eleven fields in declaration order. The hex is the identity hash, because
        // hashCode is not overridden.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("scopId").append("='").append(getScopId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("proteinDomainInfo").append("='").append(getProteinDomainInfo()).append("' ");
        buffer.append("chainInfo").append("='").append(getChainInfo()).append("' ");
        buffer.append("familyDots").append("='").append(getFamilyDots()).append("' ");
        buffer.append("classId").append("='").append(getClassId()).append("' ");
        buffer.append("foldId").append("='").append(getFoldId()).append("' ");
        buffer.append("superFamilyId").append("='").append(getSuperFamilyId()).append("' ");
        buffer.append("familyId").append("='").append(getFamilyId()).append("' ");
        buffer.append("domainId").append("='").append(getDomainId()).append("' ");
        buffer.append("speciesId").append("='").append(getSpeciesId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
