/*
 * A GenomeDomainFragment subtype with no extra fields, whose toString hides the inherited values
 * and prints only class name and hash.
 */
package org.obnomex.derived;


public class GenomeLowComplex extends GenomeDomainFragment {


    public GenomeLowComplex() {
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("]");

        return buffer.toString();
    }

}
