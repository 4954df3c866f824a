/*
 * Holds the descriptive annotation of one drug target, keyed by a primaryId, as a mutable bean
 * with one getter and setter per field, and renders it either as a debug string or as one
 * tab-separated line. Fields are filled either all at once through the full constructor or one by
 * one through the setters, and nothing here checks or normalizes them, so any of them may stay
 * null. The primaryId is kept apart from the annotation fields: it is private while the rest are
 * protected, and neither text form includes it.
 */
package org.elrotor.external.drugbank;

import java.io.Serializable;

public class DrugbankTargetAnnot implements Serializable {

    private String primaryId;

    protected String targetName;
    protected String targetSynonyms;
    protected String geneName;
    protected String GeneralFunction;
    protected String SpecificFunction;
    protected String CellLocation;
    protected String Reaction;
    protected String Pathway;
    /**
     * A Boolean rather than a boolean, so essentiality has a third, unknown state: null when never
     * set, which both text forms print as the text null.
     */
    protected Boolean Essentiality;


    /**
     * Every field, including primaryId, stays null until a setter is called.
     */
    public DrugbankTargetAnnot() { 
    }


    /**
     * Sets only the key; the annotation fields stay null until set.
     */
    public DrugbankTargetAnnot(String primaryId) { 
        this.primaryId = primaryId;
    }


    /**
     * Takes the fields in the same order as the columns of toTab, after the leading primaryId,
     * which toTab leaves out.
     */
    public DrugbankTargetAnnot(String primaryId, String targetName, String
        targetSynonyms, String geneName, String GeneralFunction, String
        SpecificFunction, String CellLocation, String Reaction, String
        Pathway, Boolean Essentiality) {

    this.primaryId = primaryId;
    this.targetName = targetName;
    this.targetSynonyms = targetSynonyms;
    this.geneName = geneName;
    this.GeneralFunction = GeneralFunction;
    this.SpecificFunction = SpecificFunction;
    this.CellLocation = CellLocation;
    this.Reaction = Reaction;
    this.Pathway = Pathway;
    this.Essentiality = Essentiality;

    }


    public String getPrimaryId() {
        return this.primaryId;
    }


    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }


    public String getTargetName() {
        return this.targetName;
    }


    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }


    public String getTargetSynonyms() {
        return this.targetSynonyms;
    }


    public void setTargetSynonyms(String targetSynonyms) {
        this.targetSynonyms = targetSynonyms;
    }


    public String getGeneName() {
        return this.geneName;
    }


    public void setGeneName(String geneName) {
        this.geneName = geneName;
    }


    public String getGeneralFunction() {
        return this.GeneralFunction;
    }


    public void setGeneralFunction(String GeneralFunction) {
        this.GeneralFunction = GeneralFunction;
    }


    public String getSpecificFunction() {
        return this.SpecificFunction;
    }


    public void setSpecificFunction(String SpecificFunction) {
        this.SpecificFunction = SpecificFunction;
    }


    public String getCellLocation() {
        return this.CellLocation;
    }


    public void setCellLocation(String CellLocation) {
        this.CellLocation = CellLocation;
    }


    public String getReaction() {
        return this.Reaction;
    }


    public void setReaction(String Reaction) {
        this.Reaction = Reaction;
    }


    public String getPathway() {
        return this.Pathway;
    }


    public void setPathway(String Pathway) {
        this.Pathway = Pathway;
    }


    public Boolean getEssentiality() {
        return this.Essentiality;
    }


    public void setEssentiality(Boolean Essentiality) {
        this.Essentiality = Essentiality;
    }


    /**
     * Builds the class name, an @ and the hash code in hex, then name='value' pairs for the nine
     * annotation fields; null values appear as the text null, for example geneName='null', and
     * primaryId is not printed.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(
            " [");
        buffer.append("targetName").append("='").append(getTargetName()).append("' ");
        buffer.append("targetSynonyms").append("='").append(getTargetSynonyms()).append("' ");
        buffer.append("geneName").append("='").append(getGeneName()).append("' ");
        buffer.append("GeneralFunction").append("='").append(getGeneralFunction()).append("' ");
        buffer.append("SpecificFunction").append("='").append(getSpecificFunction()).append(
            "' ");
        buffer.append("CellLocation").append("='").append(getCellLocation()).append("' ");
        buffer.append("Reaction").append("='").append(getReaction()).append("' ");
        buffer.append("Pathway").append("='").append(getPathway()).append("' ");
        buffer.append("Essentiality").append("='").append(getEssentiality()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Writes the nine annotation fields as one tab-separated line ending in a newline, in
     * constructor order. Nulls become the text null, and since primaryId is absent, a row cannot
     * be tied back to its record by itself. Nothing is escaped, so a value holding a tab or
     * newline would shift the columns.
     */
    public String toTab() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(getTargetName()).append("\t");
        buffer.append(getTargetSynonyms()).append("\t");
        buffer.append(getGeneName()).append("\t");
        buffer.append(getGeneralFunction()).append("\t");
        buffer.append(getSpecificFunction()).append("\t");
        buffer.append(getCellLocation()).append("\t");
        buffer.append(getReaction()).append("\t");
        buffer.append(getPathway()).append("\t ");
        buffer.append(getEssentiality()).append("\n");

        return buffer.toString();
    }



}
