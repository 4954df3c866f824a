/*
 * Declares how an object reports its residue, both as a Residue and as an Integer id.
 */
package org.obnomex.structureobj;

public interface ResidueComponent {
	public Residue getResidue();

	public Integer getResidueId();

}
