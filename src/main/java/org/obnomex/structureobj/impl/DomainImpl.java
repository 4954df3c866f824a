/*
 * A domain annotation that passes its method, id, description and single-letter id to the feature
 * superclass, and keeps the structure and an ordered list of classification nodes. Node lookups
 * scan the list from its start. Species text comes either from the first SCOP node or from
 * setSpecies.
 */
package org.obnomex.structureobj.impl;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.DomainNode;
import org.obnomex.structureobj.Structure;

/**
 * A protein domain annotation on a structure.
 */
public class DomainImpl extends StructureFeatureImpl implements Domain {
    private static final long serialVersionUID = -6426682439063894001L;
    private List domainDescHierarchy;
    private Structure structure;
    private String species = null;

    /**
     * When the method is SCOP, the first node in the
     * hierarchy list is taken as the species and removed.
     */
    public DomainImpl(Structure structure,
                      String method,
                      String id,
                      String description,
                      String singleLetterId,
                      List domainDescriptionHierarchy) {
        super(false,
              "Protein domain assignment",
              method,
              id,
              structure.getStructureId(),
              description,
              singleLetterId);
        this.structure = structure;
        // The caller's list is stored without copying, so removing the species node below also
        // removes it from the caller's list, which must therefore allow removal.
        this.domainDescHierarchy = domainDescriptionHierarchy;
        if (method == "SCOP" && domainDescHierarchy.size() > 0) {
            this.species = ((DomainNode)domainDescHierarchy.remove(0)).getNodeDescription();
        }
    }
    
    /**
     * This constructor sets empty values
     * to the super class constructor fields.
     */
    DomainImpl() {
        // Structure and species stay null, so getStructure returns null and hasSpeciesInfo is
        // false until setSpecies is called.
        super(false,
              "Protein domain assignment",
              "",
              "",
              "",
              "",
              "");
        this.domainDescHierarchy = Collections.EMPTY_LIST;
    }
    
    public boolean addDomainNode(DomainNode dn) {
        return this.domainDescHierarchy.add(dn);
    }
    
    public void setSpecies(String sp) {
        this.species = sp;
    }

    public Iterator domainDescriptionHierarchyIterator() {
        return this.domainDescHierarchy == null ?
            Collections.EMPTY_LIST.iterator() :
            this.domainDescHierarchy.iterator();
    }

    public String getSimpleDomainDescription() {
        // Once a SCOP species node has been removed, the first remaining node gives this
        // description; an empty or null list yields the fixed text.
        return (this.domainDescHierarchy == null ||
                this.domainDescHierarchy.size() == 0) ?
            "no information available" : 
            ((DomainNode)this.domainDescHierarchy.get(0)).getNodeDescription();
    }

    /**
     * Returns the first domain node of the given node type, or null if there is none.
     */
    public DomainNode getDomainDescriptionNode(String nodeType) {
        // Goes through the null-guarded iterator, so a null list yields null; for nodes typed A,
        // B, B the first B is returned.
        for (Iterator i = domainDescriptionHierarchyIterator(); i.hasNext(); ) {
            DomainNode dn = (DomainNode)i.next();
            if (dn.getNodeType().equals(nodeType)) {
                return dn;
            }
        }
       return null;
    }
    
    public boolean hasSpeciesInfo() {
        if (this.species != null) {
            return true;
        }
        return false;
    }
    
    public String getSpecies() {
        return this.species;
    }
    public Structure getStructure() {
        return this.structure;
    }
}
