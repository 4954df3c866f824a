/*
 * A serializable record keyed by a private name string, carrying six more strings that callers set
 * and read back. Nothing here parses, joins or checks them, and equals and hashCode are not
 * overridden, so two records with the same name are not equal.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ExternalRef implements Serializable {

    private String name;

    protected String longName;
    protected String refType;
    protected String homeUrl;
    /**
     * Held as a plain string; no method in this class fills it in or builds a link from it.
     */
    protected String urlTemplate;
    protected String category;
    protected String description;

    public ExternalRef() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongName() {
        return this.longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getRefType() {
        return this.refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getHomeUrl() {
        return this.homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getUrlTemplate() {
        return this.urlTemplate;
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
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
        // Each field prints as name='value' followed by a space, with null shown as the text null,
        // so a fresh record begins name='null' longName='null'. The hex after @ is the identity
        // hash.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("longName").append("='").append(getLongName()).append("' ");
        buffer.append("refType").append("='").append(getRefType()).append("' ");
        buffer.append("homeUrl").append("='").append(getHomeUrl()).append("' ");
        buffer.append("urlTemplate").append("='").append(getUrlTemplate()).append("' ");
        buffer.append("category").append("='").append(getCategory()).append("' ");
        buffer.append("description").append("='").append(getDescription()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
