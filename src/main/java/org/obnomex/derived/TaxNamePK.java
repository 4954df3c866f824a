/*
 * Three-part composite key made of an Integer taxId and the Strings nameClass and name. Its equals
 * and hashCode compare all three values, so matching keys are interchangeable in hash-based
 * collections.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class TaxNamePK implements Serializable {

    /**
     * taxId is compared with Objects.equals, so Integer values outside the small cached range
     * still compare by value rather than by reference.
     */
    protected Integer taxId;
    protected String nameClass;
    protected String name;

    public TaxNamePK() {
    }

    public Integer getTaxId() {
        return this.taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    public String getNameClass() {
        return this.nameClass;
    }

    public void setNameClass(String nameClass) {
        this.nameClass = nameClass;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaxNamePK)) return false;
        TaxNamePK castOther = (TaxNamePK) other;
        return Objects.equals(taxId, castOther.taxId)
            && Objects.equals(nameClass, castOther.nameClass)
            && Objects.equals(name, castOther.name);
    }

    @Override
    public int hashCode() {
        // All three parts feed Objects.hash in order; with every part null the result is
        // 31*(31*(31*1+0)+0)+0 = 29791. Changing a part after the key is stored in a hash
        // collection leaves it where lookups cannot find it.
        return Objects.hash(taxId, nameClass, name);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("taxId").append("='").append(getTaxId()).append("' ");
        buffer.append("nameClass").append("='").append(getNameClass()).append("' ");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
