/*
 * Represents one monomer in a chain. It is built either from structure data, with a real residue
 * id, or as a placeholder from the database-reference sequence, which has no coordinates and sorts
 * last. Feature queries go through getFeature, which gives the first match from this component's
 * features or the NO_FEATURE sentinel. The public getters turn that sentinel into null, false or a
 * type-specific placeholder. Database-reference identity starts as the residue's own info and is
 * overwritten by the addDbRefData calls. The dbRef sequence itself is read from the owning entity.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.Iterator;

import org.obnomex.structureobj.Atom;
import org.obnomex.structureobj.DbRefSequence;
import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.Fragment;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.ResidueInfo;
import org.obnomex.structureobj.SecondaryStructure;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.exceptions.StructureObjException;

/**
 * 
 * @todo fix getAtom
 */
public class MonomerImpl extends StructureComponentImpl implements Residue, Serializable {
	/**
	 * Identity of the monomer as read from the structure; the three-letter, single-letter and name
	 * getters read from it.
	 */
	private ResidueInfo residueInfo;
	private String authResidueId;
	private boolean hasInsertionCode = false;
	/**
	 * Identity of the monomer in the reference sequence; it differs from residueInfo only after a
	 * mismatch is recorded.
	 */
	private ResidueInfo dbRefMonomerInfo;
	private Integer dbRefMonomerId = null;
	private boolean hasStructuralData = false;
	private boolean wasDeletedForStructureDetermination = false;
	private boolean wasInsertedForStructureDetermination = false;
	private boolean isMismatchToDbRef = false;

	
	/**
	 * for residues read from the structure
	 * @param residueId
	 * @param residueInfo
	 * @param authResidueId
	 * @param hasInsertionCode
	 */
	public MonomerImpl(StructureComponentRoot root, String entityId, String chainId, 
					Integer residueId, ResidueInfo residueInfo, 
					String authResidueId, boolean hasInsertionCode,boolean hasStructuralData) {
		super(root,entityId,chainId,residueId);
		this.residueInfo = residueInfo;
		this.authResidueId = authResidueId;
		this.hasInsertionCode = hasInsertionCode;
		this.hasStructuralData = hasStructuralData;
		// Until addDbRefData(ResidueInfo, Integer) reports a mismatch, the dbRef getters give the
		// same identity as the structure getters.
		this.dbRefMonomerInfo = this.residueInfo;
		
	}
	
	/**
	 * for dbRef residues without structural data
	 * 
	 * @todo remove all the constructors that pass in residueId -- residueId is assigned on 'add', not
	 * on 'construct'
	 * 
	 * @param dbRefMonomerNum
	 * @param dbRefMonomerInfo
	 * @param isDeletion
	 */
	public MonomerImpl(StructureComponentRoot root, String entityId,String chainId, 
			Integer dbRefMonomerNum, ResidueInfo dbRefMonomerInfo, boolean isDeletion) {			
		// Placeholder residues get Constants.SORTS_LAST_INT as their id, so they sort after
		// residues that have real ids. Only dbRefMonomerInfo is filled, so the dbRef getters carry
		// this monomer's identity.
		super(root,entityId,chainId,Constants.SORTS_LAST_INT); 
		this.dbRefMonomerInfo = dbRefMonomerInfo;
		this.dbRefMonomerId = dbRefMonomerNum;
		this.hasStructuralData = false;
		this.wasDeletedForStructureDetermination = isDeletion;
		this.residueId=Constants.SORTS_LAST_INT;

	}
	public String getThreeLetterId(){	
		return residueInfo.getThreeLetterId();
	}
	public Atom getAtom(Integer atomId){
		return root.getAtom(entityId, chainId, residueId, atomId);
	}
	public String getSingleLetterId() {	
		return residueInfo.getSingleLetterId();
	}
	public String getMonomerName() {
		return residueInfo.getFullName();
	}
	/**
	 * defaults to author assigned secondary structure
	 */
	public SecondaryStructure getSecondaryStructure() {
		// With no method given, author-assigned secondary structure is used.
		return getSecondaryStructure(Feats.SS_METHOD_AUTH);
	}
	/**
	 * 
	 * @todo fix this NO_SS crap
	 */
	public SecondaryStructure getSecondaryStructure(String method) {		
		// When nothing matches, the cast still succeeds, because NO_FEATURE is itself a
		// SecondaryStructure placeholder.
		return (SecondaryStructure)getFeature(	Feats.NOT_GENETIC,
												Feats.TYPE_SS,
												method);
	}
	/**
	 * @param isGenetic what kind of feature is this?
	 * @param type
	 * @param method
	 * @return the first matching feature, or Feats.NO_FEATURE
	 */
	private StructureFeature getFeature(boolean isGenetic, String type, String method){
		// Takes the first match in the order featuresIterator yields; any later matches are
		// ignored.
		Iterator i = getFeatures().featuresIterator(isGenetic, type ,method);
		
		if(i.hasNext()){
			return (StructureFeature)i.next();
		}
		return Feats.NO_FEATURE;
	}
	/**
	 * 
	 * defaults to SCOP
	 */
	public Domain getDomainAssignment() {
		return getDomainAssignment(Feats.DOMAIN_METHOD_SCOP);
	}
	/**
	 * @todo fix this NO_DOMAIN_FEATURE crap
	 */
	public Domain getDomainAssignment(String method){
		StructureFeature sf = getFeature(Feats.NOT_GENETIC, Feats.TYPE_DOMAIN, method);
		// NO_FEATURE is not a Domain, so the sentinel is swapped for NO_DOMAIN_FEATURE before the
		// cast.
		return (sf==Feats.NO_FEATURE)?Feats.NO_DOMAIN_FEATURE:(Domain)sf;	
	}
	public String getAuthMonomerId() {
		return authResidueId;
	}
	/**
	 * @todo check what's in a residue that was added for structure determination
	 */
	public boolean hasDisulphide() {
		// Identity test against the sentinel: any matching derived-disulphide feature gives true.
		if(getFeature(Feats.NOT_GENETIC, Feats.TYPE_DISULF, Feats.DISULPH_METHOD_DERIVED)==Feats.NO_FEATURE){
			return false;
		}else{
			return true;
		}
	}
	public Residue getDisulphidePartner() {	
		StructureFeature disulph = getFeature(Feats.NOT_GENETIC,Feats.TYPE_DISULF,Feats.DISULPH_METHOD_DERIVED);
		if(disulph!=Feats.NO_FEATURE){
			// Each fragment of the bond starts at one of its residues; the first start residue
			// that is not this object is taken as the partner.
			for(Iterator i = disulph.fragmentsIterator(); i.hasNext();){
				Residue r = ((Fragment)i.next()).getFirstResidue();
				if(r!=this){
					return r;
				}	
			}
			// Reached when every fragment starts at this residue, for example a bond with only one
			// fragment.
			throw new StructureObjException("Could not find the other residue for this disulphide "+disulph.toString()+" with residue "+this.toString());
		}else{
			// With no disulphide, the result is null, not a sentinel.
			return null;
		}
	}


	
	
