/*
 * Serializable record keyed by a LigandComplexClstHeadPK held in comp_key, carrying an Integer
 * proteinId and a sequence string. Key equality is by value through the key class, but this
 * wrapper uses Object's equals and hashCode.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class LigandComplexClstHead implements Serializable {

    /**
     * Shared reference to the key object; changing that key's fields after setComp_key also
     * changes this record's key.
     */
    private LigandComplexClstHeadPK comp_key;

    protected Integer proteinId;
    protected String sequence;

    public LigandComplexClstHead() {
    }

    public LigandComplexClstHeadPK getComp_key() {
        return this.comp_key;
    }

    public void setComp_key(LigandComplexClstHeadPK comp_key) {
        this.comp_key = comp_key;
    }

    public Integer getProteinId() {
        return this.proteinId;
    }

    public void setProteinId(Integer proteinId) {
        this.proteinId = proteinId;
    }

    public String getSequence() {
        return this.sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * The comp_key entry embeds the key's own toString, so the printed text contains a nested
     * bracketed block. The full sequence string is printed inline, however long it is.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_key").append("='").append(getComp_key()).append("' ");
        buffer.append("proteinId").append("='").append(getProteinId()).append("' ");
        buffer.append("sequence").append("='").append(getSequence()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
