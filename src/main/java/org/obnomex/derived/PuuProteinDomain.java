/*
 * Describes one named domain. puuDomainName identifies it, structId and pdbChainId tie it to a
 * structure and chain, puuClass and puuShape are text labels, and domainLength is an Integer. The
 * code only stores these values and checks nothing about them, not even that domainLength is
 * positive.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class PuuProteinDomain implements Serializable {

    /**
     * This is the only identifying field, and the one-argument constructor sets it. No equals or
     * hashCode use it, so instances still compare by identity.
     */
    private String puuDomainName;

    protected String structId;
    protected String pdbChainId;
    protected String puuClass;
    protected String puuShape;
    /**
     * This is null until set. Unboxing it to an int without a null check throws
     * NullPointerException.
     */
    protected Integer domainLength;

    public PuuProteinDomain() {
    }

    public PuuProteinDomain(String puuDomainName) {
        this.puuDomainName = puuDomainName;
    }

    public String getPuuDomainName() {
        return this.puuDomainName;
    }

    public void setPuuDomainName(String puuDomainName) {
        this.puuDomainName = puuDomainName;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getPdbChainId() {
        return this.pdbChainId;
    }

    public void setPdbChainId(String pdbChainId) {
        this.pdbChainId = pdbChainId;
    }

    public String getPuuClass() {
        return this.puuClass;
    }

    public void setPuuClass(String puuClass) {
        this.puuClass = puuClass;
    }

    public String getPuuShape() {
        return this.puuShape;
    }

    public void setPuuShape(String puuShape) {
        this.puuShape = puuShape;
    }

    public Integer getDomainLength() {
        return this.domainLength;
    }

    public void setDomainLength(Integer domainLength) {
        this.domainLength = domainLength;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Fields print in declaration order, each as name='value' followed by a space, so the
        // output always ends with "' ]".
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("puuDomainName").append("='").append(getPuuDomainName()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("pdbChainId").append("='").append(getPdbChainId()).append("' ");
        buffer.append("puuClass").append("='").append(getPuuClass()).append("' ");
        buffer.append("puuShape").append("='").append(getPuuShape()).append("' ");
        buffer.append("domainLength").append("='").append(getDomainLength()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
