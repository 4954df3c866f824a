/*
 * Serializable record pairing a TaxNamePK composite key, stored in comp_key, with a String
 * uniqueName.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class TaxName implements Serializable {

    /**
     * Named comp_key here but comp_id in Synonyms; the accessors follow suit as getComp_key and
     * setComp_key.
     */
    private TaxNamePK comp_key;

    protected String uniqueName;

    public TaxName() {
    }

    public TaxNamePK getComp_key() {
        return this.comp_key;
    }

    public void setComp_key(TaxNamePK comp_key) {
        this.comp_key = comp_key;
    }

    public String getUniqueName() {
        return this.uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // The key prints through TaxNamePK.toString, so taxId, nameClass and name appear nested
        // inside this output.
        buffer.append("comp_key").append("='").append(getComp_key()).append("' ");
        buffer.append("uniqueName").append("='").append(getUniqueName()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
