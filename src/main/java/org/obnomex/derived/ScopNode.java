/*
 * A serializable node record keyed by an integer scopId. It carries a parent id, a type string, a
 * dotted family string, a protein-domain string, and free-text description and comments. The
 * one-argument constructor sets only the key, and every other field starts null until its setter
 * is called.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ScopNode implements Serializable {

    /**
     * Null after the no-argument constructor until setScopId is called.
     */
    private Integer scopId;

    /**
     * Refers to another node by id rather than by object, so moving upward means looking the
     * parent up by this value. It is null when unset.
     */
    protected Integer parentId;
    protected String nodeType;
    protected String familyDots;
    protected String proteinDomain;
    protected String description;
    protected String comments;

    public ScopNode() {
    }

    /**
     * For example, new ScopNode(5) gives scopId 5 and leaves parentId, nodeType and all the text
     * fields null.
     */
    public ScopNode(Integer scopId) {
        this.scopId = scopId;
    }

    public Integer getScopId() {
        return this.scopId;
    }

    public void setScopId(Integer scopId) {
        this.scopId = scopId;
    }

    public Integer getParentId() {
        return this.parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getNodeType() {
        return this.nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getFamilyDots() {
        return this.familyDots;
    }

    public void setFamilyDots(String familyDots) {
        this.familyDots = familyDots;
    }

    public String getProteinDomain() {
        return this.proteinDomain;
    }

    public void setProteinDomain(String proteinDomain) {
        this.proteinDomain = proteinDomain;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Prints every field, including the possibly long description and comments; null fields
        // appear as 'null' inside the quotes.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("scopId").append("='").append(getScopId()).append("' ");
        buffer.append("parentId").append("='").append(getParentId()).append("' ");
        buffer.append("nodeType").append("='").append(getNodeType()).append("' ");
        buffer.append("familyDots").append("='").append(getFamilyDots()).append("' ");
        buffer.append("proteinDomain").append("='").append(getProteinDomain()).append("' ");
        buffer.append("description").append("='").append(getDescription()).append("' ");
        buffer.append("comments").append("='").append(getComments()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
