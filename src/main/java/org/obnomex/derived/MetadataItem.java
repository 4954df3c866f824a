/*
 * Serializable description of one item within a MetadataCategory: its names, data type,
 * description, min and max values held as strings, an Integer length and non-null count, and
 * Double standard deviation and mean. Values are stored as given, and nothing here checks that min
 * is at most max or that the statistics agree with each other.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class MetadataItem implements Serializable {

    private Long objId;

    /**
     * Reference to the owning category; setting it does not add this item to that category's
     * metadataItems list.
     */
    protected MetadataCategory metadataCategory;
    protected String itemName;
    protected String fieldName;
    protected String javaName;
    protected String dataType;
    protected String description;
    /**
     * Held as text, so min and max compare as strings unless parsed using dataType.
     */
    protected String acutalMinValue;
    protected String acutalMaxValue;
    protected Integer dataLength;
    protected Integer nonNullCount;
    /**
     * Boxed Double, so null stands apart from any numeric value, including 0.0.
     */
    protected Double standardDeviation;
    protected Double arithmeticMean;

    public MetadataItem() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public MetadataCategory getMetadataCategory() {
        return this.metadataCategory;
    }

    public void setMetadataCategory(MetadataCategory metadataCategory) {
        this.metadataCategory = metadataCategory;
    }

    public String getItemName() {
        return this.itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getJavaName() {
        return this.javaName;
    }

    public void setJavaName(String javaName) {
        this.javaName = javaName;
    }

    public String getDataType() {
        return this.dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAcutalMinValue() {
        return this.acutalMinValue;
    }

    public void setAcutalMinValue(String acutalMinValue) {
        this.acutalMinValue = acutalMinValue;
    }

    public String getAcutalMaxValue() {
        return this.acutalMaxValue;
    }

    public void setAcutalMaxValue(String acutalMaxValue) {
        this.acutalMaxValue = acutalMaxValue;
    }

    public Integer getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(Integer dataLength) {
        this.dataLength = dataLength;
    }

    public Integer getNonNullCount() {
        return this.nonNullCount;
    }

    public void setNonNullCount(Integer nonNullCount) {
        this.nonNullCount = nonNullCount;
    }

    /**
     * May return null; unboxing into a double throws NullPointerException.
     */
    public Double getStandardDeviation() {
        return this.standardDeviation;
    }

    public void setStandardDeviation(Double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }

    public Double getArithmeticMean() {
        return this.arithmeticMean;
    }

    public void setArithmeticMean(Double arithmeticMean) {
        this.arithmeticMean = arithmeticMean;
    }

    /**
     * metadataCategory is left out, so printing an item does not print its category; the
     * statistics print through Double.toString, for example 2.5 as '2.5' and an unset value as
     * 'null'.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("itemName").append("='").append(getItemName()).append("' ");
        buffer.append("fieldName").append("='").append(getFieldName()).append("' ");
        buffer.append("javaName").append("='").append(getJavaName()).append("' ");
        buffer.append("dataType").append("='").append(getDataType()).append("' ");
        buffer.append("description").append("='").append(getDescription()).append("' ");
        buffer.append("acutalMinValue").append("='").append(getAcutalMinValue()).append("' ");
        buffer.append("acutalMaxValue").append("='").append(getAcutalMaxValue()).append("' ");
        buffer.append("dataLength").append("='").append(getDataLength()).append("' ");
        buffer.append("nonNullCount").append("='").append(getNonNullCount()).append("' ");
        buffer.append("standardDeviation").append("='").append(getStandardDeviation()).append("' ");
        buffer.append("arithmeticMean").append("='").append(getArithmeticMean()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
