/*
 * Serializable bean keyed by a Long snpViewRefId rather than an objId, carrying a String structId,
 * with accessors and a toString of both.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VSnp implements Serializable {

    private Long snpViewRefId;

    protected String structId;

    public VSnp() {
    }

    public Long getSnpViewRefId() {
        return this.snpViewRefId;
    }

    public void setSnpViewRefId(Long snpViewRefId) {
        this.snpViewRefId = snpViewRefId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    @Override
    public String toString() {
        // snpViewRefId 42 and structId 1ABC give [snpViewRefId='42' structId='1ABC' ] after the
        // class name, @ and hex hash.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("snpViewRefId").append("='").append(getSnpViewRefId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
