/*
 * Stores a pubmed id with a keywords string and a set of citations. There is no behavior beyond
 * the accessors and toString.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Set;

public class Pubmed implements Serializable {

    private Integer pubmedId;

    protected String keywords;
    /**
     * This is a raw Set with no element type, so callers must cast its elements. The setter keeps
     * the passed set itself, so later changes to that set show here.
     */
    protected Set citations;

    public Pubmed() {
    }

    public Integer getPubmedId() {
        return this.pubmedId;
    }

    public void setPubmedId(Integer pubmedId) {
        this.pubmedId = pubmedId;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Set getCitations() {
        return this.citations;
    }

    public void setCitations(Set citations) {
        this.citations = citations;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("pubmedId").append("='").append(getPubmedId()).append("' ");
        buffer.append("keywords").append("='").append(getKeywords()).append("' ");
        // citations is not printed. Only the id and keywords appear, so toString never walks the
        // set.
        buffer.append("]");

        return buffer.toString();
    }

}
