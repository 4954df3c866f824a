/*
 * Two-part key of a structure id string and an Integer id, used as the comp_id of MvEntityPolymer.
 * equals and hashCode use both fields through Objects, so nulls are allowed. Two keys match only
 * when both parts match.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class MvEntityPolymerPK implements Serializable {

    protected String structId;
    protected Integer id;

    public MvEntityPolymerPK() {
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MvEntityPolymerPK)) return false;
        MvEntityPolymerPK castOther = (MvEntityPolymerPK) other;
        // The Integer ids are compared with equals, not ==. Ids outside the boxed cache range,
        // such as 1000 and 1000, therefore still match.
        return Objects.equals(structId, castOther.structId)
            && Objects.equals(id, castOther.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(structId, id);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("id").append("='").append(getId()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
