/*
 * Serializable multi-field key of four nullable values: structId, chainId, clstId and clstCutoff.
 * equals and hashCode use exactly these four fields, so keys with equal values act as one entry in
 * hash-based collections. The fields can still be changed through setters, and doing so while a
 * key sits in a HashMap or HashSet makes it unreachable there.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class LigandComplexClstHeadPK implements Serializable {

    protected String structId;
    /**
     * A String here, unlike the Character chainId in GoAssignPK.
     */
    protected String chainId;
    protected Integer clstId;
    protected Integer clstCutoff;

    public LigandComplexClstHeadPK() {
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

    public Integer getClstId() {
        return this.clstId;
    }

    public void setClstId(Integer clstId) {
        this.clstId = clstId;
    }

    public Integer getClstCutoff() {
        return this.clstCutoff;
    }

    public void setClstCutoff(Integer clstCutoff) {
        this.clstCutoff = clstCutoff;
    }

    /**
     * Compares all four fields with Objects.equals, so matching nulls count as equal; for example,
     * two keys with structId "a" and all else null are equal. Subclass instances pass the
     * instanceof test, and a null argument gives false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LigandComplexClstHeadPK)) return false;
        LigandComplexClstHeadPK castOther = (LigandComplexClstHeadPK) other;
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(chainId, castOther.chainId)
            && Objects.equals(clstId, castOther.clstId)
            && Objects.equals(clstCutoff, castOther.clstCutoff);
    }

    /**
     * Uses the same four fields as equals, so equal keys always hash alike; for instance, both
     * all-null keys above share one hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(structId, chainId, clstId, clstCutoff);
    }

    /**
     * Since hashCode is value-based, equal keys print identical text, including the hex after the
     * @.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("clstId").append("='").append(getClstId()).append("' ");
        buffer.append("clstCutoff").append("='").append(getClstCutoff()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
