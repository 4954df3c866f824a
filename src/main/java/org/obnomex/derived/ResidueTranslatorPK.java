/*
 * A value key made of a structure id, a chain id and an integer sequence id, fit for use in maps
 * or sets. Equality and hashing are defined over all three fields. Any field may be null and still
 * compares correctly.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class ResidueTranslatorPK implements Serializable {

    protected String structId;
    protected String cifChainId;
    protected Integer cifSeqId;

    public ResidueTranslatorPK() {
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getCifChainId() {
        return this.cifChainId;
    }

    public void setCifChainId(String cifChainId) {
        this.cifChainId = cifChainId;
    }

    public Integer getCifSeqId() {
        return this.cifSeqId;
    }

    public void setCifSeqId(Integer cifSeqId) {
        this.cifSeqId = cifSeqId;
    }

    /**
     * Compares field by field with null-safe checks, so two keys whose fields are all null are
     * equal. A null argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResidueTranslatorPK)) return false;
        ResidueTranslatorPK castOther = (ResidueTranslatorPK) other;
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(cifChainId, castOther.cifChainId)
            && Objects.equals(cifSeqId, castOther.cifSeqId);
    }

    /**
     * All three fields are mutable and all feed the hash, so changing one after the key is stored
     * in a hash-based collection makes it unfindable. With every field null the result is
     * 31*(31*(31*1+0)+0)+0 = 29791.
     */
    @Override
    public int hashCode() {
        return Objects.hash(structId, cifChainId, cifSeqId);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Because hashCode is value-based, equal keys print the same hex. For example, the
        // all-null key shows 745f.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("cifChainId").append("='").append(getCifChainId()).append("' ");
        buffer.append("cifSeqId").append("='").append(getCifSeqId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
