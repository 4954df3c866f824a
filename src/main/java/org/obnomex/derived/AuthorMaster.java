/*
 * Serializable holder pairing a structure id with one author string, printable through toString.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class AuthorMaster implements Serializable {

    private String structureId;

    /**
     * All authors are held in a single string and stored as given.
     */
    protected String authors;

    public AuthorMaster() {
    }

    public String getStructureId() {
        return this.structureId;
    }

    public void setStructureId(String structureId) {
        this.structureId = structureId;
    }

    public String getAuthors() {
        return this.authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Prints class name, hex hash code and both fields; unset fields show as 'null'.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("authors").append("='").append(getAuthors()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
