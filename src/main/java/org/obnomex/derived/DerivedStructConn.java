/*
 * Holds one connection record between two atoms. For each side it stores an atom id, chain id,
 * component id, entity id, type symbol, x, y and z coordinates, and a sequence id. It also stores
 * a shared structure id, a connection type, a model number, a distance and a Datablock link. The
 * two sides are kept in parallel fields suffixed 1 and 2 rather than as nested objects, so
 * swapping sides means swapping every pair. It is a serializable bean filled through setters; no
 * value is derived from another.
 */
package org.obnomex.derived;

import java.io.Serializable;
import org.obnomex.ormapping.Datablock;

public class DerivedStructConn implements Serializable {

    /**
     * Private id with public accessors; all other fields are protected and readable directly by
     * subclasses.
     */
    private Long obj_id;

    protected String structId;
    /**
     * Free text; the class imposes no set of allowed values.
     */
    protected String connType;
    protected String atomId1;
    protected String atomId2;
    /**
     * A String, so "1" and "01" are different values to any equality check.
     */
    protected String modelNumber;
    protected String chainId1;
    protected String chainId2;
    protected String compId1;
    protected String compId2;
    protected String entityId1;
    protected String entityId2;
    protected String typeSymbol1;
    protected String typeSymbol2;
    /**
     * Coordinates of the first atom, paired with x2, y2 and z2 below; as Float wrappers, each may
     * be null on its own.
     */
    protected Float x1;
    protected Float y1;
    protected Float z1;
    protected Float x2;
    protected Float y2;
    protected Float z2;
    /**
     * Stored, not computed: with atom 1 at (0,0,0) and atom 2 at (3,4,0) the distance stays
     * whatever was set, not 5.0, until the caller sets it.
     */
    protected Float distance;
    /**
     * Integer, unlike the string atom, chain and component ids, so sequence positions compare
     * numerically.
     */
    protected Integer sequenceId1;
    protected Integer sequenceId2;
    /**
     * The only non-scalar field, and the only one left out of toString.
     */
    protected Datablock datablock;

    /**
     * Every field starts null, so a fresh instance prints all 23 values as 'null'.
     */
    public DerivedStructConn() {
    }

    public Long getObj_id() {
        return this.obj_id;
    }

    public void setObj_id(Long obj_id) {
        this.obj_id = obj_id;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getConnType() {
        return this.connType;
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    public String getAtomId1() {
        return this.atomId1;
    }

    public void setAtomId1(String atomId1) {
        this.atomId1 = atomId1;
    }

    public String getAtomId2() {
        return this.atomId2;
    }

    public void setAtomId2(String atomId2) {
        this.atomId2 = atomId2;
    }

    public String getModelNumber() {
        return this.modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getChainId1() {
        return this.chainId1;
    }

    public void setChainId1(String chainId1) {
        this.chainId1 = chainId1;
    }

    public String getChainId2() {
        return this.chainId2;
    }

    public void setChainId2(String chainId2) {
        this.chainId2 = chainId2;
    }

    public String getCompId1() {
        return this.compId1;
    }

    public void setCompId1(String compId1) {
        this.compId1 = compId1;
    }

    public String getCompId2() {
        return this.compId2;
    }

    public void setCompId2(String compId2) {
        this.compId2 = compId2;
    }

    public String getEntityId1() {
        return this.entityId1;
    }

    public void setEntityId1(String entityId1) {
        this.entityId1 = entityId1;
    }

    public String getEntityId2() {
        return this.entityId2;
    }

    public void setEntityId2(String entityId2) {
        this.entityId2 = entityId2;
    }

    public String getTypeSymbol1() {
        return this.typeSymbol1;
    }

    public void setTypeSymbol1(String typeSymbol1) {
        this.typeSymbol1 = typeSymbol1;
    }

    public String getTypeSymbol2() {
        return this.typeSymbol2;
    }

    public void setTypeSymbol2(String typeSymbol2) {
        this.typeSymbol2 = typeSymbol2;
    }

    public Float getX1() {
        return this.x1;
    }

    /**
     * Changing one coordinate leaves the other coordinates and distance unchanged.
     */
    public void setX1(Float x1) {
        this.x1 = x1;
    }

    public Float getY1() {
        return this.y1;
    }

    public void setY1(Float y1) {
        this.y1 = y1;
    }

    public Float getZ1() {
        return this.z1;
    }

    public void setZ1(Float z1) {
        this.z1 = z1;
    }

    public Float getX2() {
        return this.x2;
    }

    public void setX2(Float x2) {
        this.x2 = x2;
    }

    public Float getY2() {
        return this.y2;
    }

    public void setY2(Float y2) {
        this.y2 = y2;
    }

    public Float getZ2() {
        return this.z2;
    }

    public void setZ2(Float z2) {
        this.z2 = z2;
    }

    public Float getDistance() {
        return this.distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Integer getSequenceId1() {
        return this.sequenceId1;
    }

    public void setSequenceId1(Integer sequenceId1) {
        this.sequenceId1 = sequenceId1;
    }

    public Integer getSequenceId2() {
        return this.sequenceId2;
    }

    public void setSequenceId2(Integer sequenceId2) {
        this.sequenceId2 = sequenceId2;
    }

    public Datablock getDatablock() {
        return this.datablock;
    }

    public void setDatablock(Datablock datablock) {
        this.datablock = datablock;
    }

    @Override
    public String toString() {
        // Writes all 23 scalar fields in declaration order as name='value', so the text grows
        // long; a null coordinate shows as x1='null'.
        StringBuffer buffer = new StringBuffer();
        // The prefix is the class name plus the identity hash in hex, since hashCode is not
        // overridden.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("obj_id").append("='").append(getObj_id()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("connType").append("='").append(getConnType()).append("' ");
        buffer.append("atomId1").append("='").append(getAtomId1()).append("' ");
        buffer.append("atomId2").append("='").append(getAtomId2()).append("' ");
        buffer.append("modelNumber").append("='").append(getModelNumber()).append("' ");
        buffer.append("chainId1").append("='").append(getChainId1()).append("' ");
        buffer.append("chainId2").append("='").append(getChainId2()).append("' ");
        buffer.append("compId1").append("='").append(getCompId1()).append("' ");
        buffer.append("compId2").append("='").append(getCompId2()).append("' ");
        buffer.append("entityId1").append("='").append(getEntityId1()).append("' ");
        buffer.append("entityId2").append("='").append(getEntityId2()).append("' ");
        buffer.append("typeSymbol1").append("='").append(getTypeSymbol1()).append("' ");
        buffer.append("typeSymbol2").append("='").append(getTypeSymbol2()).append("' ");
        buffer.append("x1").append("='").append(getX1()).append("' ");
        buffer.append("y1").append("='").append(getY1()).append("' ");
        buffer.append("z1").append("='").append(getZ1()).append("' ");
        buffer.append("x2").append("='").append(getX2()).append("' ");
        buffer.append("y2").append("='").append(getY2()).append("' ");
        buffer.append("z2").append("='").append(getZ2()).append("' ");
        buffer.append("distance").append("='").append(getDistance()).append("' ");
        buffer.append("sequenceId1").append("='").append(getSequenceId1()).append("' ");
        buffer.append("sequenceId2").append("='").append(getSequenceId2()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
