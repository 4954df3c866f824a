/*
 * Serializable bean keyed by a String structureId, with no objId, that carries one String
 * descriptor; toString prints both.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VStructureSummary implements Serializable {

    private String structureId;

    protected String descriptor;

    public VStructureSummary() {
    }

    public String getStructureId() {
        return this.structureId;
    }

    public void setStructureId(String structureId) {
        this.structureId = structureId;
    }

    public String getDescriptor() {
        return this.descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        // After the class name, @ and hex hash, a bean with structureId 1ABC and no descriptor
        // prints [structureId='1ABC' descriptor='null' ], each entry ending in a space.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("descriptor").append("='").append(getDescriptor()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
