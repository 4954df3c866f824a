/*
 * Represents one structure feature, keyed by a genetic flag, type, method and id, that spans an
 * ordered set of fragments. Residues, chains, entities, counts and the sequence are all derived by
 * walking those fragments, usually into fresh sorted sets. Package-private constructors fill the
 * missing key fields with Constants.SORTS_LAST_STR, and invertAllSentinels rewrites them, so the
 * collection can use these objects as range bounds. Equality and hashing use only the four key
 * fields, ignoring structure id, description and fragments.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.structureobj.Fragment;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.StructureFeatureCollection;
import org.obnomex.structureobj.exceptions.StructureObjException;
import org.obnomex.structureobj.impl.comparators.AtomFirstStructureComponentComparator;
import org.obnomex.structureobj.impl.comparators.FragmentComparator;
import org.obnomex.structureobj.impl.comparators.StructFirstStructureComponentComparator;
import org.obnomex.structureobj.impl.util.HashCodeUtil;

public class StructureFeatureImpl implements StructureFeature, Serializable {
        
    private boolean isGenetic;
    private String type;
    private String method;
    private String id;
    private String singleLetterId;
    
    private String structId;
    private String description;
    
    
    /**
     * Whether two fragments count as duplicates is decided by FragmentComparator, not by equals.
     */
    private TreeSet fragments = new TreeSet(FragmentComparator.comparator);
    
    
    
    public StructureFeatureImpl(boolean isGenetic, String type, String method, String id, 
    		String structId, String description, String singleLetterId) {
    	super();
    	this.structId = structId;
    	this.type = type;
    	this.method = method;
    	this.id = id;
    	this.isGenetic = isGenetic;
    	this.description = description;
    	this.singleLetterId = singleLetterId;
    	
    }

    //useful for comparing
    StructureFeatureImpl(boolean isGenetic) {
    	// Every descriptive field is a sentinel here, so the object only marks a boundary for the
    	// given genetic flag; the overloads below fix progressively more leading fields.
    	this(isGenetic,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR);
    }
    
    StructureFeatureImpl(boolean isGenetic, String type) {
    	this(isGenetic,type, 
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR);
    }

    StructureFeatureImpl(boolean isGenetic, String type, String method) {
    	this(isGenetic,type, method,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR);
    }
    
    StructureFeatureImpl(boolean isGenetic, String type, String method, String id) {
    	this(isGenetic,type,method,id,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR,
    			Constants.SORTS_LAST_STR);
    }

    StructureFeatureImpl(StructureFeature f) {
        // Copies the seven descriptive values but no fragments, giving a key equal to f under
        // equals.
        this(f.isGeneticFeature(),f.getType(),f.getMethod(),f.getId(),
             f.getStructureId(),f.getDescription(),f.getSingleLetterId());
    }
    
    public Iterator fragmentsIterator() { return fragments.iterator(); }
    
    public boolean contains(StructureComponent sc) {
        Iterator i = fragments.iterator();
        while(i.hasNext()) {
            Fragment f = (Fragment)(i.next());
            // A component matches if it is one of the fragments itself, or if any fragment reports
            // containing it.
            if(f == sc || f.contains(sc)) {
                return true;
            }
        }
        return false;
    }
    
    
    public String getType() { return type; }
    
    public String getMethod() { return method; }
    
    public String getId() { return id; }

    public int getFragmentCount() { return fragments.size(); }

    
    public boolean isGeneticFeature() { return isGenetic; }
    
    public Iterator residueIterator() { return getResidues().iterator(); }
    
    public SortedSet getResidues() {
    	// A fresh set on each call; residues held by several fragments collapse into one entry
    	// under the comparator.
    	SortedSet residues = new TreeSet(StructFirstStructureComponentComparator.comparator);
    	Iterator i = fragmentsIterator();
    	while(i.hasNext()) {
    		// Requires each fragment to be a FragmentImpl, otherwise the cast throws
    		// ClassCastException.
    		residues.addAll(((FragmentImpl)i.next()).getResidues());
    	}
    	return residues;
    	
    }
    
    public Iterator chainsIterator() { return getChains().iterator(); }
    
    public SortedSet getChains() {
    	SortedSet chains = new TreeSet(AtomFirstStructureComponentComparator.comparator);
    	Iterator i = fragmentsIterator();
    	while(i.hasNext()) {
    		// One entry per distinct chain under the comparator, however many fragments share it.
    		chains.add(((Fragment)i.next()).getChain());
    	}
    	return chains;
    }
    
    public Iterator entityIterator() { return getEntities().iterator(); }
    
    public SortedSet getEntities() {
    	SortedSet entity = new TreeSet(AtomFirstStructureComponentComparator.comparator);
    	Iterator i = fragmentsIterator();
    	while(i.hasNext()) {
    		entity.add(((Fragment)i.next()).getEntity());
    	}
    	return entity;
    }
    
    
    public Iterator iterator() {
        return fragmentsIterator();
    }
    
    public int getSize() {
        return fragments.size();
    }
    
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return Returns the structId.
	 */
	public String getStructureId() {
		return structId;
	}

    public int getResidueCount() {
        int result = 0;
        Iterator i = fragmentsIterator();
        while(i.hasNext()) {
            // Sums fragment sizes without removing overlap, so it can exceed getResidues().size()
            // when fragments share residues.
            result += ((Fragment)i.next()).getSize();
		}
		return result;
    }

	/**
	 * not implemented yet
	 */
	public int getChainCount() {
		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * not implemented yet
	 */
	public int getEntityCount() {
		throw new UnsupportedOperationException("Not implemented");
	}

    void invertAllSentinels() {
    	// Mutates key fields, so it is meant for bound objects; changing them on a feature already
    	// inside a sorted set would break that set's order. isGenetic and singleLetterId are left
    	// untouched.
    	type = Constants.invert(type);
    	method = Constants.invert(method);
    	id = Constants.invert(id);
    	description = Constants.invert(description);
    	structId = Constants.invert(structId);
	}
    
    public void addFragment(Fragment f) {
        // TreeSet.add returns false when the comparator finds an equal fragment, which is turned
        // into an exception instead of being ignored.
        if(fragments.add(f) == false) {
            throw new StructureObjException("Tried to add fragment " +
                                            f.toString() + " to feature " + this.toString() +
                                            " but it was already there!");
        }
    }
    
    public String toString() {
        String separator = "-";
        // With isGenetic false, type "Disulphide bond", method "Derived", id "1" and two fragments
        // this yields "nongenetic-Disulphide bond-Derived-1-numfrags: 2".
        StringBuffer sb = new StringBuffer(isGenetic ? "" : "non").append("genetic");
        sb.append(separator).append(type);
        sb.append(separator).append(method);
        sb.append(separator).append(id);
        sb.append(separator).append("numfrags: "+getFragmentCount());
        return sb.toString();
    }
    
    public String getSingleLetterId() {
    	return this.singleLetterId;
    }

    //slow implementation
	public Fragment getFragment(Residue r) {
		// A linear scan that returns the first fragment, in comparator order, containing r, or
		// null if none does.
		Iterator i = fragmentsIterator();
		while(i.hasNext()) {
			Fragment f = (Fragment)i.next();
			if(f.contains(r)) {
				return f;
			}
		}
		return null;
	}
	
	private String sequence = null;
	public String getSequence() {
		// Built once by concatenating fragment sequences in comparator order; fragments added
		// after the first call are not reflected.
		if(this.sequence == null) {
			Iterator i = fragmentsIterator();
			StringBuffer sb = new StringBuffer();
			while(i.hasNext()) {
				Fragment f = (Fragment)i.next();
				sb.append(f.getSequence());
			}
			this.sequence = (sb.toString());
		}
		return this.sequence;
	}

	public int getSegmentCount() {
		return getFragmentCount();
	}

	public boolean hasMultipleSegments() {
		// True only for two or more fragments; zero or one gives false.
		if(getSegmentCount() > 1) 
			return true;
		else 
			return false;
	}
	public boolean equals(Object arg0) {
		StructureFeature theOther = null;
		if(this == arg0) {
			return true;
		}
		
		if(arg0 instanceof StructureFeature) {
			theOther = (StructureFeature)arg0;
			// Calls equals on this object's fields, so a null id, method or type throws
			// NullPointerException here; two features differing only in description or fragments
			// are equal.
			if(!this.id.equals(theOther.getId())) {
				return false;
			}
			
			if(!this.method.equals(theOther.getMethod())) {
				return false;
			}
			
			if(!this.type.equals(theOther.getType())) {
				return false;
			}

			if(this.isGenetic != theOther.isGeneticFeature()) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
     int result = 19801210;
         // Hashes the same four fields that equals compares, so equal features get equal hash
         // codes.
         result = HashCodeUtil.hash(result, isGenetic);
         result = HashCodeUtil.hash(result, type);
         result = HashCodeUtil.hash(result, method);
         result = HashCodeUtil.hash(result, id);   
         return result;
	}

	public StructureFeatureCollection getFeatures() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public Structure getStructure() {
		throw new UnsupportedOperationException("Not implemented");
	}


}
