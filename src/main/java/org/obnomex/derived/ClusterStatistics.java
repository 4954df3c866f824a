/*
 * Holds one record of five nullable fields: an id that the one-argument constructor can set, two
 * strings and two boxed Integers. All writes go through setters, with no validation. Instances
 * compare by identity, since equals and hashCode are not overridden. toString prints every field.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ClusterStatistics implements Serializable {

    /**
     * Private, and set either by the one-argument constructor or by setClusterStatisticsId; the
     * no-argument constructor leaves it null.
     */
    private String clusterStatisticsId;

    protected String clusterMethod;
    protected String clusterMethodDescription;
    /**
     * numberOfClusters and sortOrder are boxed and may be null. Sorting instances by sortOrder
     * must handle nulls explicitly, because comparing a null Integer fails.
     */
    protected Integer numberOfClusters;
    protected Integer sortOrder;

    public ClusterStatistics() {
    }

    public ClusterStatistics(String clusterStatisticsId) {
        this.clusterStatisticsId = clusterStatisticsId;
    }

    public String getClusterStatisticsId() {
        return this.clusterStatisticsId;
    }

    public void setClusterStatisticsId(String clusterStatisticsId) {
        this.clusterStatisticsId = clusterStatisticsId;
    }

    public String getClusterMethod() {
        return this.clusterMethod;
    }

    public void setClusterMethod(String clusterMethod) {
        this.clusterMethod = clusterMethod;
    }

    public String getClusterMethodDescription() {
        return this.clusterMethodDescription;
    }

    public void setClusterMethodDescription(String clusterMethodDescription) {
        this.clusterMethodDescription = clusterMethodDescription;
    }

    public Integer getNumberOfClusters() {
        return this.numberOfClusters;
    }

    public void setNumberOfClusters(Integer numberOfClusters) {
        this.numberOfClusters = numberOfClusters;
    }

    public Integer getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Output has the form name@hex [clusterStatisticsId='…' … sortOrder='…' ]. The hex is the
        // identity hash, and unset fields print as 'null'.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("clusterStatisticsId").append("='").append(getClusterStatisticsId()).append("' ");
        buffer.append("clusterMethod").append("='").append(getClusterMethod()).append("' ");
        buffer.append("clusterMethodDescription").append("='").append(getClusterMethodDescription()).append("' ");
        buffer.append("numberOfClusters").append("='").append(getNumberOfClusters()).append("' ");
        buffer.append("sortOrder").append("='").append(getSortOrder()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
