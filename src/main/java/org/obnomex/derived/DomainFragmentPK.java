/*
 * A five-part value key: equals and hashCode both read the same five fields, so two keys holding
 * the same values match and hash alike, which lets them identify a DomainFragment or serve as map
 * keys. Every field can be changed through its setter, so a key must keep its values while it is
 * stored in a HashMap or HashSet, or its bucket no longer matches.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class DomainFragmentPK implements Serializable {

    protected String predictionMethod;
    protected String structId;
    protected String methodDomainId;
    protected String methodChainId;
    protected Integer fragmentNumber;

    public DomainFragmentPK() {
    }

    public String getPredictionMethod() {
        return this.predictionMethod;
    }

    public void setPredictionMethod(String predictionMethod) {
        this.predictionMethod = predictionMethod;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getMethodDomainId() {
        return this.methodDomainId;
    }

    public void setMethodDomainId(String methodDomainId) {
        this.methodDomainId = methodDomainId;
    }

    public String getMethodChainId() {
        return this.methodChainId;
    }

    public void setMethodChainId(String methodChainId) {
        this.methodChainId = methodChainId;
    }

    public Integer getFragmentNumber() {
        return this.fragmentNumber;
    }

    public void setFragmentNumber(Integer fragmentNumber) {
        this.fragmentNumber = fragmentNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false; the check also accepts
        // subclasses of this class.
        if (!(other instanceof DomainFragmentPK)) return false;
        DomainFragmentPK castOther = (DomainFragmentPK) other;
        // Objects.equals treats two nulls as equal, so two freshly built keys with no fields set
        // are equal to each other.
        return Objects.equals(predictionMethod, castOther.predictionMethod)
            && Objects.equals(structId, castOther.structId)
            && Objects.equals(methodDomainId, castOther.methodDomainId)
            && Objects.equals(methodChainId, castOther.methodChainId)
            && Objects.equals(fragmentNumber, castOther.fragmentNumber);
    }

    @Override
    public int hashCode() {
        // Objects.hash counts null as 0 and folds with 31, so a key with all five fields null
        // hashes to 31^5 = 28629151, which toString shows as 1b4d89f.
        return Objects.hash(predictionMethod, structId, methodDomainId, methodChainId, fragmentNumber);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("predictionMethod").append("='").append(getPredictionMethod()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("methodDomainId").append("='").append(getMethodDomainId()).append("' ");
        buffer.append("methodChainId").append("='").append(getMethodChainId()).append("' ");
        buffer.append("fragmentNumber").append("='").append(getFragmentNumber()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
