/*
 * A serializable record of a node id, a parent node id and a name string, keyed by nodeId. All
 * three fields are reference types, so each can be null.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ScopPCH implements Serializable {

    private Integer nodeId;

    /**
     * Links to another node by id only, and is null when no parent was set.
     */
    protected Integer parentNodeId;
    protected String pdbName;

    public ScopPCH() {
    }

    public Integer getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getParentNodeId() {
        return this.parentNodeId;
    }

    public void setParentNodeId(Integer parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public String getPdbName() {
        return this.pdbName;
    }

    public void setPdbName(String pdbName) {
        this.pdbName = pdbName;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex is the identity hash, as this class does not override hashCode.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("nodeId").append("='").append(getNodeId()).append("' ");
        buffer.append("parentNodeId").append("='").append(getParentNodeId()).append("' ");
        buffer.append("pdbName").append("='").append(getPdbName()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
