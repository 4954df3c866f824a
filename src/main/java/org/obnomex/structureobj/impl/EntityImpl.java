/*
 * Holds one entity of a structure: its type, polymer type, sequence, EC value and an optional
 * database-reference sequence. Chain, residue and atom lookups are passed to the shared root,
 * keyed by this entity's id. The gene alignment feature is looked up among this entity's features
 * on first use and cached.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Iterator;

import org.obnomex.structureobj.Atom;
import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.DbRefSequence;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.exceptions.StructureObjException;

/**
 * @todo pull structId out of constructor, it's irrelevant unless we're obtaining the entity from a Structure.
 * 
 */
public class EntityImpl extends StructureComponentImpl  implements Entity,Serializable {
	private String type;
	private String polymerType;
	private String sequence;
	private String ec;
	private DbRefSequence dbRefSequence = null;
	
	public EntityImpl(StructureComponentRoot root, String structId, String entityId,String description, String type){
		// For an entity given only a type: polymer type and sequence both become "not a polymer"
		// and EC becomes "not an enzyme".
		this(root, entityId, description, type, "not a polymer", 
				"not a polymer", "not an enzyme");	
	}

	public EntityImpl(StructureComponentRoot root, String entityId,String description, String type, String polymerType, String sequence){
		// EC defaults to "not an enzyme" when none is given.
		this(root,entityId,description,type,polymerType,sequence,"not an enzyme");
	
	}
	public EntityImpl(StructureComponentRoot root, String entityId,String description, String type, String polymerType, String sequence, String ec){
		super(root,entityId);
		
		// The description is held by the parent class, not in a field here.
		super.setDescription(description);
		this.type = type;
		this.polymerType = polymerType;
		this.sequence = sequence;
		this.ec = ec;
	}
	

	public EntityImpl(String type, String polymerType, String ec){
		// A null argument becomes Constants.SORTS_LAST_STR, so isPolymer can call equals on type
		// without a null check; root, sequence and description are not set by this constructor.
		if(type==null) type = Constants.SORTS_LAST_STR;
		if(polymerType == null) polymerType = Constants.SORTS_LAST_STR;
		if(ec==null) ec = Constants.SORTS_LAST_STR;
		
				this.type = type;
		this.polymerType = polymerType;
		this.ec = ec;
}
	
	public EntityImpl(){
		this(null,null,null);
	}
	public boolean isPolymer(){
		// Case-sensitive exact match, so a type of "Polymer" or a sort placeholder gives false.
		return type.equals("polymer");
	}
	public String getType() {
		return type;
	}
	public String getPolymerType() {
		return polymerType;
	}
	public String getSequence() {
		return sequence;
	}
	public String getEc() {
		return ec;
	}
	public Entity getEntity(){
		return this;
	}
	public void setEc(String ec) {
		this.ec = ec;
	}
	public void setPolymerType(String polymerType) {
		this.polymerType = polymerType;
	}
	public void setType(String type) {
		this.type = type;
	}

	public Chain getChain(String chainId) {	
		return root.getChain(entityId,chainId);
	}
	public Residue getResidue(String chainId, Integer residueId) {
		return root.getResidue(entityId,chainId,residueId); 
	}
	public Atom getAtom(String chainId, Integer residueId, Integer atomId) {	
		return root.getAtom(entityId,chainId,residueId,atomId);
	}
	
	/**
	 * Starts as the Feats.NO_FEATURE sentinel, which getExternalRefAlignment compares by identity.
	 */
	private StructureFeature alignment = Feats.NO_FEATURE;
	public StructureFeature getExternalRefAlignment() {
		// The feature search runs only while nothing has been cached; when no alignment exists the
		// sentinel stays and the search repeats on every call.
		if(alignment==Feats.NO_FEATURE){
			Iterator i = getFeatures().featuresIterator(Feats.IS_GENETIC, Feats.TYPE_ALIGN, Feats.ALIGN_METHOD_CIF);
			if(i.hasNext()){
				alignment = (StructureFeature)i.next();
			}			if(i.hasNext()){
				// An entity may carry at most one mmCIF gene alignment; a second match is rejected
				// even though the first has already been cached.
				throw new StructureObjException("More than one alignment for entity "+this);
			}
		}
		return alignment;
	}
	
	
	public boolean hasDbRefSequence() {
		// True exactly when setDbRefSequence has stored a non-null value.
		if(dbRefSequence==null) return false;
		else return true;		
	}
	public DbRefSequence getDbRefSequence() {
		return dbRefSequence;
	}
	public void setDbRefSequence(DbRefSequence dbRefSequence) {
		this.dbRefSequence = dbRefSequence;
	}
	public Chain getFirstChain() {
		// Gives the first chain in chainsIterator order, so at least one chain must exist.
		return (Chain)chainsIterator().next();
	}

}
