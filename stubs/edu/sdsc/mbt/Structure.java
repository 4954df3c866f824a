/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * a structure as a table of components (atoms, conformations) read through the abstract
 * lookups; the chain/residue view is built from them once (getStructureMap).
 */
package edu.sdsc.mbt;

public abstract class Structure {
    private StructureMap structureMap;

    public abstract String getUrlString();

    public abstract int getStructureComponentCount(String type);

    public abstract StructureComponent getStructureComponentByIndex(String type, int index);

    public StructureMap getStructureMap() {
        if (structureMap == null) structureMap = new StructureMap(this);
        return structureMap;
    }
}
