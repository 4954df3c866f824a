/*
 * Holds one record that links a MiaPdbToSourcePK key to a source id string and an update
 * timestamp. The three fields start null after the no-argument constructor and are filled only
 * through setters, with no checks. toString lists all three values for logging.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Date;

public class MiaPdbToSource implements Serializable {

    /**
     * Record identity. Equality of keys is defined in MiaPdbToSourcePK, but this class keeps
     * Object's equals and hashCode, so two records with equal keys are still different objects.
     */
    private MiaPdbToSourcePK comp_id;

    protected String sourceId;
    protected Date updateDate;

    public MiaPdbToSource() {
    }

    public MiaPdbToSourcePK getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(MiaPdbToSourcePK comp_id) {
        this.comp_id = comp_id;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // hashCode is not overridden here, so the hex part is the identity hash and differs
        // between records with equal fields.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("sourceId").append("='").append(getSourceId()).append("' ");
        buffer.append("updateDate").append("='").append(getUpdateDate()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
