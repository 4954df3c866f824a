/*
 * Holds one drug target's identifiers in outside databases, keyed by a primaryId, as a mutable
 * bean with a getter and setter per identifier, and renders it as a debug string or a
 * tab-separated line. Values are stored exactly as given, with no checking, and any of them may be
 * null. As in the annotation record, primaryId is private while the identifiers are protected, and
 * neither text form includes primaryId.
 */
package org.elrotor.external.drugbank;

import java.io.Serializable;

public class DrugbankTargetDbRef implements Serializable {

    /**
     * The record's key; it is set only through a constructor or setPrimaryId.
     */
    private String primaryId;

    protected String uniprotId;
    protected String uniprotName;
    protected String geneBankProteinId;
    protected String geneBankGeneId;
    protected String geneCardId;
    protected String geneAtlasId;
    protected String HGNCId;
    protected String HPRDId;



    /**
     * Leaves every field, key included, null until set.
     */
    public DrugbankTargetDbRef() { 
    }


    /**
     * Sets only the key; every identifier stays null.
     */
    public DrugbankTargetDbRef(String primaryId) { 
        this.primaryId = primaryId;
    }


    /**
     * The parameter order after primaryId is the column order of toTab and of toString.
     */
    public DrugbankTargetDbRef(String primaryId, String uniprotId, String
        uniprotName, String geneBankProteinId, String geneBankGeneId, String
        geneCardId, String geneAtlasId, String HGNCId, String HPRDId) {

    this.primaryId = primaryId;
    this.uniprotId = uniprotId;
    this.uniprotName = uniprotName;
    this.geneBankProteinId = geneBankProteinId;
    this.geneBankGeneId = geneBankGeneId;
    this.geneCardId = geneCardId;
    this.geneAtlasId = geneAtlasId;
    this.HGNCId = HGNCId;
    this.HPRDId = HPRDId;

    }


    public String getPrimaryId() {
        return this.primaryId;
    }


    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }


    public String getUniprotId() {
        return this.uniprotId;
    }


    public void setUniprotId(String uniprotId) {
        this.uniprotId = uniprotId;
    }


    public String getUniprotName() {
        return this.uniprotName;
    }


    public void setUniprotName(String uniprotName) {
        this.uniprotName = uniprotName;
    }


    public String getGeneBankProteinId() {
        return this.geneBankProteinId;
    }


    public void setGeneBankProteinId(String geneBankProteinId) {
        this.geneBankProteinId = geneBankProteinId;
    }


    public String getGeneBankGeneId() {
        return this.geneBankGeneId;
    }


    public void setGeneBankGeneId(String geneBankGeneId) {
        this.geneBankGeneId = geneBankGeneId;
    }


    public String getGeneCardId() {
        return this.geneCardId;
    }


    public void setGeneCardId(String geneCardId) {
        this.geneCardId = geneCardId;
    }


    public String getGeneAtlasId() {
        return this.geneAtlasId;
    }


    public void setGeneAtlasId(String geneAtlasId) {
        this.geneAtlasId = geneAtlasId;
    }


    public String getHGNCId() {
        return this.HGNCId;
    }


    public void setHGNCId(String HGNCId) {
        this.HGNCId = HGNCId;
    }


    public String getHPRDId() {
        return this.HPRDId;
    }


    public void setHPRDId(String HPRDId) {
        this.HPRDId = HPRDId;
    }


    /**
     * Prints the class name, an @ and the hash code in hex, then name='value' for the eight
     * identifiers, for example HGNCId='null' when unset; primaryId is omitted.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(
            " [");
        buffer.append("uniprotId").append("='").append(getUniprotId()).append("' ");
        buffer.append("uniprotName").append("='").append(getUniprotName()).append("' ");
        buffer.append("geneBankProteinId").append("='").append(getGeneBankProteinId()).append(
            "' ");
        buffer.append("geneBankGeneId").append("='").append(getGeneBankGeneId()).append("' ");
        buffer.append("geneCardId").append("='").append(getGeneCardId()).append("' ");
        buffer.append("geneAtlasId").append("='").append(getGeneAtlasId()).append("' ");
        buffer.append("HGNCId").append("='").append(getHGNCId()).append("' ");
        buffer.append("HPRDId").append("='").append(getHPRDId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Emits the eight identifiers as one tab-separated line ending in a newline. Nulls print as
     * the text null and values are not escaped, so a tab inside an identifier would split it
     * across two columns.
     */
    public String toTab() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getUniprotId()).append("\t");
        buffer.append(getUniprotName()).append("\t");
        buffer.append(getGeneBankProteinId()).append("\t");
        buffer.append(getGeneBankGeneId()).append("\t");
        buffer.append(getGeneCardId()).append("\t");
        buffer.append(getGeneAtlasId()).append("\t");
        buffer.append(getHGNCId()).append("\t");
        buffer.append(getHPRDId()).append("\n");
        
        return buffer.toString();
    }

}
