/*
 * A chain that keeps a reference to its entity and passes polymer type, sequence, enzyme and type
 * queries on to it. Residues and atoms are fetched from the root using this chain's entity and
 * chain ids.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;

import org.obnomex.structureobj.Atom;
import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.DbRefSequence;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.Residue;

public class ChainImpl extends StructureComponentImpl implements Chain, Serializable{
	private Entity entity;
	private String authId;
	
	public ChainImpl(StructureComponentRoot root, String structId, String entityId, String chainId, String authId) {
		super(root, entityId, chainId);
		this.authId = authId;
		// super.getEntity() is needed because the override below returns the entity field, which
		// is still null here; the description is copied once, so later entity changes do not reach
		// it.
		this.entity = super.getEntity();
		super.setDescription(entity.getDescription());
	}
	
	//for subclasses
	//sets up an empty entity
	public ChainImpl() {
		this.entity = new EntityImpl();
		this.authId = Constants.SORTS_LAST_STR;
	}
	
	public boolean isPolymer() {
		return this.entity.isPolymer();
	}



	public String getSequence() {
		return entity.getSequence();
	}

	public Entity getEntity() {
		return entity;
	}
	
	public String getPolymerType() {
		return entity.getPolymerType();
	}



	public String getEc() {
		return entity.getEc();
	}



	public String getType() {
		return entity.getType();
	}

	public String getAuthChainId() {
		return authId;
	}

	public Chain getChain() {
		return this;
	}
	
	/**
	 * Assumes the entity is an EntityImpl, as the no-argument constructor ensures; the change
	 * lands on the shared entity object.
	 */
	public void setEc(String ec) {
		((EntityImpl)entity).setEc(ec);
	}

	public void setPolymerType(String polymerType) {
		((EntityImpl)entity).setPolymerType(polymerType);
	}

	public void setType(String type) {
		((EntityImpl)entity).setType(type);
	}
	
	public Residue getResidue(Integer residueId) {
		return root.getResidue(this.entityId, this.chainId, residueId);
	}
	
	public Atom getAtom(Integer residueId, Integer atomId) {
		return root.getAtom(this.entityId, this.chainId, residueId, atomId); 
	}

	public boolean hasDbRefSequence() {
		return this.getEntity().hasDbRefSequence();
	}
	
	public DbRefSequence getDbRefSequence() {
		return this.getEntity().getDbRefSequence();
	}
}
