/*
 * Carries one record of twelve nullable fields: four strings, including the name set by the
 * one-argument constructor, and eight boxed Integers. There is no validation, and fields can be
 * set in any order through their setters. Since equals and hashCode are not overridden, instances
 * compare by identity. toString lists every field in declaration order.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class CathProteinDomain implements Serializable {

    /**
     * Private while the others are protected, so code in subclasses must go through the accessors.
     * Only the one-argument constructor sets it at construction, and the no-argument form leaves
     * it null.
     */
    private String proteinDomainName;

    protected String cathId;
    protected String structId;
    protected String chainInfo;
    /**
     * These eight fields are boxed Integers that start null. Unboxing one into an int before it
     * has been set throws NullPointerException, so callers doing arithmetic must check for null
     * first.
     */
    protected Integer classId;
    protected Integer architectureId;
    protected Integer topologyId;
    protected Integer homologousSuperfamilyId;
    /**
     * The three cluster ids are independent fields. Nothing ties them to each other or to the four
     * ids above, so any mix of set and null values is possible.
     */
    protected Integer s35SequenceClusterId;
    protected Integer s95SequenceClusterId;
    protected Integer s100SequenceClusterId;
    /**
     * Also a boxed Integer. Sorting instances by it must decide where nulls go, because comparing
     * a null Integer directly fails.
     */
    protected Integer cathOrder;

    public CathProteinDomain() {
    }

    public CathProteinDomain(String proteinDomainName) {
        this.proteinDomainName = proteinDomainName;
    }

    public String getProteinDomainName() {
        return this.proteinDomainName;
    }

    public void setProteinDomainName(String proteinDomainName) {
        this.proteinDomainName = proteinDomainName;
    }

    public String getCathId() {
        return this.cathId;
    }

    public void setCathId(String cathId) {
        this.cathId = cathId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getChainInfo() {
        return this.chainInfo;
    }

    public void setChainInfo(String chainInfo) {
        this.chainInfo = chainInfo;
    }

    public Integer getClassId() {
        return this.classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Integer getArchitectureId() {
        return this.architectureId;
    }

    public void setArchitectureId(Integer architectureId) {
        this.architectureId = architectureId;
    }

    public Integer getTopologyId() {
        return this.topologyId;
    }

    public void setTopologyId(Integer topologyId) {
        this.topologyId = topologyId;
    }

    public Integer getHomologousSuperfamilyId() {
        return this.homologousSuperfamilyId;
    }

    public void setHomologousSuperfamilyId(Integer homologousSuperfamilyId) {
        this.homologousSuperfamilyId = homologousSuperfamilyId;
    }

    public Integer getS35SequenceClusterId() {
        return this.s35SequenceClusterId;
    }

    public void setS35SequenceClusterId(Integer s35SequenceClusterId) {
        this.s35SequenceClusterId = s35SequenceClusterId;
    }

    public Integer getS95SequenceClusterId() {
        return this.s95SequenceClusterId;
    }

    public void setS95SequenceClusterId(Integer s95SequenceClusterId) {
        this.s95SequenceClusterId = s95SequenceClusterId;
    }

    public Integer getS100SequenceClusterId() {
        return this.s100SequenceClusterId;
    }

    public void setS100SequenceClusterId(Integer s100SequenceClusterId) {
        this.s100SequenceClusterId = s100SequenceClusterId;
    }

    public Integer getCathOrder() {
        return this.cathOrder;
    }

    public void setCathOrder(Integer cathOrder) {
        this.cathOrder = cathOrder;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Appends all twelve fields as name='value' followed by a space, so the text always ends
        // with "' ]". For example, new CathProteinDomain("x") prints proteinDomainName='x' and
        // 'null' for the other eleven. The hex after @ is the identity hash.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("proteinDomainName").append("='").append(getProteinDomainName()).append("' ");
        buffer.append("cathId").append("='").append(getCathId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainInfo").append("='").append(getChainInfo()).append("' ");
        buffer.append("classId").append("='").append(getClassId()).append("' ");
        buffer.append("architectureId").append("='").append(getArchitectureId()).append("' ");
        buffer.append("topologyId").append("='").append(getTopologyId()).append("' ");
        buffer.append("homologousSuperfamilyId").append("='").append(getHomologousSuperfamilyId()).append("' ");
        buffer.append("s35SequenceClusterId").append("='").append(getS35SequenceClusterId()).append("' ");
        buffer.append("s95SequenceClusterId").append("='").append(getS95SequenceClusterId()).append("' ");
        buffer.append("s100SequenceClusterId").append("='").append(getS100SequenceClusterId()).append("' ");
        buffer.append("cathOrder").append("='").append(getCathOrder()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
