/*
 * A serializable pair of an ecNumber string and a description string, filled through setters and
 * printed by toString. It overrides neither equals nor hashCode, so two instances with the same
 * ecNumber are still different objects in sets and maps.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class EnzClass implements Serializable {

    private String ecNumber;

    protected String description;

    public EnzClass() {
    }

    public String getEcNumber() {
        return this.ecNumber;
    }

    public void setEcNumber(String ecNumber) {
        this.ecNumber = ecNumber;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("ecNumber").append("='").append(getEcNumber()).append("' ");
        buffer.append("description").append("='").append(getDescription()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
