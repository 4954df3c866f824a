/*
 * Record that ties a structure id and a chain id to a Long ncbiGi, identified by its own Long
 * giRefId. Because the identifier is separate from those values, nothing here stops two records
 * from carrying the same structId, chainId and ncbiGi. Fields start null, are set through setters,
 * and are all printed by toString.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class PdbNcbiGi implements Serializable {

    private Long giRefId;

    protected String structId;
    /**
     * A String, so chain labels longer than one character fit, and no length check is made.
     */
    protected String chainId;
    protected Long ncbiGi;

    public PdbNcbiGi() {
    }

    public Long getGiRefId() {
        return this.giRefId;
    }

    public void setGiRefId(Long giRefId) {
        this.giRefId = giRefId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getChainId() {
        return this.chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public Long getNcbiGi() {
        return this.ncbiGi;
    }

    public void setNcbiGi(Long ncbiGi) {
        this.ncbiGi = ncbiGi;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("giRefId").append("='").append(getGiRefId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("ncbiGi").append("='").append(getNcbiGi()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
