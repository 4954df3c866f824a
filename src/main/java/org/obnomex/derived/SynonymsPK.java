/*
 * Composite key of two Strings, name and alternate, with value-based equals and hashCode, so two
 * instances holding the same pair act as one key in hash-based collections.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class SynonymsPK implements Serializable {

    protected String name;
    protected String alternate;

    public SynonymsPK() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlternate() {
        return this.alternate;
    }

    public void setAlternate(String alternate) {
        this.alternate = alternate;
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test also rejects null, and any SynonymsPK subclass holding the same two
        // values compares equal.
        if (this == other) return true;
        if (!(other instanceof SynonymsPK)) return false;
        SynonymsPK castOther = (SynonymsPK) other;
        return Objects.equals(name, castOther.name)
            && Objects.equals(alternate, castOther.alternate);
    }

    @Override
    public int hashCode() {
        // Null fields count as 0 in Objects.hash: with both null the result is 31*(31*1+0)+0 =
        // 961. Changing a field after the key is stored in a HashSet or HashMap leaves it in the
        // wrong bucket.
        return Objects.hash(name, alternate);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Because hashCode is value-based, equal keys print the same hex part.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("name").append("='").append(getName()).append("' ");
        buffer.append("alternate").append("='").append(getAlternate()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
