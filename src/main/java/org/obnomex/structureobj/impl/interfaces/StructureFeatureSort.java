/*
 * Exposes feature type, method, id, fragment count and genetic flag for sorting features.
 */
package org.obnomex.structureobj.impl.interfaces;

public interface StructureFeatureSort {

    String getType();

    String getMethod();

    String getId();

    int getFragmentCount();

    boolean isGeneticFeature();

}// end interface StructureFeatureSort
