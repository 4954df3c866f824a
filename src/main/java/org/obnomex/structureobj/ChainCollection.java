/*
 * Declares access to chains as an iterator, a sorted set and a count.
 */
package org.obnomex.structureobj;

import java.util.Iterator;
import java.util.SortedSet;

public interface ChainCollection
{
  public Iterator chainsIterator();

  public SortedSet getChains();

  public int getChainCount();
}
