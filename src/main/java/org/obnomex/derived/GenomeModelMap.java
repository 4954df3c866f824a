/*
 * A serializable record tying a private modelId to a geneId, a startPos to endPos range, a
 * structTemplate string, an Integer seqIdentity and a predictor string. Every value comes in
 * through an unchecked setter and goes out through getters and toString. equals and hashCode are
 * inherited, so records compare by identity.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class GenomeModelMap implements Serializable {

    /**
     * Set only through setModelId, since the only constructor takes no arguments.
     */
    private String modelId;

    protected String geneId;
    /**
     * Same startPos and endPos shape as GenomeDomainFragment, but this class does not extend it,
     * so code written for that type does not accept these records.
     */
    protected Integer startPos;
    protected Integer endPos;
    protected String structTemplate;
    /**
     * Any Integer is accepted; the class neither limits its range nor converts it, and an unset
     * value stays null.
     */
    protected Integer seqIdentity;
    protected String predictor;

    public GenomeModelMap() {
    }

    public String getModelId() {
        return this.modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getGeneId() {
        return this.geneId;
    }

    public void setGeneId(String geneId) {
        this.geneId = geneId;
    }

    public Integer getStartPos() {
        return this.startPos;
    }

    public void setStartPos(Integer startPos) {
        this.startPos = startPos;
    }

    public Integer getEndPos() {
        return this.endPos;
    }

    public void setEndPos(Integer endPos) {
        this.endPos = endPos;
    }

    public String getStructTemplate() {
        return this.structTemplate;
    }

    public void setStructTemplate(String structTemplate) {
        this.structTemplate = structTemplate;
    }

    public Integer getSeqIdentity() {
        return this.seqIdentity;
    }

    public void setSeqIdentity(Integer seqIdentity) {
        this.seqIdentity = seqIdentity;
    }

    public String getPredictor() {
        return this.predictor;
    }

    public void setPredictor(String predictor) {
        this.predictor = predictor;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("modelId").append("='").append(getModelId()).append("' ");
        buffer.append("geneId").append("='").append(getGeneId()).append("' ");
        buffer.append("startPos").append("='").append(getStartPos()).append("' ");
        buffer.append("endPos").append("='").append(getEndPos()).append("' ");
        buffer.append("structTemplate").append("='").append(getStructTemplate()).append("' ");
        buffer.append("seqIdentity").append("='").append(getSeqIdentity()).append("' ");
        buffer.append("predictor").append("='").append(getPredictor()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
