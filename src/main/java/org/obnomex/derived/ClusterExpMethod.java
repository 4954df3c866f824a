/*
 * Stores one record of six nullable fields: four strings and two boxed Integers. Every field is
 * read and written only through plain accessors, with no checks. Since only a no-argument
 * constructor exists, fields are filled after construction in any order. Equality and hashing fall
 * back to identity. toString prints the six fields in order.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ClusterExpMethod implements Serializable {

    /**
     * Private, unlike the protected fields after it, and set only through setClusterMethodId.
     */
    private String clusterMethodId;

    protected String clusterCutoffTypeId;
    /**
     * Both Integer fields start null. Reading either into an int before it is set throws
     * NullPointerException.
     */
    protected Integer clusterNumber;
    protected Integer memberNumber;
    /**
     * expMethod and structId are free-form Strings with no length or format check, so empty
     * strings are stored as given.
     */
    protected String expMethod;
    protected String structId;

    public ClusterExpMethod() {
    }

    public String getClusterMethodId() {
        return this.clusterMethodId;
    }

    public void setClusterMethodId(String clusterMethodId) {
        this.clusterMethodId = clusterMethodId;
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

    public Integer getMemberNumber() {
        return this.memberNumber;
    }

    public void setMemberNumber(Integer memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getExpMethod() {
        return this.expMethod;
    }

    public void setExpMethod(String expMethod) {
        this.expMethod = expMethod;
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
        // The hex after @ is the identity hash, so it changes between instances with the same
        // field values; null fields print as 'null'.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("clusterMethodId").append("='").append(getClusterMethodId()).append("' ");
        buffer.append("clusterCutoffTypeId").append("='").append(getClusterCutoffTypeId()).append("' ");
        buffer.append("clusterNumber").append("='").append(getClusterNumber()).append("' ");
        buffer.append("memberNumber").append("='").append(getMemberNumber()).append("' ");
        buffer.append("expMethod").append("='").append(getExpMethod()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
