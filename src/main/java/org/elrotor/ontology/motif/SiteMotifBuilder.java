/*
 * Base for site motif builders; optionally keeps a StructureMap given at construction.
 */
package org.elrotor.ontology.motif;

import edu.sdsc.mbt.StructureMap;

public class SiteMotifBuilder {
   
    private StructureMap _structMap = null;
   
    public SiteMotifBuilder() {
    }
    
    public SiteMotifBuilder(StructureMap structMap) {
        _structMap = structMap;
    }
}
