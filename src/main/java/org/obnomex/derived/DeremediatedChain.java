/*
 * Holds one chain record as a plain serializable bean: an object id, a link to an owning
 * DeremediatedStructure, the structure id as a string, label asym and entity ids, and paired new
 * and old PDB chain ids and lengths. Instances start empty from the no-argument constructor and
 * are filled field by field through setters, which store values as given with no checks. toString
 * prints the scalar fields only.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class DeremediatedChain implements Serializable {

    /**
     * Private, unlike the protected fields below, so subclasses reach it only through getObjId and
     * setObjId; null until set.
     */
    private Long objId;

    /**
     * Stored independently of structureId; nothing here keeps the two in agreement, so setting one
     * does not update the other.
     */
    protected DeremediatedStructure deremediatedStructure;
    protected String structureId;
    protected String label_asym_id;
    protected String label_entity_id;
    /**
     * New and old ids and lengths come in pairs, and the wrapper types let either side stay null
     * when unknown.
     */
    protected String newPdbChainId;
    protected String oldPdbChainId;
    protected Integer newChainLength;
    protected Integer oldChainLength;

    public DeremediatedChain() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public DeremediatedStructure getDeremediatedStructure() {
        return this.deremediatedStructure;
    }

    public void setDeremediatedStructure(DeremediatedStructure deremediatedStructure) {
        this.deremediatedStructure = deremediatedStructure;
    }

    public String getStructureId() {
        return this.structureId;
    }

    public void setStructureId(String structureId) {
        this.structureId = structureId;
    }

    public String getLabel_asym_id() {
        return this.label_asym_id;
    }

    public void setLabel_asym_id(String label_asym_id) {
        this.label_asym_id = label_asym_id;
    }

    public String getLabel_entity_id() {
        return this.label_entity_id;
    }

    public void setLabel_entity_id(String label_entity_id) {
        this.label_entity_id = label_entity_id;
    }

    public String getNewPdbChainId() {
        return this.newPdbChainId;
    }

    public void setNewPdbChainId(String newPdbChainId) {
        this.newPdbChainId = newPdbChainId;
    }

    public String getOldPdbChainId() {
        return this.oldPdbChainId;
    }

    public void setOldPdbChainId(String oldPdbChainId) {
        this.oldPdbChainId = oldPdbChainId;
    }

    public Integer getNewChainLength() {
        return this.newChainLength;
    }

    public void setNewChainLength(Integer newChainLength) {
        this.newChainLength = newChainLength;
    }

    public Integer getOldChainLength() {
        return this.oldChainLength;
    }

    public void setOldChainLength(Integer oldChainLength) {
        this.oldChainLength = oldChainLength;
    }

    @Override
    public String toString() {
        // Skips deremediatedStructure, so printing a chain never walks into the linked structure;
        // a null field prints as the text null, e.g. oldChainLength='null'.
        StringBuffer buffer = new StringBuffer();
        // hashCode is inherited from Object, so the hex part is the identity hash and differs
        // between instances with identical field values.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("label_asym_id").append("='").append(getLabel_asym_id()).append("' ");
        buffer.append("label_entity_id").append("='").append(getLabel_entity_id()).append("' ");
        buffer.append("newPdbChainId").append("='").append(getNewPdbChainId()).append("' ");
        buffer.append("oldPdbChainId").append("='").append(getOldPdbChainId()).append("' ");
        buffer.append("newChainLength").append("='").append(getNewChainLength()).append("' ");
        buffer.append("oldChainLength").append("='").append(getOldChainLength()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
