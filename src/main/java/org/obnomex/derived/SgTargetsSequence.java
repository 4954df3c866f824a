/*
 * A serializable record tying a sequence string to a string targetId under a long key.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class SgTargetsSequence implements Serializable {

    private Long targetSequenceRefId;

    /**
     * Matches other records by value only; no linked object is held.
     */
    protected String targetId;
    protected String sequence;

    public SgTargetsSequence() {
    }

    public Long getTargetSequenceRefId() {
        return this.targetSequenceRefId;
    }

    public void setTargetSequenceRefId(Long targetSequenceRefId) {
        this.targetSequenceRefId = targetSequenceRefId;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSequence() {
        return this.sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("targetSequenceRefId").append("='").append(getTargetSequenceRefId()).append("' ");
        buffer.append("targetId").append("='").append(getTargetId()).append("' ");
        // The whole sequence is printed, so the output grows with its length.
        buffer.append("sequence").append("='").append(getSequence()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
