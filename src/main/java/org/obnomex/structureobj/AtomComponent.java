/*
 * Declares how an object reports its atom, both as an Integer id and as an Atom.
 */
package org.obnomex.structureobj;

public interface AtomComponent
{
  public Integer getAtomId();
  
  public Atom getAtom();
}
