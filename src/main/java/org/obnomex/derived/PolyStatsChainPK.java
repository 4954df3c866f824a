/*
 * Two-string value key (structId, chainId), compared and hashed on both fields together.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class PolyStatsChainPK implements Serializable {

    protected String structId;
    protected String chainId;

    public PolyStatsChainPK() {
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

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Uses instanceof, so a null argument returns false and a subclass with equal fields
        // counts as equal.
        if (!(other instanceof PolyStatsChainPK)) return false;
        PolyStatsChainPK castOther = (PolyStatsChainPK) other;
        // Both fields must match. Objects.equals treats two nulls as equal, so a key with structId
        // "X" and a null chain equals any other such key.
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(chainId, castOther.chainId);
    }

    @Override
    public int hashCode() {
        // This must stay in step with equals. All-null fields give 961, which toString shows as
        // 3c1. Mutating a field after the key is inserted into a HashMap hides the entry.
        return Objects.hash(structId, chainId);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
