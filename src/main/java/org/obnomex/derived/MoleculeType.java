/*
 * Records three Character flags for one structure id, for protein, DNA and RNA content. Unlike
 * most records here, it has a constructor that sets the id. That constructor leaves the flags null
 * until their setters run. There is no equals or hashCode override, so instances compare by
 * identity.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class MoleculeType implements Serializable {

    private String structId;

    /**
     * Each flag is boxed and may be null. Unboxing an unset flag to char throws
     * NullPointerException.
     */
    protected Character containsProtein;
    protected Character containsDna;
    protected Character containsRna;

    public MoleculeType() {
    }

    /**
     * Sets only structId. Readers see null for each of the three flags until it is set.
     */
    public MoleculeType(String structId) {
        this.structId = structId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public Character getContainsProtein() {
        return this.containsProtein;
    }

    public void setContainsProtein(Character containsProtein) {
        this.containsProtein = containsProtein;
    }

    public Character getContainsDna() {
        return this.containsDna;
    }

    public void setContainsDna(Character containsDna) {
        this.containsDna = containsDna;
    }

    public Character getContainsRna() {
        return this.containsRna;
    }

    public void setContainsRna(Character containsRna) {
        this.containsRna = containsRna;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("containsProtein").append("='").append(getContainsProtein()).append("' ");
        buffer.append("containsDna").append("='").append(getContainsDna()).append("' ");
        buffer.append("containsRna").append("='").append(getContainsRna()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
