/*
 * Serializable record identified by a Long objId. It ties a structure id to a template id, a
 * status type id and a key type id, and adds a reference URL, a response message and a last-update
 * time. Every field is null after the no-argument constructor and is set through setters, with no
 * format or range checks. equals and hashCode come from Object, so two instances with the same
 * objId are distinct unless they are the same object.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Date;

public class MiaReference implements Serializable {

    /**
     * Private while the other fields are protected, so subclasses reach it only through getObjId
     * and setObjId.
     */
    private Long objId;

    protected String structId;
    protected Long miaTemplateId;
    protected Integer miaStatusTypeId;
    protected String miaKeyTypeId;
    protected String referenceUrl;
    protected String responseMessage;
    /**
     * The caller's Date object is stored and returned by reference, so changing it elsewhere
     * changes this record.
     */
    protected Date lastUpdate;

    public MiaReference() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public Long getMiaTemplateId() {
        return this.miaTemplateId;
    }

    public void setMiaTemplateId(Long miaTemplateId) {
        this.miaTemplateId = miaTemplateId;
    }

    public Integer getMiaStatusTypeId() {
        return this.miaStatusTypeId;
    }

    public void setMiaStatusTypeId(Integer miaStatusTypeId) {
        this.miaStatusTypeId = miaStatusTypeId;
    }

    public String getMiaKeyTypeId() {
        return this.miaKeyTypeId;
    }

    public void setMiaKeyTypeId(String miaKeyTypeId) {
        this.miaKeyTypeId = miaKeyTypeId;
    }

    public String getReferenceUrl() {
        return this.referenceUrl;
    }

    public void setReferenceUrl(String referenceUrl) {
        this.referenceUrl = referenceUrl;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public Date getLastUpdate() {
        return this.lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Every field is printed in full, including responseMessage, so a long message gives a
        // long log line.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("miaTemplateId").append("='").append(getMiaTemplateId()).append("' ");
        buffer.append("miaStatusTypeId").append("='").append(getMiaStatusTypeId()).append("' ");
        buffer.append("miaKeyTypeId").append("='").append(getMiaKeyTypeId()).append("' ");
        buffer.append("referenceUrl").append("='").append(getReferenceUrl()).append("' ");
        buffer.append("responseMessage").append("='").append(getResponseMessage()).append("' ");
        buffer.append("lastUpdate").append("='").append(getLastUpdate()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
