/*
 * Declares access to entities as an iterator, a sorted set and a count.
 */
package org.obnomex.structureobj;

import java.util.Iterator;
import java.util.SortedSet;

public interface EntityCollection
{
  public Iterator entityIterator();

  public SortedSet getEntities();

  public int getEntityCount();
}
