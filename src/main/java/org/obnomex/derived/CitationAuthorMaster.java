/*
 * Holds one record of six nullable fields with plain accessors and no validation. The only
 * constructor takes no arguments, so every field starts null. Instances compare by identity,
 * because equals and hashCode are not overridden. toString lists the fields in declaration order.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class CitationAuthorMaster implements Serializable {

    /**
     * Private, and set only through setObjId.
     */
    private Long objId;

    protected String structId;
    /**
     * citationOrder is a String while ordinal is an Integer. If instances are sorted by
     * citationOrder, the comparison is textual, so "10" comes before "9", whereas sorting by
     * ordinal is numeric.
     */
    protected String citationOrder;
    protected Long citationId;
    protected String name;
    protected Integer ordinal;

    public CitationAuthorMaster() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getCitationOrder() {
        return this.citationOrder;
    }

    public void setCitationOrder(String citationOrder) {
        this.citationOrder = citationOrder;
    }

    public Long getCitationId() {
        return this.citationId;
    }

    public void setCitationId(Long citationId) {
        this.citationId = citationId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrdinal() {
        return this.ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Each field is printed as name='value'. Because hashCode is the identity hash, two
        // instances with equal fields still print different hex.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("citationOrder").append("='").append(getCitationOrder()).append("' ");
        buffer.append("citationId").append("='").append(getCitationId()).append("' ");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("ordinal").append("='").append(getOrdinal()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
