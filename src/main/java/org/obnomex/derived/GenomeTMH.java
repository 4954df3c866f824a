/*
 * Subtype of GenomeDomainFragment that adds no state.
 */
package org.obnomex.derived;


public class GenomeTMH extends GenomeDomainFragment {


    public GenomeTMH() {
    }

    /**
     * Prints only the class name, hash in hex and empty brackets.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("]");

        return buffer.toString();
    }

}
