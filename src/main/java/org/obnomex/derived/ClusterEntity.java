/*
 * Holds one record of six nullable fields: three strings and three boxed Integers. Each has a
 * getter and setter and nothing checks their values. Only the no-argument constructor exists, so
 * every field starts null, and instances are equal only to themselves. toString prints the fields
 * in declaration order.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ClusterEntity implements Serializable {

    /**
     * Private, so subclasses reach it only through the accessors, while the other five are
     * protected and can be assigned directly by subclasses or code in the same package.
     */
    private String clusterEntityId;

    protected String clusterCutoffTypeId;
    /**
     * clusterNumber, rankNumber and entityId are boxed and start null. Unboxing any of them into
     * an int before it is set throws NullPointerException.
     */
    protected Integer clusterNumber;
    protected Integer rankNumber;
    protected Integer entityId;
    protected String structId;

    public ClusterEntity() {
    }

    public String getClusterEntityId() {
        return this.clusterEntityId;
    }

    public void setClusterEntityId(String clusterEntityId) {
        this.clusterEntityId = clusterEntityId;
    }

    public String getClusterCutoffTypeId() {
        return this.clusterCutoffTypeId;
    }

    public void setClusterCutoffTypeId(String clusterCutoffTypeId) {
        this.clusterCutoffTypeId = clusterCutoffTypeId;
    }

    public Integer getClusterNumber() {
        return this.clusterNumber;
    }

    public void setClusterNumber(Integer clusterNumber) {
        this.clusterNumber = clusterNumber;
    }

    public Integer getRankNumber() {
        return this.rankNumber;
    }

    public void setRankNumber(Integer rankNumber) {
        this.rankNumber = rankNumber;
    }

    public Integer getEntityId() {
        return this.entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex after @ comes from the identity hash, and unset fields print as 'null'. For
        // example, a new instance with only structId set to "a" shows five 'null' values.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("clusterEntityId").append("='").append(getClusterEntityId()).append("' ");
        buffer.append("clusterCutoffTypeId").append("='").append(getClusterCutoffTypeId()).append("' ");
        buffer.append("clusterNumber").append("='").append(getClusterNumber()).append("' ");
        buffer.append("rankNumber").append("='").append(getRankNumber()).append("' ");
        buffer.append("entityId").append("='").append(getEntityId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
