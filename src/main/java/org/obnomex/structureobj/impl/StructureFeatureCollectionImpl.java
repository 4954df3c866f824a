/*
 * Holds the features of one structure component in a single sorted set and answers lookups, counts
 * and iterations over them. Narrower queries (genetic flag, then type, then method, then id) are
 * answered by building key features whose unspecified fields hold sentinel values and taking a
 * subSet or tailSet between them, so every query depends on StructureFeatureComparator's ordering.
 * Callers add features first and then call allComponentsAdded, which freezes the set. Convenience
 * methods fix the type and method strings for domains, disulphide bonds and secondary structure,
 * and the lists of available domain and secondary-structure methods are computed once and then
 * cached.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.StructureFeatureCollection;
import org.obnomex.structureobj.exceptions.StructureObjException;
import org.obnomex.structureobj.impl.comparators.StructureFeatureComparator;

public class StructureFeatureCollectionImpl
implements StructureFeatureCollection, Serializable {
	
	/**
	 * Every range query below depends on this comparator's ordering; the field is replaced by an
	 * unmodifiable view once allComponentsAdded runs.
	 */
	private SortedSet features = new TreeSet(StructureFeatureComparator.comparator);
    private StructureComponent component;

    /**
     * Package-private; the component is only stored here.
     */
    StructureFeatureCollectionImpl(StructureComponent sc) {
        this.component = sc; 
    }

    //selects the range of features matching the given keys by using
    //sentinel-valued features as the lower and upper bounds of a subSet
    private SortedSet getFeatures(boolean isGenetic) {
        StructureFeatureImpl start = new StructureFeatureImpl(isGenetic);
        // end is copied before start is inverted, so end keeps the sorts-last sentinels as the
        // upper bound while start, once inverted, becomes the lower bound; inverting before
        // copying would give two identical bounds and an empty range.
        StructureFeatureImpl end = new StructureFeatureImpl(start);
        start.invertAllSentinels();
        // subSet returns a live view that excludes end itself, so counts and iterators reflect
        // features added later until the set is frozen.
        return features.subSet(start, end);
    }

    private SortedSet getFeatures(boolean isGenetic, String type) {
        // Same bounding pattern as above, with type fixed and only method, id and the rest left as
        // sentinels.
        StructureFeatureImpl start = new StructureFeatureImpl(isGenetic, type);
        StructureFeatureImpl end = new StructureFeatureImpl(start);
        start.invertAllSentinels();
        return features.subSet(start, end);
    }

    private SortedSet getFeatures(boolean isGenetic, String type, String method) {
        // Same pattern with type and method fixed, so the range holds every id for that pair.
        StructureFeatureImpl start = new StructureFeatureImpl(isGenetic, type, method);
        StructureFeatureImpl end = new StructureFeatureImpl(start);
        start.invertAllSentinels();
        return features.subSet(start, end);
    }
    
    public void add(StructureFeature feature) {
    	features.add(feature);
    }
    
    public void allComponentsAdded() {
    	// After this, add throws UnsupportedOperationException; it should run before the cached
    	// method sets are first built, since those are never recomputed.
    	features = Collections.unmodifiableSortedSet(features);
    }
    
    public Iterator featuresIterator(boolean isGenetic, String type) {
        return getFeatures(isGenetic, type).iterator();
    }

    public Iterator featuresIterator(boolean isGenetic, String type, String method) {
        return getFeatures(isGenetic, type, method).iterator();
    }


    public Iterator featuresIterator(boolean isGenetic) {
        return getFeatures(isGenetic).iterator();
    }

    public StructureFeature getFeature(boolean isGenetic, String type, String method, String id) {
        StructureFeatureImpl theFeature = 
            new StructureFeatureImpl(isGenetic, type, method, id);
        // The key carries the real id and sentinels only in the remaining fields, so tailSet
        // starts at the exact feature if it is present.
        theFeature.invertAllSentinels();
        SortedSet intermediate = 
        	features.tailSet(theFeature);
        // If no feature sorts at or after the key, first() throws NoSuchElementException rather
        // than StructureObjException.
        StructureFeature theResult = (StructureFeature)intermediate.first();
        //if there is no exact match, tailSet().first() returns the next
        //feature in the Set. So I have to check for this case:
        if(!theResult.equals(theFeature)) { 
            // The match test uses equals, which compares only id, method, type and the genetic
            // flag.
            throw new StructureObjException("" +
                                            "Cannot find feature "+theFeature);
		}
		return theResult;
    }

    public int getFeatureCount(boolean isGenetic, String type) {
        return getFeatures(isGenetic, type).size();
    }

    public int getFeatureCount(boolean isGenetic, String type, String method) {
        return getFeatures(isGenetic, type, method).size();
    }

    public int getFeatureCount(boolean isGenetic) {
        return getFeatures(isGenetic).size();
    }

    /**
     * returns an iterator over ALL features
     **/
    public Iterator featuresIterator() {
        return features.iterator();
    }
    
    public Iterator iterator() {
        return featuresIterator();
    }

    public String toString() {
        return features.toString();
    }

    //proxies to simplify some commonly used types of feature

    public int getDomainCount() {
        // With no method given, domain queries use "SCOP"; secondary-structure queries below use
        // "Author-assigned" in the same way.
        return getDomainCount("SCOP");
    }

    public int getDomainCount(String method) {
        return getFeatureCount(false, "Protein domain assignment", method);
    }

    public int getDisulphideCount() {
        return getFeatureCount(false, "Disulphide bond", "Derived");
    }

    public int getSecondaryStructureCount() {
        return getSecondaryStructureCount("Author-assigned");
    }

    public int getSecondaryStructureCount(String method) {
        return getFeatureCount(false, "Secondary structure assignment", method);
    }

    public Iterator domainIterator() {
        return domainIterator("SCOP");
    }

    public Iterator domainIterator(String method) {
        return featuresIterator(false, "Protein domain assignment", method);
    }

    public Iterator disulphideIterator() {
        return featuresIterator(false, "Disulphide bond", "Derived");
    }

    public Iterator secondaryStructureIterator() {
        return secondaryStructureIterator("Author-assigned");
    }

    public Iterator secondaryStructureIterator(String method) {
        return featuresIterator(false, "Secondary structure assignment", method);
    }

    public Domain getDomain(String domainId) {
        return getDomain("SCOP", domainId);
    }

    public Domain getDomain(String method, String domainId) {
        StructureFeature sf = getFeature(false, "Protein domain assignment", method, domainId);
        // A marker feature or a non-Domain feature in the domain range both give the
        // NO_DOMAIN_FEATURE marker rather than a cast failure.
        if(sf == Feats.NO_FEATURE) {
            return Feats.NO_DOMAIN_FEATURE;
        } else if (!(sf instanceof Domain)) {
            return Feats.NO_DOMAIN_FEATURE;
        } else {
            return (Domain)sf;
        }

    }

    public Iterator domainMethodIterator() {
    	return getAvailableDomainMethods().iterator();
    }
    
    private Set availableDomainMethods = null;
    
    public Set getAvailableDomainMethods() {
        // Built on first call only, so methods whose features are added afterwards are not seen.
        if(availableDomainMethods == null) {
            availableDomainMethods = new LinkedHashSet();
            String dm = null;
            Iterator i = Feats.DOMAIN_METHODS.iterator();
            while(i.hasNext()) {
                dm = (String)i.next();
                // Iterating Feats.DOMAIN_METHODS into a LinkedHashSet keeps its order, and
                // getDefaultDomainMethod relies on that order.
                if(hasDomainsFromMethod(dm)) {
                    availableDomainMethods.add(dm);
                }
            }
            availableDomainMethods = Collections.unmodifiableSet(availableDomainMethods);
        }
        return availableDomainMethods;
    }
    
    public Set getDisabledDomainMethods() {
    	// A new set on each call: all known methods in Feats order minus the cached available
    	// ones; callers may change it freely.
    	Set disabledMethods = new LinkedHashSet(Feats.DOMAIN_METHODS);
    	disabledMethods.removeAll(getAvailableDomainMethods());

    	return disabledMethods;
    }
    
    public boolean hasDomainsFromMethod(String methodName) {
        return !(getFeatures(false, "Protein domain assignment", methodName).isEmpty());
    }

    public String getDefaultDomainMethod() {
        Iterator i = domainMethodIterator();
        if(i.hasNext()) {
            // The first available method in Feats.DOMAIN_METHODS order is the default; with none,
            // the string "none" is returned rather than null.
            return (String)i.next();
        } else {
            return "none";
        }
    }
    
    public String getDefaultSecondaryStructureMethod() {
        Iterator i = secondaryStructureMethodIterator();
        if(i.hasNext()) {
            return (String)i.next();
        } else {
            // Unlike the domain default, no available method gives null.
            return null;
        }
    }

    
    public Iterator secondaryStructureMethodIterator() {
       	return getAvailableSSmethods().iterator();
    }
    
    private Set availableSSmethods = null;
    
    private Set getAvailableSSmethods() {
        // Cached the same way as the domain methods, so it reflects only the features present at
        // the first call.
        if(availableSSmethods == null) {
            availableSSmethods = new LinkedHashSet();
            Iterator i = Feats.SS_METHODS.iterator();
            while(i.hasNext()) {
                String ssmethod = (String)i.next();
                if(hasSecondaryStructureFromMethod(ssmethod)) {
                    availableSSmethods.add(ssmethod);
                }
            }
        }
    	return availableSSmethods;
    }

    public boolean hasSecondaryStructureFromMethod(String method) {
        return !(getFeatures(false, "Secondary structure assignment", method).isEmpty());
    }
}
