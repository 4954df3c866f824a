/*
 * Serializable bean holding objId, structureId, chain and entity identifiers, a sequence string
 * with a separate chainLength, a kabschSander string, parentObjId, db_code, dbName and a reference
 * to an MvStructure. Setters store values unchanged, so nothing keeps chainLength equal to
 * sequence.length(). toString prints every field except mvstructure.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VSequence implements Serializable {

    private Long objId;

    protected String structureId;
    /**
     * Two chain identifiers are kept side by side, chainId and origChainId, and nothing in this
     * class ties one to the other.
     */
    protected String chainId;
    protected String origChainId;
    protected String entityId;
    protected String sequence;
    /**
     * Boxed Integer stored independently of sequence; null means unset, and unboxing it without a
     * check throws NullPointerException.
     */
    protected Integer chainLength;
    protected String kabschSander;
    /**
     * Holds another record's objId as a bare number, with no object reference, unlike mvstructure.
     */
    protected Long parentObjId;
    protected String db_code;
    protected String dbName;
    /**
     * Direct reference to an MvStructure; the setter stores and the getter returns the same
     * object, not a copy, and toString does not print it.
     */
    protected MvStructure mvstructure;

    public VSequence() {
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

    public String getChainId() {
        return this.chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getOrigChainId() {
        return this.origChainId;
    }

    public void setOrigChainId(String origChainId) {
        this.origChainId = origChainId;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getSequence() {
        return this.sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public Integer getChainLength() {
        return this.chainLength;
    }

    public void setChainLength(Integer chainLength) {
        this.chainLength = chainLength;
    }

    public String getKabschSander() {
        return this.kabschSander;
    }

    public void setKabschSander(String kabschSander) {
        this.kabschSander = kabschSander;
    }

    public Long getParentObjId() {
        return this.parentObjId;
    }

    public void setParentObjId(Long parentObjId) {
        this.parentObjId = parentObjId;
    }

    public String getDb_code() {
        return this.db_code;
    }

    public void setDb_code(String db_code) {
        this.db_code = db_code;
    }

    public String getDbName() {
        return this.dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public MvStructure getMvstructure() {
        return this.mvstructure;
    }

    public void setMvstructure(MvStructure mvstructure) {
        this.mvstructure = mvstructure;
    }

    @Override
    public String toString() {
        // Eleven name='value' entries in field order; chainId A, sequence MKV and chainLength 3
        // appear as chainId='A' ... sequence='MKV' chainLength='3', and unset fields print as
        // null.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structureId").append("='").append(getStructureId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("origChainId").append("='").append(getOrigChainId()).append("' ");
        buffer.append("entityId").append("='").append(getEntityId()).append("' ");
        buffer.append("sequence").append("='").append(getSequence()).append("' ");
        buffer.append("chainLength").append("='").append(getChainLength()).append("' ");
        buffer.append("kabschSander").append("='").append(getKabschSander()).append("' ");
        buffer.append("parentObjId").append("='").append(getParentObjId()).append("' ");
        buffer.append("db_code").append("='").append(getDb_code()).append("' ");
        buffer.append("dbName").append("='").append(getDbName()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
