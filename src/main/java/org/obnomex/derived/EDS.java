/*
 * A serializable record keyed by a structId string with one Character flag. The key can be given
 * at construction or set later, and equals and hashCode are left as identity.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class EDS implements Serializable {

    private String structId;

    /**
     * A boxed Character, so an unset flag is null and toString prints it as null; any character
     * value is accepted.
     */
    protected Character hasEdsData;

    public EDS() {
    }

    public EDS(String structId) {
        this.structId = structId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public Character getHasEdsData() {
        return this.hasEdsData;
    }

    public void setHasEdsData(Character hasEdsData) {
        this.hasEdsData = hasEdsData;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("hasEdsData").append("='").append(getHasEdsData()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
