/*
 * Serializable bean carrying three String values (structId, snpId, officialSymbol) and a Long
 * objId, with a no-argument constructor, a getter and setter per field and a debugging toString.
 * No setter checks its argument, so any field may be null.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class StructSnp implements Serializable {

    /**
     * The only private field; the String fields are protected, so subclasses can read them without
     * going through the getters.
     */
    private Long objId;

    protected String structId;
    protected String snpId;
    protected String officialSymbol;

    public StructSnp() {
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

    public String getSnpId() {
        return this.snpId;
    }

    public void setSnpId(String snpId) {
        this.snpId = snpId;
    }

    public String getOfficialSymbol() {
        return this.officialSymbol;
    }

    public void setOfficialSymbol(String officialSymbol) {
        this.officialSymbol = officialSymbol;
    }

    @Override
    public String toString() {
        // hashCode is not overridden here, so the hex part is Object's per-instance hash and two
        // objects with equal fields still print differently; null fields print as 'null'.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("snpId").append("='").append(getSnpId()).append("' ");
        buffer.append("officialSymbol").append("='").append(getOfficialSymbol()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
