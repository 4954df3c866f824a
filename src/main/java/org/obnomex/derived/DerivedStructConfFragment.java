/*
 * Holds one fragment record that links a DerivedStructConf, a DerivedStructConfCollection and a
 * DerivedStructConfAssociation together with a Datablock, plus an ssCode, an asym id, absolute and
 * relative begin and end sequence ids, and a fragment length. It is a serializable bean: every
 * value is assigned through setters and none is derived here. Which of the three links are set is
 * up to the caller; each may stay null.
 */
package org.obnomex.derived;

import java.io.Serializable;
import org.obnomex.ormapping.Datablock;

public class DerivedStructConfFragment implements Serializable {

    /**
     * Private identifier reached only through the accessors; null for a freshly constructed
     * fragment.
     */
    private Long obj_id;

    /**
     * The three links are independent; nothing checks that the conf, collection and association
     * refer to one another or to the same Datablock.
     */
    protected DerivedStructConf derivedStructConf;
    protected DerivedStructConfCollection derivedStructConfCollection;
    protected DerivedStructConfAssociation derivedStructConfAssociation;
    protected Datablock datablock;
    protected String ssCode;
    protected String asym_id;
    /**
     * Absolute and relative ranges are stored side by side without any conversion; e.g. setting
     * abs 20 to 27 fills neither the rel fields nor fragment_length, which must each be set
     * explicitly.
     */
    protected Integer abs_beg_seq_id;
    protected Integer abs_end_seq_id;
    protected Integer rel_beg_seq_id;
    protected Integer rel_end_seq_id;
    /**
     * Nullable Integer, so an unset length reads as null rather than 0.
     */
    protected Integer fragment_length;

    public DerivedStructConfFragment() {
    }

    public Long getObj_id() {
        return this.obj_id;
    }

    public void setObj_id(Long obj_id) {
        this.obj_id = obj_id;
    }

    public DerivedStructConf getDerivedStructConf() {
        return this.derivedStructConf;
    }

    public void setDerivedStructConf(DerivedStructConf derivedStructConf) {
        this.derivedStructConf = derivedStructConf;
    }

    public DerivedStructConfCollection getDerivedStructConfCollection() {
        return this.derivedStructConfCollection;
    }

    public void setDerivedStructConfCollection(DerivedStructConfCollection derivedStructConfCollection) {
        this.derivedStructConfCollection = derivedStructConfCollection;
    }

    public DerivedStructConfAssociation getDerivedStructConfAssociation() {
        return this.derivedStructConfAssociation;
    }

    public void setDerivedStructConfAssociation(DerivedStructConfAssociation derivedStructConfAssociation) {
        this.derivedStructConfAssociation = derivedStructConfAssociation;
    }

    public Datablock getDatablock() {
        return this.datablock;
    }

    public void setDatablock(Datablock datablock) {
        this.datablock = datablock;
    }

    public String getSsCode() {
        return this.ssCode;
    }

    public void setSsCode(String ssCode) {
        this.ssCode = ssCode;
    }

    public String getAsym_id() {
        return this.asym_id;
    }

    public void setAsym_id(String asym_id) {
        this.asym_id = asym_id;
    }

    public Integer getAbs_beg_seq_id() {
        return this.abs_beg_seq_id;
    }

    public void setAbs_beg_seq_id(Integer abs_beg_seq_id) {
        this.abs_beg_seq_id = abs_beg_seq_id;
    }

    public Integer getAbs_end_seq_id() {
        return this.abs_end_seq_id;
    }

    public void setAbs_end_seq_id(Integer abs_end_seq_id) {
        this.abs_end_seq_id = abs_end_seq_id;
    }

    public Integer getRel_beg_seq_id() {
        return this.rel_beg_seq_id;
    }

    public void setRel_beg_seq_id(Integer rel_beg_seq_id) {
        this.rel_beg_seq_id = rel_beg_seq_id;
    }

    public Integer getRel_end_seq_id() {
        return this.rel_end_seq_id;
    }

    public void setRel_end_seq_id(Integer rel_end_seq_id) {
        this.rel_end_seq_id = rel_end_seq_id;
    }

    public Integer getFragment_length() {
        return this.fragment_length;
    }

    public void setFragment_length(Integer fragment_length) {
        this.fragment_length = fragment_length;
    }

    @Override
    public String toString() {
        // Prints only the scalar fields; the three links and the datablock are left out, so
        // logging a fragment does not recurse into them.
        StringBuffer buffer = new StringBuffer();
        // Identity hash in hex, since hashCode is inherited from Object.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("obj_id").append("='").append(getObj_id()).append("' ");
        buffer.append("ssCode").append("='").append(getSsCode()).append("' ");
        buffer.append("asym_id").append("='").append(getAsym_id()).append("' ");
        buffer.append("abs_beg_seq_id").append("='").append(getAbs_beg_seq_id()).append("' ");
        buffer.append("abs_end_seq_id").append("='").append(getAbs_end_seq_id()).append("' ");
        buffer.append("rel_beg_seq_id").append("='").append(getRel_beg_seq_id()).append("' ");
        buffer.append("rel_end_seq_id").append("='").append(getRel_end_seq_id()).append("' ");
        buffer.append("fragment_length").append("='").append(getFragment_length()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
