/*
 * Stores five nullable fields that together act as a single key. Callers fill them through
 * setters. equals compares them one by one, and hashCode is built from the same five, so two
 * instances holding equal values count as one entry in hash-based collections. toString prints
 * every field next to that value-based hash. Equality depends on mutable fields, so a key must not
 * be changed while it sits in a HashSet or serves as a HashMap key, or later lookups will miss it.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class CatalyticResiduePK implements Serializable {

    /**
     * All five fields start null after the no-argument constructor; nothing here requires any of
     * them to be set before equals or hashCode is called.
     */
    protected String structId;
    protected String chainId;
    protected Integer siteId;
    protected String residueName;
    protected String residueIndex;

    public CatalyticResiduePK() {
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

    public Integer getSiteId() {
        return this.siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getResidueName() {
        return this.residueName;
    }

    public void setResidueName(String residueName) {
        this.residueName = residueName;
    }

    public String getResidueIndex() {
        return this.residueIndex;
    }

    public void setResidueIndex(String residueIndex) {
        this.residueIndex = residueIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof test rejects null and admits subclasses; Objects.equals then treats a
        // pair of null fields as equal.
        if (!(other instanceof CatalyticResiduePK)) return false;
        CatalyticResiduePK castOther = (CatalyticResiduePK) other;
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(chainId, castOther.chainId)
            && Objects.equals(siteId, castOther.siteId)
            && Objects.equals(residueName, castOther.residueName)
            && Objects.equals(residueIndex, castOther.residueIndex);
    }

    @Override
    public int hashCode() {
        // This hashes the same five fields that equals compares, which keeps the two consistent.
        // With every field null the result is 31^5 = 28629151, so toString on a fresh instance
        // shows @1b4d89f.
        return Objects.hash(structId, chainId, siteId, residueName, residueIndex);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("siteId").append("='").append(getSiteId()).append("' ");
        buffer.append("residueName").append("='").append(getResidueName()).append("' ");
        buffer.append("residueIndex").append("='").append(getResidueIndex()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
