/*
 * Declares the top-level structure, combining seven interfaces with a title and lookups for
 * entities, chains, residues and atoms. It has separate iterators for polypeptide and
 * polynucleotide entities and chains.
 */
package org.obnomex.structureobj;

import java.util.Iterator;

public interface Structure extends EntityCollection, ChainCollection, StructureSubset, StructureComponent, ResidueCollection, AtomCollection, Meric {

	public String getTitle();

	@Override
	public String getDescription();

	Entity getEntity(String entityId);

	Chain getChain(String authChainId, String chainId);

	Chain getChain(String entityOrChainId);

	/**
	 * Residue and atom lookups take the author chain id and the author monomer id before the
	 * numeric ids.
	 */
	Residue getResidue(String authChainId, String authMonomerId, Integer residueId);

	Atom getAtom(String authChainId, String authMonomerId, Integer residueId, Integer atomId);

	Iterator polypeptideEntityIterator();

	Iterator polypeptideChainIterator();

	Iterator polynucleotideChainIterator();

	Iterator polynucleotideEntityIterator();
}
