/*
 * Represents one node of a structure hierarchy, keyed by structure, entity, chain, residue and
 * atom ids. It answers every collection, count and containment question by passing itself to its
 * StructureComponentRoot. Lookups up the hierarchy build a key that keeps only the ids down to the
 * wanted level, and ask the root to intern that key. Those lookups return the stored object when
 * one matches. The sequence is built from the residues once and then cached.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;

import org.obnomex.structureobj.Atom;
import org.obnomex.structureobj.AtomCollection;
import org.obnomex.structureobj.AtomComponent;
import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.ChainCollection;
import org.obnomex.structureobj.ChainComponent;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.EntityComponent;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.ResidueCollection;
import org.obnomex.structureobj.ResidueComponent;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.StructureSubset;
import org.obnomex.structureobj.impl.interfaces.StructureComponentSort;

public class StructureComponentImpl extends AbstractStructureComponent 
implements StructureSubset, EntityComponent, ChainCollection, ChainComponent, 
ResidueCollection, ResidueComponent, AtomCollection, AtomComponent, Serializable {

	/**
	 * Owner of the sorted component sets that every delegating method reads; only the root-taking
	 * constructors set it, so components built from plain ids or a template leave it null.
	 */
	protected StructureComponentRoot root;
	
	public StructureComponentImpl() {
	}
	
	/**
	 * Copies all five ids of the template through the full id constructor; the template's root is
	 * not carried over.
	 */
	public StructureComponentImpl(StructureComponentSort template ) {
		this( template.getStructureId(), 
				template.getEntityId(),
				template.getChainId(),
				template.getResidueId(),
				template.getAtomId());	
	}
	
	public StructureComponentImpl(String structId) {
		this( structId, null, null, null, null );
	}
	
	public StructureComponentImpl( StructureComponentRoot root ) {
		this( root, null, null, null, null );
	}
	
	public StructureComponentImpl(String structId, String entityId) {
		this( structId, entityId, null, null, null );
	}

	public StructureComponentImpl( StructureComponentRoot root, String entityId ) {
		this( root, entityId, null, null, null );
	}
	
	public StructureComponentImpl(String structId, String entityId, String chainId) {
		this (structId, entityId, chainId, null, null);
	}

	public StructureComponentImpl( StructureComponentRoot root,	String entityId, String chainId ) {
		this( root, entityId, chainId, null, null );
	}
	
	public StructureComponentImpl(String structId, String entityId, String chainId, 
			Integer residueId) {
		this (structId, entityId, chainId, residueId, null);
	}

	public StructureComponentImpl( StructureComponentRoot root, String entityId, 
			String chainId, Integer residueId ) {
		this( root, entityId, chainId, residueId, null );
	}
	
	// missing ids are replaced by sentinels that sort last
	public StructureComponentImpl(String structId, String entityId, String chainId, 
			Integer residueId, Integer atomId) {
		super(    ( structId  == null ? Constants.SORTS_LAST_STR : structId),
				  ( entityId  == null ? Constants.SORTS_LAST_STR : entityId),
				  ( chainId   == null ? Constants.SORTS_LAST_STR : chainId),
				  ( residueId == null ? Constants.SORTS_LAST_INT : residueId),
				  ( atomId    == null ? Constants.SORTS_LAST_INT : atomId));
	}

	public StructureComponentImpl( StructureComponentRoot root, String entityId, 
			String chainId, Integer residueId, Integer atomId ) {	
		// The structure id always comes from the root, so it cannot disagree with the owner; root
		// is assigned only after the id constructor has filled in the ids and sentinels.
		this( root.getStructureId(), entityId, chainId, residueId, atomId );
		this.root = root;
	}

		
	/**
	 * The root returns the components that sort inside this component's range, which leaves out
	 * this component itself.
	 */
	public Iterator iterator() { return root.iterator( this ); }
	public int getSize() { return root.size( this ); }


	// Entity interface
	public Structure getStructure() { return root; }
	/**
	 * Drops chain, residue and atom ids so the key names the enclosing entity; intern hands back
	 * the stored entity when one compares equal, and otherwise the new key itself.
	 */
	public Entity getEntity() {return (Entity)root.intern( 
				new StructureComponentImpl(structId, entityId));}
	
	// ChainCollection interface
	public Iterator chainsIterator() { return root.chainsIterator( this ); }
	public SortedSet getChains() { return root.getChains( this ); }
	
	// ResidueCollection interface
	public Iterator residueIterator() { return root.residueIterator( this ); }
	public SortedSet getResidues() { return root.getResidues( this ); }
	
	// ChainComponent interface
	public Chain getChain() {return (Chain)root.intern( 
			new StructureComponentImpl(structId, entityId, chainId ));}
	
	// ResidueComponent interface
	public Residue getResidue() {return (Residue) root.intern( 
			new StructureComponentImpl(structId, entityId, chainId, residueId )); }
	
	// AtomCollection interface
	public Iterator atomsIterator() { return root.atomsIterator( this ); }
	public SortedSet getAtoms() { return root.getAtoms( this ); }
	
	// AtomComponent interface
	public Atom getAtom() {return (Atom)root.intern( 
			new StructureComponentImpl(structId, entityId, chainId, residueId, atomId)); }
	
	public String toString() { return super.toString(); }
	public boolean contains( StructureComponent sc ) { return root.contains( this, sc ); }

	public int getChainCount() { return root.getChainCount( this ); }
	public int getResidueCount() { return root.getResidueCount( this ); }
	public int getAtomCount() { return root.getAtomCount( this ); }
	
	// Sequence and  segments
	private String sequence = null;
	/**
	 * Built on first call by joining each residue's single-letter id in residue order, for example
	 * residues M, K, V give MKV; because it is cached, later changes to the root are not
	 * reflected.
	 */
	public String getSequence() { 
		if ( sequence == null ) {
			Iterator i = residueIterator();
			StringBuffer sb = new StringBuffer();
			while ( i.hasNext() ) {
				Residue r = (Residue)i.next();
				sb.append( r.getSingleLetterId() );
			} 
			sequence = sb.toString();		
		} 
		return sequence;
	}
	/**
	 * Counts segments as the domains reported by this component's features; hasMultipleSegments is
	 * true from two upward.
	 */
	public int getSegmentCount() { return this.getFeatures().getDomainCount(); }
	public boolean hasMultipleSegments() { 
		if ( this.getSegmentCount() > 1 ) return true; 
		return false; 
	}
	
	/**
	 * Goes through getChain, so it needs a root and takes the auth id from whatever object intern
	 * returns for these ids.
	 */
	public String getAuthChainId() {
		return this.getChain().getAuthChainId();
	}
}
