/*
 * Serializable multi-field key made of seven nullable values: structId, chainId, ontology, goId,
 * dbReference, taxonomyId and assignedBy. equals and hashCode both use exactly these seven fields,
 * so two keys with the same values are interchangeable in hash-based collections. The fields are
 * mutable and protected, so changing one after the key is stored in a HashMap or HashSet changes
 * its hash and the entry can no longer be found.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class GoAssignPK implements Serializable {

    protected String structId;
    /**
     * Boxed Character, so a single character or null.
     */
    protected Character chainId;
    protected Character ontology;
    protected Integer goId;
    protected String dbReference;
    protected String taxonomyId;
    protected String assignedBy;

    public GoAssignPK() {
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public Character getChainId() {
        return this.chainId;
    }

    public void setChainId(Character chainId) {
        this.chainId = chainId;
    }

    public Character getOntology() {
        return this.ontology;
    }

    public void setOntology(Character ontology) {
        this.ontology = ontology;
    }

    public Integer getGoId() {
        return this.goId;
    }

    public void setGoId(Integer goId) {
        this.goId = goId;
    }

    public String getDbReference() {
        return this.dbReference;
    }

    public void setDbReference(String dbReference) {
        this.dbReference = dbReference;
    }

    public String getTaxonomyId() {
        return this.taxonomyId;
    }

    public void setTaxonomyId(String taxonomyId) {
        this.taxonomyId = taxonomyId;
    }

    public String getAssignedBy() {
        return this.assignedBy;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    /**
     * A subclass instance passes the instanceof test and compares by the same seven fields.
     * Objects.equals treats two nulls as equal, so two freshly built keys with every field null
     * are equal. A null argument returns false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GoAssignPK)) return false;
        GoAssignPK castOther = (GoAssignPK) other;
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(chainId, castOther.chainId)
            && Objects.equals(ontology, castOther.ontology)
            && Objects.equals(goId, castOther.goId)
            && Objects.equals(dbReference, castOther.dbReference)
            && Objects.equals(taxonomyId, castOther.taxonomyId)
            && Objects.equals(assignedBy, castOther.assignedBy);
    }

    /**
     * Hashes the same seven fields in the same order as equals uses, which keeps the
     * equals/hashCode contract: equal keys always give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(structId, chainId, ontology, goId, dbReference, taxonomyId, assignedBy);
    }

    /**
     * Because hashCode is value-based, two equal keys print the same hex after the @, unlike the
     * identity hash shown by records that do not override it.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("ontology").append("='").append(getOntology()).append("' ");
        buffer.append("goId").append("='").append(getGoId()).append("' ");
        buffer.append("dbReference").append("='").append(getDbReference()).append("' ");
        buffer.append("taxonomyId").append("='").append(getTaxonomyId()).append("' ");
        buffer.append("assignedBy").append("='").append(getAssignedBy()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
