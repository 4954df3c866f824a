/*
 * Holds one association record tying a DerivedStructConfCollection and a Datablock to a parallel
 * flag, a name, a type and a length, as a serializable bean filled through setters.
 * DerivedStructConfFragment links to it alongside a conf and a collection.
 */
package org.obnomex.derived;

import java.io.Serializable;
import org.obnomex.ormapping.Datablock;

public class DerivedStructConfAssociation implements Serializable {

    private Long obj_id;

    /**
     * The setter stores the caller's object itself, so later changes to that collection show
     * through here.
     */
    protected DerivedStructConfCollection collection;
    protected Datablock datablock;
    /**
     * Boolean wrapper, so there are three states: true, false, and null when never set; unboxing a
     * null into a boolean throws NullPointerException.
     */
    protected Boolean is_parallel;
    protected String association_name;
    protected String association_type;
    /**
     * Stored as given; nothing here derives it from the collection's members.
     */
    protected Integer association_length;

    public DerivedStructConfAssociation() {
    }

    public Long getObj_id() {
        return this.obj_id;
    }

    public void setObj_id(Long obj_id) {
        this.obj_id = obj_id;
    }

    public DerivedStructConfCollection getCollection() {
        return this.collection;
    }

    public void setCollection(DerivedStructConfCollection collection) {
        this.collection = collection;
    }

    public Datablock getDatablock() {
        return this.datablock;
    }

    public void setDatablock(Datablock datablock) {
        this.datablock = datablock;
    }

    public Boolean getIs_parallel() {
        return this.is_parallel;
    }

    public void setIs_parallel(Boolean is_parallel) {
        this.is_parallel = is_parallel;
    }

    public String getAssociation_name() {
        return this.association_name;
    }

    public void setAssociation_name(String association_name) {
        this.association_name = association_name;
    }

    public String getAssociation_type() {
        return this.association_type;
    }

    public void setAssociation_type(String association_type) {
        this.association_type = association_type;
    }

    public Integer getAssociation_length() {
        return this.association_length;
    }

    public void setAssociation_length(Integer association_length) {
        this.association_length = association_length;
    }

    @Override
    public String toString() {
        // Prints obj_id and the four scalar values but neither collection nor datablock, e.g.
        // is_parallel='null' for an unset flag.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("obj_id").append("='").append(getObj_id()).append("' ");
        buffer.append("is_parallel").append("='").append(getIs_parallel()).append("' ");
        buffer.append("association_name").append("='").append(getAssociation_name()).append("' ");
        buffer.append("association_type").append("='").append(getAssociation_type()).append("' ");
        buffer.append("association_length").append("='").append(getAssociation_length()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
