/*
 * A serializable record holding an integer count against a structure id, keyed by a long objId.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class StructBiolGenCounts implements Serializable {

    private Long objId;

    protected String structId;
    /**
     * A boxed Integer that is null when unset, so arithmetic on it needs a null check first.
     */
    protected Integer asymsPerBio;

    public StructBiolGenCounts() {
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

    public Integer getAsymsPerBio() {
        return this.asymsPerBio;
    }

    public void setAsymsPerBio(Integer asymsPerBio) {
        this.asymsPerBio = asymsPerBio;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The header uses the identity hash because hashCode is not overridden, so two rows with
        // equal fields print different hex values.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("asymsPerBio").append("='").append(getAsymsPerBio()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
