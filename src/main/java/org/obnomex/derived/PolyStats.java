/*
 * Pairs a Long poId with a structId string. The class adds no logic beyond storage and a toString
 * that lists both.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class PolyStats implements Serializable {

    /**
     * This is a boxed Long, so it stays null after the only constructor until setPoId runs.
     */
    private Long poId;

    protected String structId;

    public PolyStats() {
    }

    public Long getPoId() {
        return this.poId;
    }

    public void setPoId(Long poId) {
        this.poId = poId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("poId").append("='").append(getPoId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
