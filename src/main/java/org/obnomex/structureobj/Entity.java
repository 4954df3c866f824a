/*
 * Declares an entity that holds chains. Its lookups take a chain id first, then a residue id, then
 * an atom id. getFirstChain returns one chain directly.
 */
package org.obnomex.structureobj;

public interface Entity extends StructureSubset, EntityComponent, ChainCollection, ResidueCollection, ChainEntity, StructureComponent {
  
  Chain getFirstChain();

  Chain getChain(String chainId);

  Residue getResidue(String chainId, Integer residueId);

  Atom getAtom(String chainId, Integer residueId, Integer atomId);

  
  StructureFeature getExternalRefAlignment();
}
