/*
 * Serializable holder of two decimal scores for one structure id, with a toString that prints all
 * three fields.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.math.BigDecimal;

public class Aerospaci implements Serializable {

    /**
     * The only field the second constructor fills; both scores stay null until set.
     */
    private String structId;

    /**
     * BigDecimal keeps the scores as exact decimals; this field and spaciScore are protected, so
     * subclasses can reach them directly.
     */
    protected BigDecimal aerospaciScore;
    protected BigDecimal spaciScore;

    public Aerospaci() {
    }

    public Aerospaci(String structId) {
        this.structId = structId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public BigDecimal getAerospaciScore() {
        return this.aerospaciScore;
    }

    public void setAerospaciScore(BigDecimal aerospaciScore) {
        this.aerospaciScore = aerospaciScore;
    }

    public BigDecimal getSpaciScore() {
        return this.spaciScore;
    }

    public void setSpaciScore(BigDecimal spaciScore) {
        this.spaciScore = spaciScore;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Output has the form "<class>@<hex hash> [structId='1ABC' aerospaciScore='null'
        // spaciScore='null' ]", and unset fields print as null.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("aerospaciScore").append("='").append(getAerospaciScore()).append("' ");
        buffer.append("spaciScore").append("='").append(getSpaciScore()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
