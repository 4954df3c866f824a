/*
 * Pairs a composite key object with a chain id string and a sequence id string in a serializable
 * bean. Its toString nests the key's own toString, so one call prints both objects.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ResidueTranslator implements Serializable {

    /**
     * Holds the three key parts. It stays null until setComp_id is called, and toString then shows
     * comp_id='null'.
     */
    private ResidueTranslatorPK comp_id;

    protected String pdbChainId;
    protected String pdbSeqId;

    public ResidueTranslator() {
    }

    public ResidueTranslatorPK getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(ResidueTranslatorPK comp_id) {
        this.comp_id = comp_id;
    }

    public String getPdbChainId() {
        return this.pdbChainId;
    }

    public void setPdbChainId(String pdbChainId) {
        this.pdbChainId = pdbChainId;
    }

    public String getPdbSeqId() {
        return this.pdbSeqId;
    }

    public void setPdbSeqId(String pdbSeqId) {
        this.pdbSeqId = pdbSeqId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // This class does not override hashCode, so the hex is the identity hash. Two instances
        // with equal fields print different hex values.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("pdbChainId").append("='").append(getPdbChainId()).append("' ");
        buffer.append("pdbSeqId").append("='").append(getPdbSeqId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
