/*
 * Holds one conformation record: structure id, asym id, begin and end label sequence ids, a
 * length, type and subtype strings, method, ssCode, name, an Integer id_ and a link to a
 * Datablock. It is a plain serializable bean, filled through setters and read through getters, and
 * DerivedStructConfFragment points at it. No field is computed from another.
 */
package org.obnomex.derived;

import java.io.Serializable;
import org.obnomex.ormapping.Datablock;

public class DerivedStructConf implements Serializable {

    /**
     * Private with public accessors; the remaining fields are protected, so subclasses can read
     * them directly.
     */
    private Long obj_id;

    protected String structId;
    protected String asym_id;
    /**
     * Begin and end are stored as given; nothing here requires begin <= end or sets length from
     * them, so a segment from 5 to 12 keeps whatever length the caller passes, not necessarily 8.
     */
    protected Integer beg_label_seq_id;
    protected Integer end_label_seq_id;
    protected Integer length;
    protected String conf_type;
    protected String conf_subtype;
    protected String method;
    protected String ssCode;
    protected String name;
    /**
     * Integer here, whereas DerivedStructConfCollection keeps its id_ as a String, so copying
     * between the two needs a conversion.
     */
    protected Integer id_;
    /**
     * Left out of toString, so the linked Datablock is never printed or traversed when a record is
     * logged.
     */
    protected Datablock datablock;

    public DerivedStructConf() {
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

    public String getAsym_id() {
        return this.asym_id;
    }

    public void setAsym_id(String asym_id) {
        this.asym_id = asym_id;
    }

    public Integer getBeg_label_seq_id() {
        return this.beg_label_seq_id;
    }

    public void setBeg_label_seq_id(Integer beg_label_seq_id) {
        this.beg_label_seq_id = beg_label_seq_id;
    }

    public Integer getEnd_label_seq_id() {
        return this.end_label_seq_id;
    }

    public void setEnd_label_seq_id(Integer end_label_seq_id) {
        this.end_label_seq_id = end_label_seq_id;
    }

    public Integer getLength() {
        return this.length;
    }

    public void setLength(Integer length) {
        this.length = length;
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

    public String getSsCode() {
        return this.ssCode;
    }

    public void setSsCode(String ssCode) {
        this.ssCode = ssCode;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId_() {
        return this.id_;
    }

    public void setId_(Integer id_) {
        this.id_ = id_;
    }

    public Datablock getDatablock() {
        return this.datablock;
    }

    public void setDatablock(Datablock datablock) {
        this.datablock = datablock;
    }

    @Override
    public String toString() {
        // Appends each scalar field as name='value' followed by a space, so the text ends with '
        // ]' after the last field; null values print as null.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("obj_id").append("='").append(getObj_id()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("asym_id").append("='").append(getAsym_id()).append("' ");
        buffer.append("beg_label_seq_id").append("='").append(getBeg_label_seq_id()).append("' ");
        buffer.append("end_label_seq_id").append("='").append(getEnd_label_seq_id()).append("' ");
        buffer.append("length").append("='").append(getLength()).append("' ");
        buffer.append("conf_type").append("='").append(getConf_type()).append("' ");
        buffer.append("conf_subtype").append("='").append(getConf_subtype()).append("' ");
        buffer.append("method").append("='").append(getMethod()).append("' ");
        buffer.append("ssCode").append("='").append(getSsCode()).append("' ");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("id_").append("='").append(getId_()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
