/*
 * Wraps a single structure id string in a serializable bean that DeremediatedChain and
 * DeremediatedResidue both link to; toString prints it as structureId='value', with null shown
 * literally.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class DeremediatedStructure implements Serializable {

    private String structureId;

    public DeremediatedStructure() {
    }

    public String getStructureId() {
        return this.structureId;
    }

    public void setStructureId(String structureId) {
        this.structureId = structureId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
