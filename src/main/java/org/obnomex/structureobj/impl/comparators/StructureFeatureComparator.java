/*
 * Orders structure features so that each non-genetic feature comes before each genetic one. Within
 * each group it sorts by type, method, id and structure id, and the first key that differs
 * decides.
 */
package org.obnomex.structureobj.impl.comparators;

import java.io.Serializable;
import java.util.Comparator;

import org.obnomex.structureobj.StructureFeature;

public class StructureFeatureComparator implements Comparator, Serializable {

    public static final Comparator comparator = new StructureFeatureComparator();

    private StructureFeatureComparator() {
    }

    public int compare(Object o1, Object o2) {
        int BEFORE = -1;
        int EQUAL = 0;
        int AFTER = 1;

        if (o1 == o2) {
            return EQUAL;
        }

        StructureFeature sf1 = (StructureFeature) o1;
        StructureFeature sf2 = (StructureFeature) o2;

        // genetic features to end
        if (!sf1.isGeneticFeature() && sf2.isGeneticFeature()) {return BEFORE;}
        // When both features are genetic, or both are not, neither return fires and the keys below
        // decide. For example, two genetic features of types "A" and "B" are ordered by type.
        if (sf1.isGeneticFeature() && !sf2.isGeneticFeature()) {return AFTER;}

        int comparison = sf1.getType().compareTo(sf2.getType());
        if (comparison != EQUAL) {
            return comparison;
        }

        comparison = sf1.getMethod().compareTo(sf2.getMethod());
        if (comparison != EQUAL) {
            return comparison;
        }

        comparison = sf1.getId().compareTo(sf2.getId());
        if (comparison != EQUAL) {
            return comparison;
        }

        // Structure id is the last tie-breaker, so features equal on type, method and id still
        // order by their structure.
        comparison = sf1.getStructureId().compareTo(sf2.getStructureId());
        if (comparison != EQUAL) {
            return comparison;
        }

        return EQUAL;
    }
}

//end
