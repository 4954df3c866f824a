/*
 * A serializable record linking a structure id to a disease string and a category string under a
 * long key. It holds values only; no field is validated.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class StructDisease implements Serializable {

    private Long objId;

    protected String structId;
    /**
     * Holds exactly one disease and one category, so a structure with several needs several
     * instances.
     */
    protected String disease;
    protected String diseaseCategory;

    public StructDisease() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getDisease() {
        return this.disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getDiseaseCategory() {
        return this.diseaseCategory;
    }

    public void setDiseaseCategory(String diseaseCategory) {
        this.diseaseCategory = diseaseCategory;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // The hex is the identity hash, as hashCode is not overridden here.
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("disease").append("='").append(getDisease()).append("' ");
        buffer.append("diseaseCategory").append("='").append(getDiseaseCategory()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
