/*
 * Serializable bean tying a String structureId to an Integer templateId and a String referenceUrl
 * under a Long objId; all four are plain nullable fields.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VExternalReferenc implements Serializable {

    private Long objId;

    protected String structureId;
    /**
     * Integer wrapper, so an unset templateId is null, not 0.
     */
    protected Integer templateId;
    /**
     * Held as a plain String; nothing here parses it or checks its form, so any text, empty or
     * null, is accepted.
     */
    protected String referenceUrl;

    public VExternalReferenc() {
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

    public Integer getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public String getReferenceUrl() {
        return this.referenceUrl;
    }

    public void setReferenceUrl(String referenceUrl) {
        this.referenceUrl = referenceUrl;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // referenceUrl is printed verbatim between single quotes, so quote characters inside the
        // value are not escaped.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("templateId").append("='").append(getTemplateId()).append("' ");
        buffer.append("referenceUrl").append("='").append(getReferenceUrl()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
