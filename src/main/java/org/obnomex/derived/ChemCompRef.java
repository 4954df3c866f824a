/*
 * Stores nine nullable fields describing one record, eight of them strings and one a boxed Double.
 * Every field is written only through its setter and read through its getter. No constructor takes
 * arguments, so a new instance has every field null until set. toString prints all nine in
 * declaration order, and equality is Object's identity.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ChemCompRef implements Serializable {

    /**
     * Private, unlike the protected fields below, and only setChemCompRefId assigns it.
     */
    private String chemCompRefId;

    protected String chemCompTypeId;
    protected String formula;
    /**
     * A boxed Double that may be null. toString prints it with Double.toString, so 18.5 shows as
     * 18.5, while 12345678.9 shows as 1.23456789E7 because values of ten million or more switch to
     * scientific notation.
     */
    protected Double formulaWeight;
    protected String monNstdFlag;
    protected String name;
    protected String synonyms;
    /**
     * Both fields are plain Strings with no length limit. toString copies their whole content, so
     * multi-line values make the printed text span several lines.
     */
    protected String molFiles;
    protected String smileStrings;

    public ChemCompRef() {
    }

    public String getChemCompRefId() {
        return this.chemCompRefId;
    }

    public void setChemCompRefId(String chemCompRefId) {
        this.chemCompRefId = chemCompRefId;
    }

    public String getChemCompTypeId() {
        return this.chemCompTypeId;
    }

    public void setChemCompTypeId(String chemCompTypeId) {
        this.chemCompTypeId = chemCompTypeId;
    }

    public String getFormula() {
        return this.formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Double getFormulaWeight() {
        return this.formulaWeight;
    }

    public void setFormulaWeight(Double formulaWeight) {
        this.formulaWeight = formulaWeight;
    }

    public String getMonNstdFlag() {
        return this.monNstdFlag;
    }

    public void setMonNstdFlag(String monNstdFlag) {
        this.monNstdFlag = monNstdFlag;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSynonyms() {
        return this.synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public String getMolFiles() {
        return this.molFiles;
    }

    public void setMolFiles(String molFiles) {
        this.molFiles = molFiles;
    }

    public String getSmileStrings() {
        return this.smileStrings;
    }

    public void setSmileStrings(String smileStrings) {
        this.smileStrings = smileStrings;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex after @ is the identity hash, because hashCode is not overridden; a null field
        // prints as 'null'.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("chemCompRefId").append("='").append(getChemCompRefId()).append("' ");
        buffer.append("chemCompTypeId").append("='").append(getChemCompTypeId()).append("' ");
        buffer.append("formula").append("='").append(getFormula()).append("' ");
        buffer.append("formulaWeight").append("='").append(getFormulaWeight()).append("' ");
        buffer.append("monNstdFlag").append("='").append(getMonNstdFlag()).append("' ");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("synonyms").append("='").append(getSynonyms()).append("' ");
        buffer.append("molFiles").append("='").append(getMolFiles()).append("' ");
        buffer.append("smileStrings").append("='").append(getSmileStrings()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
