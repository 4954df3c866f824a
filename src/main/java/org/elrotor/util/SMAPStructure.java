package org.elrotor.util;

import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.StructureComponent;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * SMAP extension for MBT Structure class. 
 */
public class SMAPStructure extends Structure {
    
    /**
     * * key: String scType
     *   value: Vector
     */
    protected Hashtable structureComponents = null;
    
    /**
     * Stays null until setBiologicalUnitInfos is called, and the getter returns it unchanged.
     */
    private Set biologicalUnitInfos = null;
    
    /* returned by getUrlString() */
    private String localUrlString;

    /**
     * The map is kept as given, and a null map makes both component lookups fail with
     * NullPointerException.
     */
    public SMAPStructure(Hashtable structureComponents, String localUrlString) {
        this.structureComponents = structureComponents;
        this.localUrlString = localUrlString;
    }

    @Override
    public String getUrlString() {
        return localUrlString;
    }

    public int getStructureComponentCount(String scType) {
        Vector records = (Vector) structureComponents.get(scType);
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    /**
     * Returns the component at the given index and binds it to this structure.
     */
    public StructureComponent getStructureComponentByIndex(String type, int index) throws IndexOutOfBoundsException,
            IllegalArgumentException {
        // A type with no entry is an IllegalArgumentException here, while
        // getStructureComponentCount reports it as 0; an index outside the Vector fails in
        // elementAt with an IndexOutOfBoundsException.
        Vector records = (Vector) structureComponents.get(type);
        if (records == null) {
            throw new IllegalArgumentException("no records of type " + type);
        }
        StructureComponent structureComponent = (StructureComponent) records.elementAt(index);
        // Each lookup rebinds the component to this structure, so a component object held in the
        // map of more than one structure points at whichever structure fetched it last.
        structureComponent.structure = this;
        return structureComponent;
    }

    /**
     * @return Returns the biologicalUnitInfos.
     */
    public Set getBiologicalUnitInfos() {
        return biologicalUnitInfos;
    }

    /**
     * @param biologicalUnitInfos
     *            The biologicalUnitInfos to set.
     */
    public void setBiologicalUnitInfos(Set biologicalUnitInfos) {
        this.biologicalUnitInfos = biologicalUnitInfos;
    }
}
