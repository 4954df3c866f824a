/*
 * Serializable bean for a genetic code entry: an Integer geneticCodeId plus abbreviation, name,
 * code and startCodons as Strings. TaxNode holds two references of this type, geneticCode and
 * mitochondrialGeneticCode, and each is set independently of the other.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class TaxGeneticCode implements Serializable {

    /**
     * The only non-String field and the only private one; it stays null until setGeneticCodeId
     * runs.
     */
    private Integer geneticCodeId;

    protected String abbreviation;
    protected String name;
    protected String code;
    protected String startCodons;

    public TaxGeneticCode() {
    }

    public Integer getGeneticCodeId() {
        return this.geneticCodeId;
    }

    public void setGeneticCodeId(Integer geneticCodeId) {
        this.geneticCodeId = geneticCodeId;
    }

    public String getAbbreviation() {
        return this.abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStartCodons() {
        return this.startCodons;
    }

    public void setStartCodons(String startCodons) {
        this.startCodons = startCodons;
    }

    @Override
    public String toString() {
        // code and startCodons are appended whole, so a long String in either makes the whole
        // output line equally long.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("geneticCodeId").append("='").append(getGeneticCodeId()).append("' ");
        buffer.append("abbreviation").append("='").append(getAbbreviation()).append("' ");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("code").append("='").append(getCode()).append("' ");
        buffer.append("startCodons").append("='").append(getStartCodons()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
