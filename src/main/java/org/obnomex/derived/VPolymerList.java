/*
 * Serializable bean for a row keyed by objId that also carries structureId, id_, origChainId and a
 * Double formulaWeight; all fields start null and are filled by setters, and toString lists all
 * five in declaration order.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VPolymerList implements Serializable {

    private Long objId;

    protected String structureId;
    protected String id_;
    protected String origChainId;
    /**
     * Boxed Double, so a missing weight stays null instead of defaulting to 0.0; callers that
     * unbox it must check for null first.
     */
    protected Double formulaWeight;

    public VPolymerList() {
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

    public String getId_() {
        return this.id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getOrigChainId() {
        return this.origChainId;
    }

    public void setOrigChainId(String origChainId) {
        this.origChainId = origChainId;
    }

    public Double getFormulaWeight() {
        return this.formulaWeight;
    }

    public void setFormulaWeight(Double formulaWeight) {
        this.formulaWeight = formulaWeight;
    }

    @Override
    public String toString() {
        // Five name='value' entries follow the class name and hex hash; a null formulaWeight
        // prints as null, and 1234.5 prints as formulaWeight='1234.5'.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("id_").append("='").append(getId_()).append("' ");
        buffer.append("origChainId").append("='").append(getOrigChainId()).append("' ");
        buffer.append("formulaWeight").append("='").append(getFormulaWeight()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
