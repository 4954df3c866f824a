/*
 * Collects clique-level superpositions in a list, alongside one separately stored best
 * superposition, and renders both as text. Entries can be appended one at a time, appended in
 * bulk, or taken over from another alignment by merging. Nothing here chooses the best
 * superposition; the caller must set it. toString prints every list entry in order under a header,
 * then prints the best one only when it is non-null.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SiteGraphAlignment {
    private List _cliqueAlignments = new ArrayList();
    private SiteSuperposition _bestAlignment;
    
    public void addCliqueAlignment(SiteSuperposition align) {
        _cliqueAlignments.add(align);
    }
    
    public void addAllCliqueAlignments(List aligns) {
        _cliqueAlignments.addAll(aligns);
    }
    
    /**
     * Stores the caller's list by reference rather than copying it, so later adds also change that
     * list.
     */
    public void setCliqueAlignments(List aligns) {
        _cliqueAlignments = aligns;
    }
    
    /**
     * Throws IndexOutOfBoundsException for an out-of-range index, and ClassCastException if the
     * raw list was given something other than a SiteSuperposition.
     */
    public SiteSuperposition getCliqueAlignment(int i) {
        return (SiteSuperposition)_cliqueAlignments.get(i);
    }
    
    public List getCliqueAlignments() {
        return _cliqueAlignments;
    }
    
    public Iterator cliqueAlignmentsIterator() {
        return _cliqueAlignments.iterator();
    }
    
    /**
     * Appends the other alignment's entries to this list; the other alignment's best superposition
     * is not carried over, and its own list is left unchanged.
     */
    public void mergeSiteGraphAlignment(SiteGraphAlignment another) {
        addAllCliqueAlignments(another.getCliqueAlignments());
    }
    
    public SiteSuperposition getBestAlignment() {
        return _bestAlignment;
    }
    
    public void setBestAlignment(SiteSuperposition alignment) {
        _bestAlignment = alignment;
    }
    
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("HINGE ALIGNMENTS\n");
        Iterator iter = cliqueAlignmentsIterator();
        while (iter.hasNext()) {
            SiteSuperposition cAlign = (SiteSuperposition)iter.next();
            buff.append(cAlign.toString());
        }
        if (_bestAlignment != null) {
            buff.append("THE BEST ALIGNMENT:\n");
            buff.append(_bestAlignment.toString());          
        }
        return buff.toString();
    }
}
