/*
 * Declares a chain built from six interfaces. It looks up a residue by id, or an atom by residue
 * id and then atom id.
 */
package org.obnomex.structureobj;

public interface Chain extends StructureSubset, EntityComponent, ChainComponent, ResidueCollection, ChainEntity, StructureComponent {
  
  Residue getResidue(Integer residueId);

  Atom getAtom(Integer residueId, Integer atomId);


}
