/*
 * A serializable pair of a geneId string and an Integer seqLen, set and read through accessors and
 * printed by toString. It holds no sequence text itself, and seqLen is stored as given with no
 * check against any other record.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class GenomeProteinSeq implements Serializable {

    protected String geneId;
    protected Integer seqLen;

    public GenomeProteinSeq() {
    }

    public String getGeneId() {
        return this.geneId;
    }

    public void setGeneId(String geneId) {
        this.geneId = geneId;
    }

    public Integer getSeqLen() {
        return this.seqLen;
    }

    public void setSeqLen(Integer seqLen) {
        this.seqLen = seqLen;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("geneId").append("='").append(getGeneId()).append("' ");
        buffer.append("seqLen").append("='").append(getSeqLen()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
