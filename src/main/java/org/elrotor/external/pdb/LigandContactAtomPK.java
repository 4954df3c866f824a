/*
 * Composite key for a ligand contact atom: structure id, protein chain id, ligand chain id and
 * protein atom index. equals and hashCode use exactly these four fields, so a key can be used in
 * hash-based sets and maps.
 */
package org.elrotor.external.pdb;

import java.io.Serializable;
import java.util.Objects;

public class LigandContactAtomPK implements Serializable {

    /**
     * The fields are mutable. A key changed after it is stored in a HashMap or HashSet hashes to a
     * different bucket and can no longer be found.
     */
    protected String structId;
    protected String proteinChainId;
    protected String ligandChainId;
    protected Integer proteinAtomIndex;

    public LigandContactAtomPK() {
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getProteinChainId() {
        return this.proteinChainId;
    }

    public void setProteinChainId(String proteinChainId) {
        this.proteinChainId = proteinChainId;
    }

    public String getLigandChainId() {
        return this.ligandChainId;
    }

    public void setLigandChainId(String ligandChainId) {
        this.ligandChainId = ligandChainId;
    }

    public Integer getProteinAtomIndex() {
        return this.proteinAtomIndex;
    }

    public void setProteinAtomIndex(Integer proteinAtomIndex) {
        this.proteinAtomIndex = proteinAtomIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof check also accepts subclasses, and it rejects null, since null is never
        // an instance of anything.
        if (!(other instanceof LigandContactAtomPK)) return false;
        LigandContactAtomPK castOther = (LigandContactAtomPK) other;
        // Objects.equals treats two nulls as equal, so two freshly constructed keys with all
        // fields unset are equal.
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(proteinChainId, castOther.proteinChainId)
            && Objects.equals(ligandChainId, castOther.ligandChainId)
            && Objects.equals(proteinAtomIndex, castOther.proteinAtomIndex);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps equal keys on equal hashes. Because of
        // this, equal keys also show the same hex value in toString.
        return Objects.hash(structId, proteinChainId, ligandChainId, proteinAtomIndex);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("proteinChainId").append("='").append(getProteinChainId()).append("' ");
        buffer.append("ligandChainId").append("='").append(getLigandChainId()).append("' ");
        buffer.append("proteinAtomIndex").append("='").append(getProteinAtomIndex()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
