/*
 * Holds a group-level record: identifying strings (structId, type, subtype, method, name, ssCode
 * and a String id_), four hydrogen-bond energy statistics, a Datablock link and a set of member
 * objects. DerivedStructConfAssociation and DerivedStructConfFragment both link to it. Every value
 * is set from outside; the statistics are stored, not computed from the set.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Set;
import org.obnomex.ormapping.Datablock;

public class DerivedStructConfCollection implements Serializable {

    private Long obj_id;

    protected String structId;
    protected String conf_type;
    protected String conf_subtype;
    protected String method;
    protected String name;
    protected String ssCode;
    /**
     * String here, unlike the Integer id_ of DerivedStructConf.
     */
    protected String id_;
    /**
     * Min, max, average and standard deviation are independent fields; nothing enforces min <= ave
     * <= max, so a caller setting min 2.0 and max 1.0 is not rejected.
     */
    protected Double minHbondEnergy;
    protected Double maxHbondEnergy;
    protected Double aveHbondEnergy;
    protected Double hbondEnergySD;
    protected Datablock datablock;
    /**
     * Raw Set: the compiler does not check the element type, so readers cast each element
     * themselves; null until setSecondaryStructures is called.
     */
    protected Set secondaryStructures;

    /**
     * Leaves every field null, including the set, so callers iterating getSecondaryStructures must
     * handle null.
     */
    public DerivedStructConfCollection() {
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

    public String getConf_type() {
        return this.conf_type;
    }

    public void setConf_type(String conf_type) {
        this.conf_type = conf_type;
    }

    public String getConf_subtype() {
        return this.conf_subtype;
    }

    public void setConf_subtype(String conf_subtype) {
        this.conf_subtype = conf_subtype;
    }

    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSsCode() {
        return this.ssCode;
    }

    public void setSsCode(String ssCode) {
        this.ssCode = ssCode;
    }

    public String getId_() {
        return this.id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public Double getMinHbondEnergy() {
        return this.minHbondEnergy;
    }

    public void setMinHbondEnergy(Double minHbondEnergy) {
        this.minHbondEnergy = minHbondEnergy;
    }

    public Double getMaxHbondEnergy() {
        return this.maxHbondEnergy;
    }

    public void setMaxHbondEnergy(Double maxHbondEnergy) {
        this.maxHbondEnergy = maxHbondEnergy;
    }

    public Double getAveHbondEnergy() {
        return this.aveHbondEnergy;
    }

    public void setAveHbondEnergy(Double aveHbondEnergy) {
        this.aveHbondEnergy = aveHbondEnergy;
    }

    public Double getHbondEnergySD() {
        return this.hbondEnergySD;
    }

    public void setHbondEnergySD(Double hbondEnergySD) {
        this.hbondEnergySD = hbondEnergySD;
    }

    public Datablock getDatablock() {
        return this.datablock;
    }

    public void setDatablock(Datablock datablock) {
        this.datablock = datablock;
    }

    public Set getSecondaryStructures() {
        return this.secondaryStructures;
    }

    /**
     * Keeps the passed Set object itself, so adding to it afterwards also changes this
     * collection's contents.
     */
    public void setSecondaryStructures(Set secondaryStructures) {
        this.secondaryStructures = secondaryStructures;
    }

    @Override
    public String toString() {
        // Omits datablock and secondaryStructures, so printing does not iterate the set, however
        // large it is.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("obj_id").append("='").append(getObj_id()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("conf_type").append("='").append(getConf_type()).append("' ");
        buffer.append("conf_subtype").append("='").append(getConf_subtype()).append("' ");
        buffer.append("method").append("='").append(getMethod()).append("' ");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("ssCode").append("='").append(getSsCode()).append("' ");
        buffer.append("id_").append("='").append(getId_()).append("' ");
        buffer.append("minHbondEnergy").append("='").append(getMinHbondEnergy()).append("' ");
        buffer.append("maxHbondEnergy").append("='").append(getMaxHbondEnergy()).append("' ");
        buffer.append("aveHbondEnergy").append("='").append(getAveHbondEnergy()).append("' ");
        buffer.append("hbondEnergySD").append("='").append(getHbondEnergySD()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
