/*
 * Holds one residue record as a serializable bean linking to both a DeremediatedChain and a
 * DeremediatedStructure, with the structure id as a string, the CA x, y and z coordinates, label
 * component and sequence ids, and paired new and old PDB sequence ids, monomer ids and record
 * names. Objects are created empty and filled through setters that assign without validation. The
 * chain and structure links are separate fields, so a residue can point at a chain whose own
 * structure link is a different object; nothing here checks that.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class DeremediatedResidue implements Serializable {

    private Long objId;

    /**
     * Set separately from deremediatedStructure below; keeping this chain's
     * getDeremediatedStructure() and the residue's own structure link pointing at the same object
     * is left to the caller.
     */
    protected DeremediatedChain deremediatedChain;
    protected DeremediatedStructure deremediatedStructure;
    protected String structureId;
    /**
     * Each coordinate is a separate nullable Float, so a residue can have some axes set and others
     * null; no method treats the three as one point.
     */
    protected Float caCartnX;
    protected Float caCartnY;
    protected Float caCartnZ;
    protected String label_comp_id;
    /**
     * Integer, while the PDB sequence ids below are strings, so only this field compares
     * numerically; the string ids compare as text, where "10" sorts before "9".
     */
    protected Integer label_seq_id;
    protected String newPdbSeqId;
    protected String oldPdbSeqId;
    protected String newPdbMonId;
    protected String oldPdbMonId;
    protected String newPdbRecordName;
    protected String oldPdbRecordName;

    public DeremediatedResidue() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public DeremediatedChain getDeremediatedChain() {
        return this.deremediatedChain;
    }

    public void setDeremediatedChain(DeremediatedChain deremediatedChain) {
        this.deremediatedChain = deremediatedChain;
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

    public Float getCaCartnX() {
        return this.caCartnX;
    }

    public void setCaCartnX(Float caCartnX) {
        this.caCartnX = caCartnX;
    }

    public Float getCaCartnY() {
        return this.caCartnY;
    }

    public void setCaCartnY(Float caCartnY) {
        this.caCartnY = caCartnY;
    }

    public Float getCaCartnZ() {
        return this.caCartnZ;
    }

    public void setCaCartnZ(Float caCartnZ) {
        this.caCartnZ = caCartnZ;
    }

    public String getLabel_comp_id() {
        return this.label_comp_id;
    }

    public void setLabel_comp_id(String label_comp_id) {
        this.label_comp_id = label_comp_id;
    }

    public Integer getLabel_seq_id() {
        return this.label_seq_id;
    }

    public void setLabel_seq_id(Integer label_seq_id) {
        this.label_seq_id = label_seq_id;
    }

    public String getNewPdbSeqId() {
        return this.newPdbSeqId;
    }

    public void setNewPdbSeqId(String newPdbSeqId) {
        this.newPdbSeqId = newPdbSeqId;
    }

    public String getOldPdbSeqId() {
        return this.oldPdbSeqId;
    }

    public void setOldPdbSeqId(String oldPdbSeqId) {
        this.oldPdbSeqId = oldPdbSeqId;
    }

    public String getNewPdbMonId() {
        return this.newPdbMonId;
    }

    public void setNewPdbMonId(String newPdbMonId) {
        this.newPdbMonId = newPdbMonId;
    }

    public String getOldPdbMonId() {
        return this.oldPdbMonId;
    }

    public void setOldPdbMonId(String oldPdbMonId) {
        this.oldPdbMonId = oldPdbMonId;
    }

    public String getNewPdbRecordName() {
        return this.newPdbRecordName;
    }

    public void setNewPdbRecordName(String newPdbRecordName) {
        this.newPdbRecordName = newPdbRecordName;
    }

    public String getOldPdbRecordName() {
        return this.oldPdbRecordName;
    }

    public void setOldPdbRecordName(String oldPdbRecordName) {
        this.oldPdbRecordName = oldPdbRecordName;
    }

    @Override
    public String toString() {
        // Lists the scalar fields only and omits both the chain and the structure link, so the
        // output stays one flat line per residue.
        StringBuffer buffer = new StringBuffer();
        // With no hashCode override the hex suffix is the identity hash, e.g.
        // DeremediatedResidue@1b6d3586, distinct per instance rather than per content.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("caCartnX").append("='").append(getCaCartnX()).append("' ");
        buffer.append("caCartnY").append("='").append(getCaCartnY()).append("' ");
        buffer.append("caCartnZ").append("='").append(getCaCartnZ()).append("' ");
        buffer.append("label_comp_id").append("='").append(getLabel_comp_id()).append("' ");
        buffer.append("label_seq_id").append("='").append(getLabel_seq_id()).append("' ");
        buffer.append("newPdbSeqId").append("='").append(getNewPdbSeqId()).append("' ");
        buffer.append("oldPdbSeqId").append("='").append(getOldPdbSeqId()).append("' ");
        buffer.append("newPdbMonId").append("='").append(getNewPdbMonId()).append("' ");
        buffer.append("oldPdbMonId").append("='").append(getOldPdbMonId()).append("' ");
        buffer.append("newPdbRecordName").append("='").append(getNewPdbRecordName()).append("' ");
        buffer.append("oldPdbRecordName").append("='").append(getOldPdbRecordName()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
