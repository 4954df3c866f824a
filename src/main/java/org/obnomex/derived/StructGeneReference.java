/*
 * A serializable record linking a structure id to two reference numbers and a title, under a long
 * key. The numbers are stored as strings, so they compare and sort as text.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class StructGeneReference implements Serializable {

    private Long structGeneReferenceRefId;

    protected String structId;
    /**
     * Because this is a String rather than a number, "0123" and "123" are different values, and
     * text order puts "100" before "99".
     */
    protected String omimNumber;
    protected String omimTitle;
    /**
     * Independent of omimNumber; either may be null while the other is set.
     */
    protected String locuslinkNumber;

    public StructGeneReference() {
    }

    public Long getStructGeneReferenceRefId() {
        return this.structGeneReferenceRefId;
    }

    public void setStructGeneReferenceRefId(Long structGeneReferenceRefId) {
        this.structGeneReferenceRefId = structGeneReferenceRefId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getOmimNumber() {
        return this.omimNumber;
    }

    public void setOmimNumber(String omimNumber) {
        this.omimNumber = omimNumber;
    }

    public String getOmimTitle() {
        return this.omimTitle;
    }

    public void setOmimTitle(String omimTitle) {
        this.omimTitle = omimTitle;
    }

    public String getLocuslinkNumber() {
        return this.locuslinkNumber;
    }

    public void setLocuslinkNumber(String locuslinkNumber) {
        this.locuslinkNumber = locuslinkNumber;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The header uses the identity hash, because hashCode is not overridden.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structGeneReferenceRefId").append("='").append(getStructGeneReferenceRefId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("omimNumber").append("='").append(getOmimNumber()).append("' ");
        buffer.append("omimTitle").append("='").append(getOmimTitle()).append("' ");
        buffer.append("locuslinkNumber").append("='").append(getLocuslinkNumber()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
