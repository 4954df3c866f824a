/*
 * A serializable row of three Integer values, parentNodeId, nodeId and distance, identified by a
 * separate Long objId. Setters store values as given, with no check that the node ids exist, that
 * they differ, or that distance is non-negative.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class EnzClassClosure implements Serializable {

    /**
     * A Long, unlike the Integer node ids, and private while the other fields are protected, so
     * subclasses reach it only through the getter and setter.
     */
    private Long objId;

    protected Integer parentNodeId;
    protected Integer nodeId;
    protected Integer distance;

    public EnzClassClosure() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public Integer getParentNodeId() {
        return this.parentNodeId;
    }

    public void setParentNodeId(Integer parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public Integer getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getDistance() {
        return this.distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("parentNodeId").append("='").append(getParentNodeId()).append("' ");
        buffer.append("nodeId").append("='").append(getNodeId()).append("' ");
        buffer.append("distance").append("='").append(getDistance()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
