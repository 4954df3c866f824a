/*
 * Serializable bean keyed by a String structId, with a Character hasViperData flag; the
 * one-argument constructor sets only structId, leaving the flag null until setHasViperData runs.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class Viper implements Serializable {

    private String structId;

    /**
     * Boxed Character, so an unset flag stays null; toString prints the character itself or null,
     * for example hasViperData='Y'.
     */
    protected Character hasViperData;

    public Viper() {
    }

    public Viper(String structId) {
        this.structId = structId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public Character getHasViperData() {
        return this.hasViperData;
    }

    public void setHasViperData(Character hasViperData) {
        this.hasViperData = hasViperData;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("hasViperData").append("='").append(getHasViperData()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
