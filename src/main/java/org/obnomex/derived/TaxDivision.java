/*
 * Serializable bean describing a division by an Integer divisionId and three Strings (code, name
 * and comments); TaxNode refers to one through its division field.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class TaxDivision implements Serializable {

    /**
     * Integer rather than int, so an unset id is null, not 0, and toString shows
     * divisionId='null'.
     */
    private Integer divisionId;

    protected String code;
    protected String name;
    protected String comments;

    public TaxDivision() {
    }

    public Integer getDivisionId() {
        return this.divisionId;
    }

    public void setDivisionId(Integer divisionId) {
        this.divisionId = divisionId;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public String toString() {
        // Lists all four fields. hashCode is inherited from Object, so the hex part identifies
        // this instance rather than its contents, and two divisions with identical fields print
        // different text.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("divisionId").append("='").append(getDivisionId()).append("' ");
        buffer.append("code").append("='").append(getCode()).append("' ");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("comments").append("='").append(getComments()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
