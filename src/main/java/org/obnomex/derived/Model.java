/*
 * Serializable record for one structure id, holding its authors, title and obsolescence data. The
 * obsolete flag is a single Character, and the links to other structures are plain strings.
 * Nothing here checks that those strings name existing Model records or that the flag uses a fixed
 * set of values. Unset fields stay null, and toString prints each one.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class Model implements Serializable {

    private String structId;

    protected String authors;
    protected String title;
    /**
     * Boxed so an unset flag is null rather than the char default. Unboxing it without a null
     * check throws NullPointerException.
     */
    protected Character isObsolete;
    /**
     * supercededBy and supercedes are independent strings. Setting one updates neither the other
     * nor any field on another record.
     */
    protected String supercededBy;
    protected String supercedes;

    public Model() {
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getAuthors() {
        return this.authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Character getIsObsolete() {
        return this.isObsolete;
    }

    public void setIsObsolete(Character isObsolete) {
        this.isObsolete = isObsolete;
    }

    public String getSupercededBy() {
        return this.supercededBy;
    }

    public void setSupercededBy(String supercededBy) {
        this.supercededBy = supercededBy;
    }

    public String getSupercedes() {
        return this.supercedes;
    }

    public void setSupercedes(String supercedes) {
        this.supercedes = supercedes;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("authors").append("='").append(getAuthors()).append("' ");
        buffer.append("title").append("='").append(getTitle()).append("' ");
        buffer.append("isObsolete").append("='").append(getIsObsolete()).append("' ");
        buffer.append("supercededBy").append("='").append(getSupercededBy()).append("' ");
        buffer.append("supercedes").append("='").append(getSupercedes()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
