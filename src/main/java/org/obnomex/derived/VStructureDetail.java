/*
 * Serializable bean keyed by a String VStructureDetailRefId that carries structureId, a Long
 * entityId, a Double formulaWeight, seqOneLetterCode, type and id; setters store values unchanged
 * and toString prints all seven fields in declaration order.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VStructureDetail implements Serializable {

    /**
     * The key is a String rather than a Long objId; its accessors are getVStructureDetailRefId and
     * setVStructureDetailRefId.
     */
    private String VStructureDetailRefId;

    protected String structureId;
    /**
     * entityId and formulaWeight are boxed so missing values stay null; code that unboxes either
     * must check for null first.
     */
    protected Long entityId;
    protected Double formulaWeight;
    protected String seqOneLetterCode;
    protected String type;
    protected String id;

    public VStructureDetail() {
    }

    public String getVStructureDetailRefId() {
        return this.VStructureDetailRefId;
    }

    public void setVStructureDetailRefId(String VStructureDetailRefId) {
        this.VStructureDetailRefId = VStructureDetailRefId;
    }

    public String getStructureId() {
        return this.structureId;
    }

    public void setStructureId(String structureId) {
        this.structureId = structureId;
    }

    public Long getEntityId() {
        return this.entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Double getFormulaWeight() {
        return this.formulaWeight;
    }

    public void setFormulaWeight(Double formulaWeight) {
        this.formulaWeight = formulaWeight;
    }

    public String getSeqOneLetterCode() {
        return this.seqOneLetterCode;
    }

    public void setSeqOneLetterCode(String seqOneLetterCode) {
        this.seqOneLetterCode = seqOneLetterCode;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Seven entries follow the prefix, starting with the key, such as
        // VStructureDetailRefId='r1' structureId='1ABC' entityId='1' formulaWeight='14300.5' ...,
        // with unset fields shown as null.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("VStructureDetailRefId").append("='").append(getVStructureDetailRefId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("entityId").append("='").append(getEntityId()).append("' ");
        buffer.append("formulaWeight").append("='").append(getFormulaWeight()).append("' ");
        buffer.append("seqOneLetterCode").append("='").append(getSeqOneLetterCode()).append("' ");
        buffer.append("type").append("='").append(getType()).append("' ");
        buffer.append("id").append("='").append(getId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
