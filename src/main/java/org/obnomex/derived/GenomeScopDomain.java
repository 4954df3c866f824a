/*
 * Holds one extra nullable Integer, seqIdentityToStruct, on top of what GenomeDomainFragment
 * provides, with a getter and setter and a toString that reports only that value.
 */
package org.obnomex.derived;


public class GenomeScopDomain extends GenomeDomainFragment {

    protected Integer seqIdentityToStruct;

    public GenomeScopDomain() {
    }

    public Integer getSeqIdentityToStruct() {
        return this.seqIdentityToStruct;
    }

    public void setSeqIdentityToStruct(Integer seqIdentityToStruct) {
        this.seqIdentityToStruct = seqIdentityToStruct;
    }

    /**
     * Only seqIdentityToStruct is printed, not inherited state, so a value of 42 gives
     * "org.obnomex.derived.GenomeScopDomain@<hex> [seqIdentityToStruct='42' ]" and an unset one
     * prints 'null'.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("seqIdentityToStruct").append("='").append(getSeqIdentityToStruct()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
