/*
 * Exposes the identifiers that the two structure component comparators sort on, plus two
 * sentinel-inversion operations.
 */
package org.obnomex.structureobj.impl.interfaces;

public interface StructureComponentSort {

  public Integer getResidueId();

  public Integer getAtomId();

  public String getChainId();

  public String getEntityId();

  public String getStructureId();

  public String getFragmentId();

  public void invertAllSentinels();

  public void invertFirstSentinel();

}

//end
