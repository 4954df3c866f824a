/*
 * Pairs a composite EnzInfoPK key with one edInfo string and leaves equals as identity, so records
 * are compared through their keys. The key is held as a reference and printed through its own
 * toString.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class EnzInfo implements Serializable {

    private EnzInfoPK comp_id;

    protected String edInfo;

    public EnzInfo() {
    }

    /**
     * Keeps the caller's key object itself, so later setter calls on that key change this record's
     * identity too.
     */
    public EnzInfo(EnzInfoPK comp_id) {
        this.comp_id = comp_id;
    }

    public EnzInfoPK getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(EnzInfoPK comp_id) {
        this.comp_id = comp_id;
    }

    public String getEdInfo() {
        return this.edInfo;
    }

    public void setEdInfo(String edInfo) {
        this.edInfo = edInfo;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("edInfo").append("='").append(getEdInfo()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
