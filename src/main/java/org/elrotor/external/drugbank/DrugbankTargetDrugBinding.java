/*
 * Holds one drug–target pairing with its own primary id, and turns it into a debug string or a
 * tab-separated export line.
 */
package org.elrotor.external.drugbank;

import java.io.Serializable;

public class DrugbankTargetDrugBinding implements Serializable {

    /**
     * Set only through the constructors or setPrimaryId, and printed by neither toString nor
     * toTab.
     */
    private String primaryId;

    protected String drugId;
    protected String targetId;



    public DrugbankTargetDrugBinding() { 
    }


    public DrugbankTargetDrugBinding(String primaryId) { 
        this.primaryId = primaryId;
    }


    public DrugbankTargetDrugBinding(String primaryId, String drugId, String targetId) {

    this.primaryId = primaryId;
    this.drugId = drugId;
    this.targetId = targetId;

    }


    public String getPrimaryId() {
        return this.primaryId;
    }


    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }


    public String getDrugId() {
        return this.drugId;
    }


    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }


    public String getTargetId() {
        return this.targetId;
    }


    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex hash comes from Object.hashCode because this class does not override it, so two
        // bindings with equal ids still print different hashes.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(
            " [");
        buffer.append("drugId").append("='").append(getDrugId()).append("' ");
        buffer.append("targetId").append("='").append(getTargetId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Builds one line as drugId, a tab, targetId and a newline; an unset id prints as "null", e.g.
     * drug "D1" with no target gives "D1\tnull\n".
     */
    public String toTab() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getDrugId()).append("\t");
        buffer.append(getTargetId()).append("\n");
        
        return buffer.toString();
    }

}
