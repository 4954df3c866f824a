/*
 * Holds four nullable strings, one of them an id that the one-argument constructor can set, and
 * prints them in toString. equals and hashCode are inherited from Object, so two instances with
 * the same cathId are still distinct keys in collections.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class CathNode implements Serializable {

    /**
     * Private, unlike the three protected fields below, so subclasses reach it only through
     * getCathId and setCathId.
     */
    private String cathId;

    protected String parentId;
    protected String representativeDomain;
    protected String description;

    public CathNode() {
    }

    public CathNode(String cathId) {
        this.cathId = cathId;
    }

    public String getCathId() {
        return this.cathId;
    }

    public void setCathId(String cathId) {
        this.cathId = cathId;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRepresentativeDomain() {
        return this.representativeDomain;
    }

    public void setRepresentativeDomain(String representativeDomain) {
        this.representativeDomain = representativeDomain;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // hashCode here is Object's identity hash, so two instances with identical fields show
        // different hex after @; a null field prints as 'null'.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("cathId").append("='").append(getCathId()).append("' ");
        buffer.append("parentId").append("='").append(getParentId()).append("' ");
        buffer.append("representativeDomain").append("='").append(getRepresentativeDomain()).append("' ");
        buffer.append("description").append("='").append(getDescription()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