	public StructureFeature getDisulphide() {
		return getFeature(	Feats.NOT_GENETIC,
				Feats.TYPE_DISULF,
				Feats.DISULPH_METHOD_DERIVED);		
	}
	public int getFeatureFragmentLength(StructureFeature sf) {	
		Fragment f = sf.getFragment(this);
		// Gives -1 when the feature has no fragment for this residue; otherwise gives the
		// fragment's size, which the root counts from start to end.
		int result = -1;
		if(f!=null){
			result=f.getSize();
		}	
		return result;
	}
	/**
	 * The numeric position in the reference sequence, unlike getDbRefMonomerId, which gives the
	 * three-letter code.
	 */
	public Integer getRefDbMonomerId() {
		return dbRefMonomerId;
	}
	public DbRefSequence getDbRefSequence() {
		// The dbRef sequence is stored on the entity, so every residue of an entity shares it.
		return getEntity().getDbRefSequence();
	}
	public boolean hasStructuralData() {
		return hasStructuralData;
	}
	public boolean hasDbRefSequence() {
		return getEntity().hasDbRefSequence();
	}
	public boolean wasDeletedForStructureDetermination() {
		return wasDeletedForStructureDetermination;
	}
	public boolean wasInsertedForStructureDetermination() {
		return wasInsertedForStructureDetermination;
	}
	public boolean isMismatchToDbRefMapping() {
		return isMismatchToDbRef;
	}

	
	public String getDbRefMonomerId() {
		// Gives the three-letter code of the reference monomer, not its numeric position.
		return dbRefMonomerInfo.getThreeLetterId();
	}
	public String getDbRefSingleLetterId() {
		return dbRefMonomerInfo.getSingleLetterId();
	}
	public String getDbRefMonomerName() {
		return dbRefMonomerInfo.getFullName();
	}
	public void setDbRefMonomerId(Integer dbRefMonomerId) {
		this.dbRefMonomerId = dbRefMonomerId;
	}
	

	public void setDbRefMonomerInfo(ResidueInfo dbRefMonomerInfo) {
		this.dbRefMonomerInfo = dbRefMonomerInfo;
	}
	public void setMismatchToDbRef(boolean isMismatchToDbRef) {
		this.isMismatchToDbRef = isMismatchToDbRef;
		
	}
	public void setWasDeletedForStructureDetermination(boolean wasDeletedForStructureDetermination) {
		this.wasDeletedForStructureDetermination = wasDeletedForStructureDetermination;
	}
	public void setWasInsertedForStructureDetermination(boolean wasInsertedForStructureDetermination) {
		this.wasInsertedForStructureDetermination = wasInsertedForStructureDetermination;
	}
	public void setResidueId(Integer resId){
		// Null and both sort sentinels are ignored, so the current id stays; for example,
		// setResidueId(Constants.SORTS_LAST_INT) leaves residueId unchanged.
		if(resId==null||resId.equals(Constants.SORTS_1ST_INT)||resId.equals(Constants.SORTS_LAST_INT)){
			return;
		}
		this.residueId=resId;
	}
	public void addDbRefData(Integer dbRefMonomerNum, boolean isInsertion) {
		// Records the reference position and the insertion flag; the reference identity keeps its
		// current value.
		this.dbRefMonomerId = dbRefMonomerNum;
		this.wasInsertedForStructureDetermination = isInsertion;
		
	}
	public void addDbRefData(ResidueInfo dbRefMonomerInfo, Integer dbRefMonomerNum) {
		// Replaces the reference identity and always marks the residue as a mismatch, whatever the
		// new info holds.
		this.dbRefMonomerInfo=dbRefMonomerInfo;
		this.dbRefMonomerId=dbRefMonomerNum;
		this.isMismatchToDbRef = true;
		
	}
	public boolean hasInsertionCode() {
		return hasInsertionCode;
	}




}
