/*
 * Serializable bean holding a String rcsbId, an Integer entityId and a sequence String under a
 * Long objId, each with a plain getter and setter.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class UnreleasedSequence implements Serializable {

    private Long objId;

    protected String rcsbId;
    /**
     * Integer, so an unset entity is null. rcsbId and entityId are separate fields, not a combined
     * key with its own equals.
     */
    protected Integer entityId;
    /**
     * Stored as one String of any length; nothing here checks its characters.
     */
    protected String sequence;

    public UnreleasedSequence() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getRcsbId() {
        return this.rcsbId;
    }

    public void setRcsbId(String rcsbId) {
        this.rcsbId = rcsbId;
    }

    public Integer getEntityId() {
        return this.entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public String getSequence() {
        return this.sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // The full sequence is appended, so the toString output grows by the sequence's full
        // length.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("rcsbId").append("='").append(getRcsbId()).append("' ");
        buffer.append("entityId").append("='").append(getEntityId()).append("' ");
        buffer.append("sequence").append("='").append(getSequence()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
