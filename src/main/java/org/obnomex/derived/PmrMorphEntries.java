/*
 * Holds one entry keyed by a separate PmrMorphEntriesCompositeID, with the wt pdbid and chain, a
 * pmrkey, a comment string and an alias flag. Callers set each field through its own setter, in
 * any order, after either constructor. Nothing links or validates the values.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class PmrMorphEntries implements Serializable {

    /**
     * Identity is held in this key object. This class has no equals or hashCode of its own, so two
     * instances with equal keys still compare unequal and hash by identity.
     */
    private PmrMorphEntriesCompositeID comp_id;

    protected String wtPdbid;
    protected String wtChain;
    protected String pmrkey;
    protected String morph_comment;
    /**
     * This is boxed, so it has three states: true, false, or null when never set. Unboxing a null
     * into a boolean throws NullPointerException.
     */
    protected Boolean isAlias;

    public PmrMorphEntries() {
    }

    public PmrMorphEntries(PmrMorphEntriesCompositeID comp_id) {
        this.comp_id = comp_id;
    }

    public PmrMorphEntriesCompositeID getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(PmrMorphEntriesCompositeID comp_id) {
        this.comp_id = comp_id;
    }

    public String getWtPdbid() {
        return this.wtPdbid;
    }

    public void setWtPdbid(String wtPdbid) {
        this.wtPdbid = wtPdbid;
    }

    public String getWtChain() {
        return this.wtChain;
    }

    public void setWtChain(String wtChain) {
        this.wtChain = wtChain;
    }

    public String getPmrkey() {
        return this.pmrkey;
    }

    public void setPmrkey(String pmrkey) {
        this.pmrkey = pmrkey;
    }

    public String getMorph_comment() {
        return this.morph_comment;
    }

    public void setMorph_comment(String morph_comment) {
        this.morph_comment = morph_comment;
    }

    public Boolean getIsAlias() {
        return this.isAlias;
    }

    public void setIsAlias(Boolean isAlias) {
        this.isAlias = isAlias;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex code is the identity hash, because hashCode is not overridden, so it differs
        // between otherwise equal instances. comp_id prints through its own toString, and any
        // unset field prints as null.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("wtPdbid").append("='").append(getWtPdbid()).append("' ");
        buffer.append("wtChain").append("='").append(getWtChain()).append("' ");
        buffer.append("pmrkey").append("='").append(getPmrkey()).append("' ");
        buffer.append("morph_comment").append("='").append(getMorph_comment()).append("' ");
        buffer.append("isAlias").append("='").append(getIsAlias()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
