/*
 * Serializable description of one category: its name, class and table names, parent class and
 * table names, a join clause, a display name, a description, an Integer actualRowCount and a list
 * of items. Every value is stored and returned as given with no checks. MetadataItem points back
 * to a category through its own field, but this class never sets that link or fills the list
 * itself.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.List;

public class MetadataCategory implements Serializable {

    private Long objId;

    protected String categoryName;
    protected String className;
    protected String tableName;
    protected String parentClassName;
    protected String parentTableName;
    protected String joinClause;
    protected String displayName;
    protected String description;
    protected Integer actualRowCount;
    /**
     * Raw List, so the compiler does not check what the elements are; readers must cast each
     * element.
     */
    protected List metadataItems;

    public MetadataCategory() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getParentClassName() {
        return this.parentClassName;
    }

    public void setParentClassName(String parentClassName) {
        this.parentClassName = parentClassName;
    }

    public String getParentTableName() {
        return this.parentTableName;
    }

    public void setParentTableName(String parentTableName) {
        this.parentTableName = parentTableName;
    }

    public String getJoinClause() {
        return this.joinClause;
    }

    public void setJoinClause(String joinClause) {
        this.joinClause = joinClause;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getActualRowCount() {
        return this.actualRowCount;
    }

    public void setActualRowCount(Integer actualRowCount) {
        this.actualRowCount = actualRowCount;
    }

    /**
     * Returns the stored list itself, so changes through the result alter this category's
     * contents.
     */
    public List getMetadataItems() {
        return this.metadataItems;
    }

    /**
     * Keeps the caller's list rather than a copy; null is accepted and later returned as null.
     */
    public void setMetadataItems(List metadataItems) {
        this.metadataItems = metadataItems;
    }

    /**
     * Every field except metadataItems is printed, so output size does not grow with the item
     * count and printing a category never walks into its items.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("categoryName").append("='").append(getCategoryName()).append("' ");
        buffer.append("className").append("='").append(getClassName()).append("' ");
        buffer.append("tableName").append("='").append(getTableName()).append("' ");
        buffer.append("parentClassName").append("='").append(getParentClassName()).append("' ");
        buffer.append("parentTableName").append("='").append(getParentTableName()).append("' ");
        buffer.append("joinClause").append("='").append(getJoinClause()).append("' ");
        buffer.append("displayName").append("='").append(getDisplayName()).append("' ");
        buffer.append("description").append("='").append(getDescription()).append("' ");
        buffer.append("actualRowCount").append("='").append(getActualRowCount()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
