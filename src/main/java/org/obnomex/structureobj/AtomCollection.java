/*
 * Declares access to a group of atoms as an iterator, a sorted set and a count.
 */
package org.obnomex.structureobj;

import java.util.Iterator;
import java.util.SortedSet;

public interface AtomCollection
{
  public Iterator atomsIterator();

  public SortedSet getAtoms();

  public int getAtomCount();
}
