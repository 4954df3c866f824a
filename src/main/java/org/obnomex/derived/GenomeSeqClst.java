/*
 * Serializable record of three strings, a private geneId plus clst100Head and clst40Head, each set
 * and read through plain accessors. It keeps no rules between the fields, so any of them may be
 * null. Its toString prints all three.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class GenomeSeqClst implements Serializable {

    private String geneId;

    protected String clst100Head;
    protected String clst40Head;

    public GenomeSeqClst() {
    }

    public String getGeneId() {
        return this.geneId;
    }

    public void setGeneId(String geneId) {
        this.geneId = geneId;
    }

    public String getClst100Head() {
        return this.clst100Head;
    }

    public void setClst100Head(String clst100Head) {
        this.clst100Head = clst100Head;
    }

    public String getClst40Head() {
        return this.clst40Head;
    }

    public void setClst40Head(String clst40Head) {
        this.clst40Head = clst40Head;
    }

    /**
     * StringBuffer.append writes a null field as the text null, so a new instance prints
     * "org.obnomex.derived.GenomeSeqClst@<hex> [geneId='null' clst100Head='null' clst40Head='null'
     * ]"; the hash is Object's identity hash because hashCode is not overridden here.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("geneId").append("='").append(getGeneId()).append("' ");
        buffer.append("clst100Head").append("='").append(getClst100Head()).append("' ");
        buffer.append("clst40Head").append("='").append(getClst40Head()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
