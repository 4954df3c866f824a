/*
 * A serializable target record keyed by a long targetRefId. It holds a string targetId, a lab, an
 * update date, a status, a name, a source organism, and an external database name and id. It only
 * stores values; no field is checked or derived from another.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Date;

public class SgTargets implements Serializable {

    private Long targetRefId;

    protected String targetId;
    protected String lab;
    /**
     * java.util.Date is mutable and the setter keeps the caller's instance, so later changes to
     * that Date show through here. getDateUpdated hands out the same instance.
     */
    protected Date dateUpdated;
    /**
     * A free string; this class enforces no set of allowed values.
     */
    protected String status;
    protected String targetName;
    protected String sourceOrganism;
    /**
     * Paired with databaseId, but each is set separately and either can be null while the other is
     * set.
     */
    protected String databaseName;
    protected String databaseId;

    public SgTargets() {
    }

    public Long getTargetRefId() {
        return this.targetRefId;
    }

    public void setTargetRefId(Long targetRefId) {
        this.targetRefId = targetRefId;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getLab() {
        return this.lab;
    }

    public void setLab(String lab) {
        this.lab = lab;
    }

    public Date getDateUpdated() {
        return this.dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getSourceOrganism() {
        return this.sourceOrganism;
    }

    public void setSourceOrganism(String sourceOrganism) {
        this.sourceOrganism = sourceOrganism;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseId() {
        return this.databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("targetRefId").append("='").append(getTargetRefId()).append("' ");
        buffer.append("targetId").append("='").append(getTargetId()).append("' ");
        buffer.append("lab").append("='").append(getLab()).append("' ");
        // Date.toString renders in the JVM's default time zone, so the same date can print
        // differently on machines with different settings.
        buffer.append("dateUpdated").append("='").append(getDateUpdated()).append("' ");
        buffer.append("status").append("='").append(getStatus()).append("' ");
        buffer.append("targetName").append("='").append(getTargetName()).append("' ");
        buffer.append("sourceOrganism").append("='").append(getSourceOrganism()).append("' ");
        buffer.append("databaseName").append("='").append(getDatabaseName()).append("' ");
        buffer.append("databaseId").append("='").append(getDatabaseId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
