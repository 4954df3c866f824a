/*
 * Inherits every field from GenomeDomainFragment and overrides toString to print just the class
 * name and hash, leaving the inherited values out.
 */
package org.obnomex.derived;


public class GenomePfamDomain extends GenomeDomainFragment {


    public GenomePfamDomain() {
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("]");

        return buffer.toString();
    }

}
