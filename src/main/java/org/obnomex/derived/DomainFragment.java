/*
 * Holds one fragment record whose identity lives in a separate DomainFragmentPK object and whose
 * other fields are plain values set one by one. Nothing is computed or checked: callers fill in
 * the key and the fields, and toString reads them back. equals and hashCode come from Object, so
 * comparing records by content means comparing their keys with getComp_key().equals(...), not
 * calling equals on this class.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class DomainFragment implements Serializable {

    /**
     * The key is held by reference, so changing a field of the DomainFragmentPK after passing it
     * in also changes this record's key, and that key's hash if it sits in a hash-based
     * collection.
     */
    private DomainFragmentPK comp_key;

    protected String methodStart;
    protected String methodEnd;
    /**
     * A Boolean, so it has three states: true, false, and null when never set.
     */
    protected Boolean arePdbResidueIds;
    protected String methodVersion;
    protected String domainName;
    protected Integer totalFragments;
    protected String cifChainId;
    protected Integer cifStart;
    protected Integer cifEnd;
    /**
     * Stored apart from cifStart and cifEnd; no code here derives it from them or checks that they
     * agree, so a caller that changes one must update the others itself.
     */
    protected Integer fragmentLength;

    public DomainFragment() {
    }

    /**
     * Stores the given key without copying it; every other field stays null until its setter is
     * called.
     */
    public DomainFragment(DomainFragmentPK comp_key) {
        this.comp_key = comp_key;
    }

    public DomainFragmentPK getComp_key() {
        return this.comp_key;
    }

    public void setComp_key(DomainFragmentPK comp_key) {
        this.comp_key = comp_key;
    }

    public String getMethodStart() {
        return this.methodStart;
    }

    public void setMethodStart(String methodStart) {
        this.methodStart = methodStart;
    }

    public String getMethodEnd() {
        return this.methodEnd;
    }

    public void setMethodEnd(String methodEnd) {
        this.methodEnd = methodEnd;
    }

    public Boolean getArePdbResidueIds() {
        return this.arePdbResidueIds;
    }

    public void setArePdbResidueIds(Boolean arePdbResidueIds) {
        this.arePdbResidueIds = arePdbResidueIds;
    }

    public String getMethodVersion() {
        return this.methodVersion;
    }

    public void setMethodVersion(String methodVersion) {
        this.methodVersion = methodVersion;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public Integer getTotalFragments() {
        return this.totalFragments;
    }

    public void setTotalFragments(Integer totalFragments) {
        this.totalFragments = totalFragments;
    }

    public String getCifChainId() {
        return this.cifChainId;
    }

    public void setCifChainId(String cifChainId) {
        this.cifChainId = cifChainId;
    }

    public Integer getCifStart() {
        return this.cifStart;
    }

    public void setCifStart(Integer cifStart) {
        this.cifStart = cifStart;
    }

    public Integer getCifEnd() {
        return this.cifEnd;
    }

    public void setCifEnd(Integer cifEnd) {
        this.cifEnd = cifEnd;
    }

    public Integer getFragmentLength() {
        return this.fragmentLength;
    }

    public void setFragmentLength(Integer fragmentLength) {
        this.fragmentLength = fragmentLength;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // The key is appended as an object, so its own toString output appears nested inside these
        // brackets, or the text null when no key is set.
        buffer.append("comp_key").append("='").append(getComp_key()).append("' ");
        buffer.append("methodStart").append("='").append(getMethodStart()).append("' ");
        buffer.append("methodEnd").append("='").append(getMethodEnd()).append("' ");
        buffer.append("arePdbResidueIds").append("='").append(getArePdbResidueIds()).append("' ");
        buffer.append("methodVersion").append("='").append(getMethodVersion()).append("' ");
        buffer.append("domainName").append("='").append(getDomainName()).append("' ");
        buffer.append("totalFragments").append("='").append(getTotalFragments()).append("' ");
        buffer.append("cifChainId").append("='").append(getCifChainId()).append("' ");
        buffer.append("cifStart").append("='").append(getCifStart()).append("' ");
        buffer.append("cifEnd").append("='").append(getCifEnd()).append("' ");
        buffer.append("fragmentLength").append("='").append(getFragmentLength()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
