/*
 * Serializable bean carrying a Long objId and a String structureId, exposed through plain
 * accessors, with a toString that reports both fields.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VRefinementDetail implements Serializable {

    private Long objId;

    protected String structureId;

    public VRefinementDetail() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getStructureId() {
        return this.structureId;
    }

    public void setStructureId(String structureId) {
        this.structureId = structureId;
    }

    @Override
    public String toString() {
        // A null field is written as null by StringBuffer.append, so the string is still built:
        // objId 5 alone gives [objId='5' structureId='null' ].
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
