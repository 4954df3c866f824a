/*
 * Keeps the domains of one gene sorted by peptide id and start position through TreeSet natural
 * ordering, and prints them as a block: a ">" line with the gene id, one line per domain, then a
 * dashed separator.
 */
package org.obnomex.util.funcdist;

import java.util.Iterator;
import java.util.TreeSet;

public class DomainSet extends TreeSet {

    private String _geneId;

    public DomainSet() {
    }

    public DomainSet(String id) {
        _geneId = id;
    }

    /**
     * @return Returns the geneId.
     */
    public String getGeneId() {
        return _geneId;
    }

    /**
     * @param id The geneId to set.
     */
    public void setGeneId(String id) {
        _geneId = id;
    }
    
    public String toString() {
        StringBuffer buff = new StringBuffer();    
        buff.append(">" + _geneId + "\n");
        Iterator iter = iterator();
        while (iter.hasNext()) {  
                // Every element must be a Domain, or this cast fails.
                Domain element = (Domain)iter.next();
                buff.append(element.toString());
        }
        buff.append("-------------------\n");
        return buff.toString();
    }
}
