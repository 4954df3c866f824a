/*
 * A serializable row linking a structId, entityId and chainId to a refType and refId pair,
 * identified by a separate Long objId. All six fields are set independently and unchecked, so a
 * caller can leave any of them null, and toString then prints null for it.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ExternalRefMapping implements Serializable {

    /**
     * The only private field. equals is not overridden, so two rows with the same objId are still
     * distinct objects.
     */
    private Long objId;

    protected String structId;
    /**
     * Stored as free text; nothing in this class ties it to an ExternalRef record or checks its
     * value.
     */
    protected String refType;
    protected String refId;
    protected String entityId;
    protected String chainId;

    public ExternalRefMapping() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getRefType() {
        return this.refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getRefId() {
        return this.refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getChainId() {
        return this.chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("refType").append("='").append(getRefType()).append("' ");
        buffer.append("refId").append("='").append(getRefId()).append("' ");
        buffer.append("entityId").append("='").append(getEntityId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
