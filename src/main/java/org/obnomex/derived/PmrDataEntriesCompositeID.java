/*
 * Four-part key, made of a pdb id string, two chain strings and an Integer entry number, that
 * identifies a PmrDataEntries record. equals and hashCode cover all four fields, so keys built
 * separately with the same values are interchangeable in hashed collections. A key that differs
 * only in mutChain2 is a different key. The fields are mutable, so a key must not be changed while
 * it is stored in a HashMap or HashSet, or lookups will miss it.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class PmrDataEntriesCompositeID implements Serializable {

    protected String mutPdbid;
    protected String mutChain;
    protected String mutChain2;
    protected Integer mutEntryNum;

    public PmrDataEntriesCompositeID() {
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

    public String getMutChain2() {
        return this.mutChain2;
    }

    public void setMutChain2(String mutChain2) {
        this.mutChain2 = mutChain2;
    }

    public Integer getMutEntryNum() {
        return this.mutEntryNum;
    }

    public void setMutEntryNum(Integer mutEntryNum) {
        this.mutEntryNum = mutEntryNum;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof returns false for null, so equals(null) is false without a separate check.
        if (!(other instanceof PmrDataEntriesCompositeID)) return false;
        PmrDataEntriesCompositeID castOther = (PmrDataEntriesCompositeID) other;
        return Objects.equals(mutPdbid, castOther.mutPdbid)
            && Objects.equals(mutChain, castOther.mutChain)
            && Objects.equals(mutChain2, castOther.mutChain2)
            && Objects.equals(mutEntryNum, castOther.mutEntryNum);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, so a key whose mutChain2 is unset still hashes. It
        // then matches only keys whose mutChain2 is also null.
        return Objects.hash(mutPdbid, mutChain, mutChain2, mutEntryNum);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("mutPdbid").append("='").append(getMutPdbid()).append("' ");
        buffer.append("mutChain").append("='").append(getMutChain()).append("' ");
        buffer.append("mutChain2").append("='").append(getMutChain2()).append("' ");
        buffer.append("mutEntryNum").append("='").append(getMutEntryNum()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
