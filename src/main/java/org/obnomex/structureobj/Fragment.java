package org.obnomex.structureobj;

/**
 * A group of residues which are continuous in the primary amino acid sequence,
 * i.e. they reside on the same polypeptide chain, and there are no gaps between
 * any of them. A segment which is broken by inserted or deleted residues, will
 * be split into separate Fragments. Fragments can, for example, be used for
 * representing secondary-structure elements.
 * 
 * 
 */
public interface Fragment extends
    AtomCollection,
    ResidueCollection,
    ChainComponent,
    EntityComponent,
    StructureSubset,
    StructureComponent
{

  public String getFragmentId();
  
  public String getSingleLetterId();

  /**
   * A fragment has no gaps, so its residues run without interruption from getFirstResidue to
   * getLastResidue on one chain.
   */
  public Residue getFirstResidue();

  public Residue getLastResidue();

  public Residue getResidue(Integer residueId);

  public Atom getAtom(Integer residueId, Integer atomId);

}
