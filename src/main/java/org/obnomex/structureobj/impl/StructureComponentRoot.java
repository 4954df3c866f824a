/*
 * Stores every component of one structure and answers range, containment and lookup questions for
 * the components that delegate to it. Each added component goes into two sorted sets that order
 * the same ids differently, and entities and chains also go into sets ordered by type. Queries
 * build throwaway bound components, either setting one id to a first-sorting sentinel or inverting
 * a copy's first sentinel. They then take subSet views, often intersecting them or copying them
 * into new TreeSets. All components must be added before allComponentsAdded freezes the sets, and
 * lookups intern keys so callers get the stored instances back.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.iterators.FilterIterator;
import org.obnomex.structureobj.Atom;
import org.obnomex.structureobj.AtomCollection;
import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.ChainCollection;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.EntityCollection;
import org.obnomex.structureobj.Meric;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.ResidueCollection;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.exceptions.StructureObjException;
import org.obnomex.structureobj.impl.comparators.AtomFirstStructureComponentComparator;
import org.obnomex.structureobj.impl.comparators.ChainTypeComparator;
import org.obnomex.structureobj.impl.comparators.EntityTypeComparator;
import org.obnomex.structureobj.impl.comparators.StructFirstStructureComponentComparator;
import org.obnomex.structureobj.impl.interfaces.StructureComponentSort;
import org.obnomex.structureobj.impl.predicates.PolymerTypePredicate;

public class StructureComponentRoot extends AbstractStructureComponent 
implements Structure, EntityCollection, ChainCollection, ResidueCollection, AtomCollection, Meric, Serializable {

	private String title;
	/**
	 * Holds every added component in structure-first order; containment ranges, from-to ranges and
	 * intern all search this set.
	 */
	private SortedSet structFirst = new TreeSet( StructFirstStructureComponentComparator.comparator );
	/**
	 * Holds the same components in atom-first order, where the level ranges used below sit side by
	 * side: atoms end where residues begin, and residues end where chains begin.
	 */
	private SortedSet atomFirst = new TreeSet( AtomFirstStructureComponentComparator.comparator );	
	/**
	 * Only components that are Entity instances, filled by add and searched by type and polymer
	 * type.
	 */
	private SortedSet entityType = new TreeSet( EntityTypeComparator.comparator );
	private SortedSet chainType  = new TreeSet( ChainTypeComparator.comparator );
	
	public StructureComponentRoot() {
	}
	
	public StructureComponentRoot( String structId ) {
		this.structId = structId;
	}
	
	/**
	 * Create the root
	 * @param structId, title, pdbx_descriptor
	 */		
	public StructureComponentRoot( String structId, String title, String pdbx_descriptor ) {
		super.setDescription( pdbx_descriptor );
		super.setStructId( structId );
		this.title = title;
	}
			
	/**
	 * Intersects the atom-first range below sc with the structure-first range below sc; subSet
	 * excludes sc itself, and copying the atom-first view into a TreeSet keeps its comparator, so
	 * results iterate in atom-first order.
	 */
	private SortedSet getSubset( 
			StructureComponent sc ) {
		SortedSet results = new TreeSet( getAllComponents( sc ) );
		results.retainAll( getSubComponents( sc ) );
		return results;
	}
	
	private Collection getSubComponents( StructureComponent sc ) {
		// The lower bound is a copy of sc with its first sentinel inverted, so the upper bound is
		// sc and the lower bound is derived from it.
		StructureComponentSort inverted = new StructureComponentImpl( (StructureComponentSort)sc );
		inverted.invertFirstSentinel();
		return structFirst.subSet( inverted, sc );
	}
	
	private SortedSet getAllComponents( StructureComponent sc ) {
		StructureComponentSort min = new StructureComponentImpl(
				(StructureComponentSort)sc );
		min.invertFirstSentinel();
		return atomFirst.subSet( min, sc );
	}
	
	int size( StructureComponent from, StructureComponent to ) {
		return getAllComponents( from, to ).size();
	}

	Iterator iterator( StructureComponent sc ) {
		return getSubset( sc ).iterator();
	}
	
	/**
	 * Rejects a from that sorts after to, because TreeSet.subSet would otherwise throw
	 * IllegalArgumentException for reversed bounds.
	 */
	private SortedSet getAllComponents( StructureComponent from, StructureComponent to ) {
		if ( structFirst.comparator().compare( from,  to ) > 0 ) {
			throw new StructureObjException( "StructureComponent " 
					+ from.toString() + " sorts after " + to.toString() );
		}
		StructureComponentSort copyOfFrom = 
			new StructureComponentImpl( (StructureComponentSort)from );
		copyOfFrom.invertFirstSentinel();
		StructureComponentImpl copyOfTo = 
			new StructureComponentImpl( (StructureComponentSort)to );
		// subSet excludes its upper bound, so the bound's residue id is one past to's, for example
		// 42 becomes 43; a residue id of Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
		copyOfTo.setResidueId( new Integer( copyOfTo.getResidueId().intValue() + 1 ) );
		// Returns a live view, so size and iterator see later adds until the sets are frozen.
		return structFirst.subSet( copyOfFrom, copyOfTo );
	}
	
	/**
	 * Unlike size and iterator, hands out a detached TreeSet copy, still in structure-first order.
	 */
	SortedSet getComponentRange( StructureComponent from, StructureComponent to ) {
		return new TreeSet( getAllComponents( from, to ) );
	}
	
	public Iterator iterator( StructureComponent from, StructureComponent to ) {
		return getAllComponents( from, to ).iterator();
	}

	
	
	// Structure Interface
	public Iterator iterator() { return iterator( this ); }
	int size( StructureComponent sc ) { return getSubset( sc ).size(); }
	public int getSize() { return size( this ); }

	public int getChainCount() { return this.getChains().size(); }


	
	// EntityCollection Interface	
	public Iterator entityIterator() { return iterator( this ); }	
	
	
	// Entity Interface
	public Structure getStructure() { return this; }
	
	
	// ChainCollection Interface
	/**
	 * Get all chain components
	 * @return SortedSet of StructureComponents
	 */
	public SortedSet getChains() {
		// Chains are the atom-first range from a blank component with a first-sorting chain id up
		// to, but not including, one with a first-sorting entity id.
		StructureComponentImpl begin = new StructureComponentImpl();
		begin.setChainId( Constants.SORTS_1ST_STR );
		StructureComponentImpl end = new StructureComponentImpl();
		end.setEntityId( Constants.SORTS_1ST_STR );
		return atomFirst.subSet( begin, end );
	}
	/**
	 * Keeps the structure's chains that also lie in sc's structure-first range, in atom-first
	 * order.
	 */
	SortedSet getChains( StructureComponent sc ) {
		SortedSet results = new TreeSet( getChains() );
		results.retainAll( getSubComponents( sc ) );
		return results;
	}
	Iterator chainsIterator( StructureComponent sc ) { return getChains( sc ).iterator(); }
	int getChainCount( StructureComponent sc ) { return getChains( sc ).size(); }
	public Iterator chainsIterator() { return getChains().iterator(); }
	
	
	/**
	 * Get only polymeric entity components
	 * @return SortedSet of StructureComponents
	 */
	SortedSet getPolymerEntities() {
		// Takes the entityType range from type polymer with a first-sorting polymer type up to
		// type polymer with EntityImpl's default polymer type, then re-sorts it in structure-first
		// order.
		EntityImpl begin = new EntityImpl();
		begin.setType( "polymer" );
		begin.setPolymerType( Constants.SORTS_1ST_STR );
		EntityImpl end = new EntityImpl();
		end.setType( "polymer" );
		
		SortedSet results = new TreeSet( 
				StructFirstStructureComponentComparator.comparator );
		results.addAll( entityType.subSet( begin, end ) );
		return results;
	}
	
	/**
	 * Get only polymeric chain components
	 * @return SortedSet of StructureComponents
	 */
	SortedSet getPolymerChains() {
		// Same bounds as for entities, applied to the chain type set.
		ChainImpl begin = new ChainImpl();
		begin.setType( "polymer" );
		begin.setPolymerType( Constants.SORTS_1ST_STR );
		ChainImpl end = new ChainImpl();
		end.setType( "polymer" );
		
		SortedSet results = new TreeSet( 
				StructFirstStructureComponentComparator.comparator );
		results.addAll( chainType.subSet( begin, end ) );
		return results;
	}

	
	// ResidueCollection Interface
	public SortedSet getResidues() {
		// Residues lie between the first-sorting residue sentinel and the first-sorting chain
		// sentinel in atom-first order.
		StructureComponentImpl begin 
			= new StructureComponentImpl();
		begin.setResidueId( Constants.SORTS_1ST_INT );
		StructureComponentImpl end 
			= new StructureComponentImpl();
		end.setChainId( Constants.SORTS_1ST_STR );
		return atomFirst.subSet( begin, end ); 
	}

	SortedSet getResidues( StructureComponent sc ) {
		SortedSet results = new TreeSet( getResidues() );
		results.retainAll( getSubComponents( sc ) );
		return results;
	}
	Iterator residueIterator( StructureComponent sc ) { return getResidues( sc ).iterator(); }
	int getResidueCount( StructureComponent sc ) { return getResidues( sc ).size(); }
	public Iterator residueIterator() { return getResidues().iterator(); }
	
	
	// AtomCollection Interface
	
	public SortedSet getAtoms() {
		// Atoms lie between the first-sorting atom sentinel and the first-sorting residue sentinel
		// in atom-first order.
		StructureComponentImpl begin 
		= new StructureComponentImpl();
		begin.setAtomId( Constants.SORTS_1ST_INT );
		StructureComponentImpl end 
		= new StructureComponentImpl();
		end.setResidueId( Constants.SORTS_1ST_INT );
		return atomFirst.subSet( begin, end ); 
}
	SortedSet getAtoms( StructureComponent sc ) {
		// getSubComponents is typed as Collection, so the TreeSet(Collection) constructor applies
		// and sorts by the elements' natural ordering instead of either comparator.
		SortedSet results = new TreeSet( getSubComponents( sc ) );
		results.retainAll( getAtoms() );
		return results;
	}
	Iterator atomsIterator( StructureComponent sc ) { return getAtoms( sc ).iterator(); }
	int getAtomCount( StructureComponent sc ) { return getAtoms( sc ).size(); }
	public Iterator atomsIterator() { return getAtoms().iterator(); }	
	
	/**
	 * Finds the first stored component at or after sc in structure-first order and returns it only
	 * if the atom-first comparator calls it equal to sc; otherwise sc itself comes back. When
	 * nothing sorts at or after sc, first() throws NoSuchElementException.
	 */
	public StructureComponent intern( StructureComponent sc ) {
		SortedSet tail = structFirst.tailSet( sc );
		StructureComponent candidate = (StructureComponent)tail.first();
		if ( atomFirst.comparator().compare( sc, candidate ) == 0 ) return candidate;
		return sc;
	}
	
	public void add( StructureComponent sc ) {
		// Throws when either sorted set already holds an equal component; the atom-first set is
		// only tried after the structure-first add succeeds.
		if ( ! ( structFirst.add( sc ) && atomFirst.add( sc ) ) ) {
			throw new StructureObjException( 
					"Attempted to add StructureComponent to structure when it was "
					+ "already there! (" + sc + ")" );
		}
		// Entities and chains are also indexed by type; a duplicate there throws after the
		// component has already entered both sorted sets.
		if ( sc instanceof Entity ) {
			if ( ! entityType.add( sc ) ) throw new StructureObjException( 
					"Attempted to add already extant Entity (" + sc + ")");
		}
		else if ( sc instanceof Chain ) {
			if ( ! chainType.add( sc ) ) throw new StructureObjException( 
					"Attempted to add already extant Chain (" + sc + ")");
		}
	}
	
	public String getTitle() { 	return this.title; }
	
	public Iterator polymerEntityIterator() { return this.getPolymerEntities().iterator(); }
	public Iterator polymerChainIterator() { return this.getPolymerChains().iterator(); }
	
	public int getEntityCount() { return getSize(); }
	public int getEntityPolymerCount() { return getPolymerEntities().size(); }
	public int getPolymerChainCount() { return getPolymerChains().size(); }
	
	public Entity getEntity( String entityId ) {
		// Starts from the root's structure id with sentinels for the lower levels and then sets
		// the requested ids, so the cast applies to whatever intern returns.
		StructureComponentImpl sci = new StructureComponentImpl( this );
		sci.setEntityId( entityId );
		return (Entity)intern( sci );
	}
	public Chain getChain( String entityId, String chainId ) {
		StructureComponentImpl sci = new StructureComponentImpl( this );
		sci.setEntityId( entityId );
		sci.setChainId( chainId );
		return (Chain)intern( sci );
	}
	/**
	 * Retrieve the first chain with the given chain id
	 */
	public Chain getChain( String chainId ) {
		// Starts the scan at the first-sorting entity id, so the first chain with this chain id in
		// any entity is returned. If no chain with this chain id follows, null is returned.
		StructureComponent sc = new StructureComponentImpl( this.getStructId(), 
				Constants.SORTS_1ST_STR, chainId );
		SortedSet tail = atomFirst.tailSet( sc );
		if ( tail.isEmpty() ) return null;
		Object found = tail.first();
		if ( !( found instanceof Chain ) 
				|| !chainId.equals( ((Chain)found).getChainId() ) ) return null;
		return (Chain)found;
	}
	public Residue getResidue( String entityId, String chainId, Integer residueId ) {
		StructureComponentImpl sci = new StructureComponentImpl( this );
		sci.setEntityId( entityId );
		sci.setChainId( chainId );
		sci.setResidueId( residueId );
		return (Residue)intern( sci );		
	}
	public Atom getAtom( String entityId, String chainId, Integer residueId, 
			Integer atomId ) {
		StructureComponentImpl sci = new StructureComponentImpl( this );
		sci.setEntityId( entityId );
		sci.setChainId( chainId );
		sci.setResidueId( residueId );
		sci.setAtomId( atomId );
		return (Atom)intern( sci );	
	}
	
	/**
	 * Equality here is the atom-first comparator's, not equals.
	 */
	public boolean contains( StructureComponent sc ) { return atomFirst.contains( sc ); }
	/**
	 * A containee counts only if it lies in the container's structure-first range, which never
	 * includes the container itself.
	 */
	boolean contains( StructureComponent container, StructureComponent containee ) {
		if ( getSubComponents( container ).contains( containee ) ) return true;
		return false;
	}
	
	public int getResidueCount() { return getResidues().size(); }
	public int getAtomCount() { return getAtoms().size(); }

	/**
	 * Call once all adds are done; afterwards the fields are read-only wrappers, so add throws
	 * UnsupportedOperationException while every query keeps working.
	 */
	public void allComponentsAdded() { 
		atomFirst = Collections.unmodifiableSortedSet( atomFirst );
		structFirst = Collections.unmodifiableSortedSet( structFirst );
		entityType = Collections.unmodifiableSortedSet( entityType );
		chainType = Collections.unmodifiableSortedSet( chainType );
	}
	
	public Iterator polypeptideEntityIterator() { 
		// Lazily keeps the polymer entities that the predicate accepts for this polymer-type
		// string.
		Predicate p = new PolymerTypePredicate( "polypeptide(L)" );
		return new FilterIterator( polymerEntityIterator(), p ); 
	}
	public Iterator polypeptideChainIterator() {
		Predicate p = new PolymerTypePredicate( "polypeptide(L)" );
		return new FilterIterator( polymerChainIterator(), p ); 
	}
	public Iterator polynucleotideEntityIterator() {
		Predicate p = new PolymerTypePredicate( Constants.ENTITY_POLY_TYPES_NUCLEOTIDE );
		return new FilterIterator( polymerEntityIterator(), p ); 
	}
	public Iterator polynucleotideChainIterator() {	
		Predicate p = new PolymerTypePredicate( Constants.ENTITY_POLY_TYPES_NUCLEOTIDE );
		return new FilterIterator( polymerChainIterator(), p ); 
	}
	
	
	// Sequence and  segments
	private String sequence = null;
	/**
	 * Joins each chain's own cached sequence in chain order and caches the result, so chains added
	 * afterwards are not reflected.
	 */
	public String getSequence() { 
		if ( sequence == null ) {
			Iterator i = chainsIterator();
			StringBuffer sb = new StringBuffer();
			while ( i.hasNext() ) {
				Chain r = (Chain)i.next();
				sb.append( r.getSequence() );
			} 
			sequence = sb.toString();		
		} 
		return sequence;
	}
	public int getSegmentCount() { return this.getFeatures().getDomainCount(); }
	public boolean hasMultipleSegments() { 
		if ( this.getSegmentCount() > 1 ) return true; 
		return false; 
	}

	public boolean containsEntity(Entity theEntity) {
		return false;
	}

	@Override
	public SortedSet getEntities() {
		return getSubset( this );
	}
}
