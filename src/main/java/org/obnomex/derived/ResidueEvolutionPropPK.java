/*
 * Three-part value key: Integer seqId, String residueName and String residueIndex. equals and
 * hashCode both use all three fields, so it works as a hash key as long as it is not changed.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class ResidueEvolutionPropPK implements Serializable {

    protected Integer seqId;
    protected String residueName;
    /**
     * This is stored as a String, so indexes compare as text. "10" and "010" are different keys,
     * and no numeric ordering applies.
     */
    protected String residueIndex;

    public ResidueEvolutionPropPK() {
    }

    public Integer getSeqId() {
        return this.seqId;
    }

    public void setSeqId(Integer seqId) {
        this.seqId = seqId;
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
        if (!(other instanceof ResidueEvolutionPropPK)) return false;
        ResidueEvolutionPropPK castOther = (ResidueEvolutionPropPK) other;
        // seqId is compared by value through Integer.equals, not by reference, so two separately
        // boxed 1000s match. Two null seqIds also count as equal.
        return Objects.equals(seqId, castOther.seqId)
            && Objects.equals(residueName, castOther.residueName)
            && Objects.equals(residueIndex, castOther.residueIndex);
    }

    @Override
    public int hashCode() {
        // This must stay in step with equals. All-null fields hash to 29791. Changing a field
        // after the key is placed in a HashMap leaves the entry under its old hash, so lookups
        // miss it.
        return Objects.hash(seqId, residueName, residueIndex);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("seqId").append("='").append(getSeqId()).append("' ");
        buffer.append("residueName").append("='").append(getResidueName()).append("' ");
        buffer.append("residueIndex").append("='").append(getResidueIndex()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
