package org.elrotor.ontology.funcunit;

import java.util.List;

import org.elrotor.ontology.motif.FuncMotifIfc;

/**
 * Interface for  the most basic functional unit on a protein chain. 
 * Where this is defined in terms of a set of functional sites (or real
 * functional sites).
 *
 */

public interface FuncUnitIfc {

    /**
     * Object type codes select the cache directory in ConformerUnitIO; they must stay distinct.
     */
    public static final int QUERY_OBJECT = 0;
    public static final int TEMPLATE_OBJECT = 1;
    
    /**
     * Returns all the functional motifs currently defined
     * @return
     */
    public List<FuncMotifIfc> getSiteMotifs();
    
    
    /**
     * Set all the functional motifs
     * @param siteMotifs
     */
    public void setSiteMotifs(List siteMotifs);
    

}
