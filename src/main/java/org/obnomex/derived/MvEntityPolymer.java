/*
 * Record keyed by an MvEntityPolymerPK that carries one source string. getId reads the id out of
 * that key, so callers need not reach into comp_id themselves.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class MvEntityPolymer implements Serializable {

    private MvEntityPolymerPK comp_id;

    protected String source;

    public MvEntityPolymer() {
    }

    public MvEntityPolymerPK getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(MvEntityPolymerPK comp_id) {
        this.comp_id = comp_id;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The entity id held in the key. */
    public Integer getId() {
        // Yields null both when no key is set and when the key's id is null. A null result does
        // not tell these two cases apart.
        return comp_id == null ? null : comp_id.getId();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("source").append("='").append(getSource()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
