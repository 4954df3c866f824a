/*
 * Three-string value key (morphKey, mutPdbid, mutChain). Its equality and hash both come from all
 * three fields together, so it can act as a map or set key.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class PmrMorphEntriesCompositeID implements Serializable {

    protected String morphKey;
    protected String mutPdbid;
    protected String mutChain;

    public PmrMorphEntriesCompositeID() {
    }

    public String getMorphKey() {
        return this.morphKey;
    }

    public void setMorphKey(String morphKey) {
        this.morphKey = morphKey;
    }

    public String getMutPdbid() {
        return this.mutPdbid;
    }

    public void setMutPdbid(String mutPdbid) {
        this.mutPdbid = mutPdbid;
    }

    public String getMutChain() {
        return this.mutChain;
    }

    public void setMutChain(String mutChain) {
        this.mutChain = mutChain;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Because the test is instanceof and not getClass, a subclass instance equals a base
        // instance with the same three fields. A null argument fails the test, so the method
        // returns false.
        if (!(other instanceof PmrMorphEntriesCompositeID)) return false;
        PmrMorphEntriesCompositeID castOther = (PmrMorphEntriesCompositeID) other;
        // Objects.equals treats two nulls as equal, so a key with every field unset equals any
        // other all-unset key.
        return Objects.equals(morphKey, castOther.morphKey)
            && Objects.equals(mutPdbid, castOther.mutPdbid)
            && Objects.equals(mutChain, castOther.mutChain);
    }

    @Override
    public int hashCode() {
        // This must stay in step with equals. The fields are mutable, so changing one after the
        // key is stored in a hash-based collection moves its bucket and lookups miss it. All-null
        // fields give 29791, which is 31*31*31.
        return Objects.hash(morphKey, mutPdbid, mutChain);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("morphKey").append("='").append(getMorphKey()).append("' ");
        buffer.append("mutPdbid").append("='").append(getMutPdbid()).append("' ");
        buffer.append("mutChain").append("='").append(getMutChain()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
