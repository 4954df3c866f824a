/*
 * Holds a chain's list of functional site motifs, looks motifs up by site id, and builds a text
 * summary of each motif's kind and residue count. The list is null until setSiteMotifs is called.
 */
package org.elrotor.ontology.funcunit;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.elrotor.ontology.motif.CatSiteMotif;
import org.elrotor.ontology.motif.FuncMotifIfc;
import org.elrotor.ontology.motif.FuncMotifImpl;
import org.elrotor.ontology.motif.LigandSiteMotif;
import org.elrotor.ontology.motif.PocketSiteMotif;

/**
 * Implements the most basic functional unit on a protein chain. 
 * Where this is defined in terms of a set of functional site motifs. 
 *
 */

public class FuncUnitImpl implements FuncUnitIfc, Serializable {
    
    /**
     * A fixed version id, so serialized objects stay readable as long as it is unchanged.
     */
    public static final long serialVersionUID = 100L;
    
    // contains the functional site motifs (ligand, catalytic or pocket)
    protected List<FuncMotifIfc> _siteMotifs = null;


    
	/* (non-Javadoc)
	 * @see org.elrotor.ontology.funcunit.FuncUnitIfc#getSiteMotifs()
	 */
    @Override
	public List getSiteMotifs() {
    	return _siteMotifs;
    }
    

	/* (non-Javadoc)
	 * @see org.elrotor.ontology.funcunit.FuncUnitIfc#setSiteMotifs(java.util.List)
	 */
    @Override
	public void setSiteMotifs(List funcMotifs) {
    	_siteMotifs = funcMotifs;
    }
    
    /**
     * A linear scan that returns the first motif whose site id matches ignoring case, or null when
     * none does. The list must be set, and its entries must be FuncMotifImpl instances.
     */
    public FuncMotifImpl getSiteMotif(String siteId) {
    	
    	Iterator iter = _siteMotifs.iterator();
    	while (iter.hasNext()) {
    		FuncMotifImpl motif = (FuncMotifImpl) iter.next();
    		if (motif.getSiteId().equalsIgnoreCase(siteId)) {
    			return motif;
    		}
    	}
    	return null;
    }

    @Override
    public String toString() {
    	
    	StringBuffer buff = new StringBuffer();
        // Example: a single ligand motif with 5 residues gives "Number of Functional Motifs: 1"
        // and then "Ligand motif: 5 residues", each on its own line.
        buff.append("Number of Functional Motifs: " + _siteMotifs.size() + 
                "\n");

    	Iterator iter = _siteMotifs.iterator();
    	while (iter.hasNext()) {
    	    FuncMotifImpl motif = (FuncMotifImpl) iter.next();
    	    
    	    if (motif instanceof LigandSiteMotif) {
    	        buff.append("Ligand motif: ");
    	    } else if (motif instanceof CatSiteMotif) {
    	        buff.append("Catalytic motif: ");
    	    } else if (motif instanceof PocketSiteMotif) {
    	        buff.append("Pocket motif: ");
    	    } else {
    	        buff.append("Unknown motif: ");
    	    }
    	    buff.append(motif.getMotifIds().size() + " residues\n");
    	}
    	
    	return buff.toString();
    }
}
