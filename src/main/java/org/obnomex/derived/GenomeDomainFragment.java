/*
 * A serializable base record for a stretch of a gene: an id, a fragment id, a gene id, start and
 * end positions, and an annotation string. GenomeCoiledCoil, GenomeDisorder, GenomeLowComplex and
 * GenomePfamDomain extend it without adding fields. Each of them replaces toString with a version
 * that prints none of these values, so only the getters expose them there.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class GenomeDomainFragment implements Serializable {

    /**
     * Every field is protected, the id included, so subclasses can read and write them directly as
     * well as through the accessors.
     */
    protected Long objId;
    protected String fragmentId;
    protected String geneId;
    /**
     * Setters accept any values, so nothing enforces startPos <= endPos, a non-negative start, or
     * non-null positions.
     */
    protected Integer startPos;
    protected Integer endPos;
    protected String annotation;

    public GenomeDomainFragment() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getFragmentId() {
        return this.fragmentId;
    }

    public void setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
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

    public String getAnnotation() {
        return this.annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Used only by direct instances of this class; each of the four subclasses overrides it
        // and drops these name='value' pairs.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("fragmentId").append("='").append(getFragmentId()).append("' ");
        buffer.append("geneId").append("='").append(getGeneId()).append("' ");
        buffer.append("startPos").append("='").append(getStartPos()).append("' ");
        buffer.append("endPos").append("='").append(getEndPos()).append("' ");
        buffer.append("annotation").append("='").append(getAnnotation()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
