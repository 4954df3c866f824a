/*
 * Declares an atom type that combines six component interfaces and adds no members.
 */
package org.obnomex.structureobj;

public interface Atom extends StructureSubset, EntityComponent, ChainComponent, ResidueComponent, StructureComponent, AtomComponent {

}
