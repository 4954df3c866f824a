/*
 * Serializable bean holding four String values (structId, chainId, dbCode, dbAcc) together with a
 * Long structSwsRefId, exposed through plain getters and setters that store whatever they are
 * given, including null.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class StructSws implements Serializable {

    /**
     * Private, unlike the other fields, and named structSwsRefId rather than objId as in
     * StructSnp; it stays null until setStructSwsRefId is called.
     */
    private Long structSwsRefId;

    protected String structId;
    protected String chainId;
    protected String dbCode;
    protected String dbAcc;

    public StructSws() {
    }

    public Long getStructSwsRefId() {
        return this.structSwsRefId;
    }

    public void setStructSwsRefId(Long structSwsRefId) {
        this.structSwsRefId = structSwsRefId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getChainId() {
        return this.chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getDbCode() {
        return this.dbCode;
    }

    public void setDbCode(String dbCode) {
        this.dbCode = dbCode;
    }

    public String getDbAcc() {
        return this.dbAcc;
    }

    public void setDbAcc(String dbAcc) {
        this.dbAcc = dbAcc;
    }

    @Override
    public String toString() {
        // Fields print in declaration order as name='value' followed by a space, so the text ends
        // with "' ]"; an empty instance gives structSwsRefId='null' structId='null' and so on for
        // each field.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structSwsRefId").append("='").append(getStructSwsRefId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("dbCode").append("='").append(getDbCode()).append("' ");
        buffer.append("dbAcc").append("='").append(getDbAcc()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
