/*
 * A reference-database sequence for one entity. It stores the database name, an id, the external
 * sequence string and a sorted set of residues added by the caller. Structure, entity and chain
 * queries go to the entity. A flag switches residueIterator, getResidueCount and getSequence
 * between the full residue set and a view tied to the external sequence.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.iterators.FilterIterator;
import org.obnomex.structureobj.DbRefSequence;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.StructureFeatureCollection;
import org.obnomex.structureobj.impl.comparators.DbRefMonomerComparator;
import org.obnomex.structureobj.impl.predicates.MonomerMapsToDbRefPredicate;

public class  DbRefSequenceImpl implements DbRefSequence, Serializable {

    public DbRefSequenceImpl(String databaseName, String id, Entity e, String sequence, boolean iterateOverMonomersNotPresentInExternalDbRefSequence) {
        this(databaseName, id, e, sequence);
        // Runs after the delegated constructor, so this boolean overrides the false set by the
        // field initializer and becomes the filtering flag.
        this.ignoreMonomersNotPresentInExternalDbRefSequence = iterateOverMonomersNotPresentInExternalDbRefSequence;
    }

    public DbRefSequenceImpl(String databaseName, String id, Entity e, String sequence) {
        this.databaseName = databaseName;
        this.id = id;
        this.entity = e;
        // Ordered by DbRefMonomerComparator; a TreeSet keeps one element per comparator-equal
        // group, so adding a residue that compares equal to one already present leaves the set
        // unchanged.
        this.monomers = new TreeSet(DbRefMonomerComparator.comparator);

        this.dbRefSequenceSequence = sequence;
    }

	// the following methods are not yet implemented
	public boolean contains(StructureComponent sc) {
		return false;
	}

	public String getDescription() {
		return null;
	}

	public StructureFeatureCollection getFeatures() {
		return null;
	}

	public int getSize() {
		return 0;
	}

	public Iterator iterator() {
		return null;
	}
	
	public SortedSet getChains() {
		return null;
	}

	public SortedSet getMonomers() {
		return null;
	}

	public SortedSet getResidues() {
		return null;
	}
			
	private boolean ignoreMonomersNotPresentInExternalDbRefSequence = false;

    private Set monomers;
    private Entity entity;
    private String id;
    private String databaseName;

    private String dbRefSequenceSequence;


    public void addMonomer(Residue residue) {
        this.monomers.add(residue);
    }

    public String getId() {
        return id;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public Structure getStructure() {
        return entity.getStructure();
    }

    public String getStructureId() {
        return entity.getStructureId();
    }

    public String getEntityId() {
        return entity.getEntityId();
    }

    public Entity getEntity() {
        return entity;
    }

    public Iterator chainsIterator() {
        return entity.chainsIterator();

    }

    public int getChainCount() {
        return entity.getChainCount();
    }

    /**
     * Static, so a single predicate serves every instance and is not part of serialized state.
     */
    private static Predicate mmtdbr = new MonomerMapsToDbRefPredicate();

    // when the flag is set, only monomers that map to the external sequence are returned
    public Iterator residueIterator() {
        if (ignoreMonomersNotPresentInExternalDbRefSequence) {
            // FilterIterator tests each residue against the predicate lazily, only as the caller
            // advances.
            return new FilterIterator(monomers.iterator(), mmtdbr);
        } else {
            return monomers.iterator();
        }
    }

    public int getResidueCount() {
        if (ignoreMonomersNotPresentInExternalDbRefSequence) {
            // With the flag set, the count is the length of the external sequence string, not the
            // number of residues the filtered iterator yields; a 120-character sequence gives 120
            // whatever was added.
            return dbRefSequenceSequence.length();
        } else {
            return monomers.size();
        }
    }

    public String getSequence() {
        if (ignoreMonomersNotPresentInExternalDbRefSequence) {
            return dbRefSequenceSequence;
        } else {
            return "not yet implemented";
        }
    }

    
    // only one-segment one-to-one mapping dbref sequences are supported
    public int getSegmentCount() {
        return 1;
    }

    public boolean hasMultipleSegments() {
        return false;
    }

    /**
     * Passing true switches the three residue methods to the external-sequence view; false
     * restores the full set.
     */
    public void iterateOverMonomersNotPresentInExternalDbRefSequence(boolean theAnswer) {
        this.ignoreMonomersNotPresentInExternalDbRefSequence = theAnswer;
    }
}
