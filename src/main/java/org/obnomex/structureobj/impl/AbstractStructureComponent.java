/*
 * Base for a component of a structure hierarchy. It holds structure, entity, chain, fragment,
 * residue and atom ids, plus residue codes, a description and a feature collection bound to the
 * component. Each id and code starts as the sorts-last sentinel, which is recognised by reference
 * identity. The invert methods flip these markers between their sorts-last and sorts-first forms.
 * Equality and hashing use only the six ids, and toString prints only the levels that hold real
 * values.
 */
package org.obnomex.structureobj.impl;

import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.StructureFeatureCollection;
import org.obnomex.structureobj.impl.interfaces.StructureComponentSort;
import org.obnomex.structureobj.impl.util.HashCodeUtil;

public abstract class AbstractStructureComponent implements StructureComponent,StructureComponentSort {

  /**
   * Created in each constructor with this component passed in, so the collection is tied to its
   * owner; it is never replaced afterwards.
   */
  private StructureFeatureCollectionImpl features;

  protected String structId = Constants.SORTS_LAST_STR;

  protected String entityId = Constants.SORTS_LAST_STR;

  protected String chainId = Constants.SORTS_LAST_STR;

  protected String fragmentId = Constants.SORTS_LAST_STR;

  protected Integer residueId = Constants.SORTS_LAST_INT;

  protected Integer atomId = Constants.SORTS_LAST_INT;

  protected String oneLetterCode = Constants.SORTS_LAST_STR;

  protected String shortCode = Constants.SORTS_LAST_STR;

  protected String longCode = Constants.SORTS_LAST_STR;

  protected String description = Constants.SORTS_LAST_STR;
  
  //for subclasses
  public AbstractStructureComponent() {
    features = new StructureFeatureCollectionImpl(this);
  }

  public AbstractStructureComponent(String structId, String entityId, String chainId, Integer residueId, Integer atomId) {
    // Sentinels are passed through untouched so they keep their reference identity; real structure
    // and chain ids are upper-cased, so "1abc" becomes "1ABC", while entityId is kept as given.
    this.structId = Constants.isASentinel(structId) ? structId : structId.toUpperCase();
    this.entityId = entityId;
    this.chainId = Constants.isASentinel(chainId) ? chainId : chainId.toUpperCase();
    this.residueId = residueId;
    this.atomId = atomId;

    features = new StructureFeatureCollectionImpl(this);
  }

  public StructureFeatureCollection getFeatures() {
    return this.features;
  }



  public String getDescription() {
    return this.description;
  }

  public Integer getResidueId() {
    return this.residueId;
  }

  public Integer getAtomId() {
    return this.atomId;
  }

  public String getChainId() {
    return this.chainId;
  }

  public String getEntityId() {
    return this.entityId;
  }

  public String getStructureId() {
    return this.structId;
  }


  /**
   * Swaps every sentinel id and code between its sorts-last and sorts-first value.
   */
  public void invertAllSentinels() {
    // fragmentId and description are left as they are; because invert swaps the two markers,
    // calling this twice restores the original sentinels.
    structId = Constants.invert(structId);
    entityId = Constants.invert(entityId);
    chainId = Constants.invert(chainId);
    residueId = Constants.invert(residueId);
    atomId = Constants.invert(atomId);
    oneLetterCode = Constants.invert(oneLetterCode);
    shortCode = Constants.invert(shortCode);
    longCode = Constants.invert(longCode);
  }

  //inverts only the first id, from the top of the hierarchy down, that holds a sentinel
  public void invertFirstSentinel() {
    // Example: with structId "1ABC" and every lower id at sorts-last, one call flips only entityId
    // to sorts-first; a second call flips it back, since entityId is still a sentinel and is
    // checked before chainId. With no sentinel, nothing changes.
    if (Constants.isASentinel(structId)) {
      structId = Constants.invert(structId);
    } else if (Constants.isASentinel(entityId)) {
      entityId = Constants.invert(entityId);
    } else if (Constants.isASentinel(chainId)) {
      chainId = Constants.invert(chainId);
    } else if (Constants.isASentinel(residueId)) {
      residueId = Constants.invert(residueId);
    } else if (Constants.isASentinel(atomId)) {
      atomId = Constants.invert(atomId);
    } 
  }

  
  /**
   * @return Returns the fragmentId.
   */
  public String getFragmentId() {
    return fragmentId;
  }

  /**
   * @param fragmentId The fragmentId to set.
   */
  public void setFragmentId(String fragmentId) {
    this.fragmentId = fragmentId;
  }

  public String getStructId() {
    return structId;
  }

  /**
   * Unlike the constructor, stores the value exactly as given, with no upper-casing; the same
   * holds for setChainId.
   */
  public void setStructId(String structId) {
    this.structId = structId;
  }

  public void setAtomId(Integer atomId) {
    this.atomId = atomId;
  }

  public void setChainId(String chainId) {
    this.chainId = chainId;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setEntityId(String entityId) {
    this.entityId = entityId;
  }

  public void setResidueId(Integer residueId) {
    this.residueId = residueId;
  }
  
  public String toString() {
    // The structure id is always printed, even when it is a sentinel; structure "1ABC", entity
    // "1", chain "A", residue 42 and a sentinel atom give "1ABC-entity_1-chain_A-residue_42".
    StringBuffer sb = new StringBuffer(structId);
    if (!Constants.isASentinel(entityId)) sb.append("-entity_").append(entityId);
    if (!Constants.isASentinel(chainId)) sb.append("-chain_").append(chainId);
    if (!Constants.isASentinel(residueId)) sb.append("-residue_").append(residueId);
    if (!Constants.isASentinel(atomId)) sb.append("-atom_").append(atomId);
    return sb.toString();
  }
  
  
  public void addFeature(StructureFeature sf) {
    this.features.add(sf); 
  }
  
  public boolean equals(Object obj) { 
    StructureComponentSort other = null;
    if (obj != null && obj instanceof StructureComponent) { 
      other = (StructureComponentSort)obj;
    } else {
      return false;
    }

    // Only the six ids are compared, while codes, description and features are ignored; equals is
    // called on the other side's values, so those must be non-null.
    if ( other.getAtomId().equals(this.getAtomId()) &&
        other.getResidueId().equals(this.getResidueId()) &&
        other.getFragmentId().equals(this.getFragmentId()) &&
        other.getChainId().equals(this.getChainId()) &&
        other.getEntityId().equals(this.getEntityId()) &&
        other.getStructureId().equals(this.getStructureId()) ) { 
      return true;
    } else {
      return false;
    }
  }

  public int hashCode() {
    // Folds the same six ids as equals in a fixed order from a constant seed, so equal components
    // hash alike; a field added to equals must be added here too.
    int result = 19801210;
    result = HashCodeUtil.hash(result, getAtomId());
    result = HashCodeUtil.hash(result, getResidueId());
    result = HashCodeUtil.hash(result, getFragmentId());
    result = HashCodeUtil.hash(result, getChainId());
    result = HashCodeUtil.hash(result, getEntityId());
    result = HashCodeUtil.hash(result, getStructureId());
    return result;
  }
}
