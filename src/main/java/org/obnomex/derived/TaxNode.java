/*
 * Serializable bean for one node of a taxonomy: an Integer taxId, the parent's id, rank and
 * several Strings, plus object references to a TaxDivision and two TaxGeneticCode entries. The
 * parent is held only as an Integer id, not as a TaxNode, so walking up the tree means looking up
 * each parentTaxId elsewhere. Every field is a nullable wrapper or reference set through its own
 * setter, with no checks linking one field to another.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class TaxNode implements Serializable {

    /**
     * Private identifier; every other field is protected and reachable from subclasses directly.
     */
    private Integer taxId;

    /**
     * Stored as a bare Integer, not a TaxNode reference, so no object graph links a node to its
     * parent and serializing one node does not pull in its ancestors.
     */
    protected Integer parentTaxId;
    protected String rank;
    protected String emblCode;
    /**
     * Held as a full TaxDivision object, so serializing a node also serializes the division it
     * points to; toString leaves it out.
     */
    protected TaxDivision division;
    /**
     * The flag fields are Integer values, not booleans; nothing here limits them to 0 or 1, and
     * null is allowed.
     */
    protected Integer inheritedDivisionFlag;
    /**
     * Same type as mitochondrialGeneticCode; the two are independent references and either may be
     * null.
     */
    protected TaxGeneticCode geneticCode;
    protected Integer inheritedGeneticCodeFlag;
    protected TaxGeneticCode mitochondrialGeneticCode;
    protected Integer inheritedMitochondrialGeneticCodeFlag;
    protected Integer genbankHiddenFlag;
    protected Integer hiddenSubtreeRootFlag;
    protected String comments;
    protected String scientificName;

    public TaxNode() {
    }

    public Integer getTaxId() {
        return this.taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    public Integer getParentTaxId() {
        return this.parentTaxId;
    }

    public void setParentTaxId(Integer parentTaxId) {
        this.parentTaxId = parentTaxId;
    }

    public String getRank() {
        return this.rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getEmblCode() {
        return this.emblCode;
    }

    public void setEmblCode(String emblCode) {
        this.emblCode = emblCode;
    }

    public TaxDivision getDivision() {
        return this.division;
    }

    public void setDivision(TaxDivision division) {
        this.division = division;
    }

    public Integer getInheritedDivisionFlag() {
        return this.inheritedDivisionFlag;
    }

    public void setInheritedDivisionFlag(Integer inheritedDivisionFlag) {
        this.inheritedDivisionFlag = inheritedDivisionFlag;
    }

    public TaxGeneticCode getGeneticCode() {
        return this.geneticCode;
    }

    public void setGeneticCode(TaxGeneticCode geneticCode) {
        this.geneticCode = geneticCode;
    }

    public Integer getInheritedGeneticCodeFlag() {
        return this.inheritedGeneticCodeFlag;
    }

    public void setInheritedGeneticCodeFlag(Integer inheritedGeneticCodeFlag) {
        this.inheritedGeneticCodeFlag = inheritedGeneticCodeFlag;
    }

    public TaxGeneticCode getMitochondrialGeneticCode() {
        return this.mitochondrialGeneticCode;
    }

    public void setMitochondrialGeneticCode(TaxGeneticCode mitochondrialGeneticCode) {
        this.mitochondrialGeneticCode = mitochondrialGeneticCode;
    }

    public Integer getInheritedMitochondrialGeneticCodeFlag() {
        return this.inheritedMitochondrialGeneticCodeFlag;
    }

    public void setInheritedMitochondrialGeneticCodeFlag(Integer inheritedMitochondrialGeneticCodeFlag) {
        this.inheritedMitochondrialGeneticCodeFlag = inheritedMitochondrialGeneticCodeFlag;
    }

    public Integer getGenbankHiddenFlag() {
        return this.genbankHiddenFlag;
    }

    public void setGenbankHiddenFlag(Integer genbankHiddenFlag) {
        this.genbankHiddenFlag = genbankHiddenFlag;
    }

    public Integer getHiddenSubtreeRootFlag() {
        return this.hiddenSubtreeRootFlag;
    }

    public void setHiddenSubtreeRootFlag(Integer hiddenSubtreeRootFlag) {
        this.hiddenSubtreeRootFlag = hiddenSubtreeRootFlag;
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getScientificName() {
        return this.scientificName;
    }

    public void setScientificName(String scientificName) {
        this.scientificName = scientificName;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Prints every scalar field but skips division, geneticCode and mitochondrialGeneticCode,
        // so the output never includes the nested objects' own toString text and stays one flat
        // line regardless of what those objects hold.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("taxId").append("='").append(getTaxId()).append("' ");
        buffer.append("parentTaxId").append("='").append(getParentTaxId()).append("' ");
        buffer.append("rank").append("='").append(getRank()).append("' ");
        buffer.append("emblCode").append("='").append(getEmblCode()).append("' ");
        buffer.append("inheritedDivisionFlag").append("='").append(getInheritedDivisionFlag()).append("' ");
        buffer.append("inheritedGeneticCodeFlag").append("='").append(getInheritedGeneticCodeFlag()).append("' ");
        buffer.append("inheritedMitochondrialGeneticCodeFlag").append("='").append(getInheritedMitochondrialGeneticCodeFlag()).append("' ");
        buffer.append("genbankHiddenFlag").append("='").append(getGenbankHiddenFlag()).append("' ");
        buffer.append("hiddenSubtreeRootFlag").append("='").append(getHiddenSubtreeRootFlag()).append("' ");
        buffer.append("comments").append("='").append(getComments()).append("' ");
        buffer.append("scientificName").append("='").append(getScientificName()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
