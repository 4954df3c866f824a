/*
 * Serializable record keyed by a GoAssignPK held in comp_id, with an annotation Date and an
 * spAccession string beside it. Equality and hashing are left to Object, so two GoAssign instances
 * with equal keys still differ, while their keys compare by value.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Date;

public class GoAssign implements Serializable {

    private GoAssignPK comp_id;

    protected Date annotationDate;
    protected String spAccession;

    public GoAssign() {
    }

    /**
     * Stores the given key reference as is, so later changes to that GoAssignPK also change this
     * record's key.
     */
    public GoAssign(GoAssignPK comp_id) {
        this.comp_id = comp_id;
    }

    public GoAssignPK getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(GoAssignPK comp_id) {
        this.comp_id = comp_id;
    }

    public Date getAnnotationDate() {
        return this.annotationDate;
    }

    public void setAnnotationDate(Date annotationDate) {
        this.annotationDate = annotationDate;
    }

    public String getSpAccession() {
        return this.spAccession;
    }

    public void setSpAccession(String spAccession) {
        this.spAccession = spAccession;
    }

    /**
     * The comp_id entry nests the key's own toString, so the output holds a second bracketed block
     * for GoAssignPK, or 'null' when no key is set.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("annotationDate").append("='").append(getAnnotationDate()).append("' ");
        buffer.append("spAccession").append("='").append(getSpAccession()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
