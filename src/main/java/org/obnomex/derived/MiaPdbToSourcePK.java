/*
 * Composite key of three strings, structId, entityId and sourceType, that together identify a
 * MiaPdbToSource record. equals and hashCode both use exactly these three fields. Two keys built
 * separately with the same values therefore match and hash alike, which lets them work as map or
 * set keys. The fields are mutable, so a key must not be changed while it sits in a hashed
 * collection, or lookups will miss it.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class MiaPdbToSourcePK implements Serializable {

    protected String structId;
    protected String entityId;
    protected String sourceType;

    public MiaPdbToSourcePK() {
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false without a separate check,
        // and subclasses of this key are accepted.
        if (!(other instanceof MiaPdbToSourcePK)) return false;
        MiaPdbToSourcePK castOther = (MiaPdbToSourcePK) other;
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(entityId, castOther.entityId)
            && Objects.equals(sourceType, castOther.sourceType);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null elements, so a key with unset fields still hashes without
        // error.
        return Objects.hash(structId, entityId, sourceType);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("entityId").append("='").append(getEntityId()).append("' ");
        buffer.append("sourceType").append("='").append(getSourceType()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
