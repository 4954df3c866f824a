/*
 * Carries two nullable Float statistics, rms and cadisp, for one morph key. The class stores them
 * through setters and derives nothing from them.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class PmrMorphStats implements Serializable {

    /**
     * This is the only identifier. The one-argument constructor sets it; the no-argument one
     * leaves it null until setMorphKey runs.
     */
    private String morphKey;

    /**
     * These are Float wrappers, so null marks a value not yet set, and toString prints it as null.
     */
    protected Float rms;
    protected Float cadisp;

    public PmrMorphStats() {
    }

    public PmrMorphStats(String morphKey) {
        this.morphKey = morphKey;
    }

    public String getMorphKey() {
        return this.morphKey;
    }

    public void setMorphKey(String morphKey) {
        this.morphKey = morphKey;
    }

    public Float getRms() {
        return this.rms;
    }

    public void setRms(Float rms) {
        this.rms = rms;
    }

    public Float getCadisp() {
        return this.cadisp;
    }

    public void setCadisp(Float cadisp) {
        this.cadisp = cadisp;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("morphKey").append("='").append(getMorphKey()).append("' ");
        buffer.append("rms").append("='").append(getRms()).append("' ");
        buffer.append("cadisp").append("='").append(getCadisp()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
