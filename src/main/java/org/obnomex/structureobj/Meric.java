/*
 * Declares entity and chain iterators and counts, each total count having a polymer-only
 * counterpart.
 */
package org.obnomex.structureobj;

import java.util.Iterator;

public interface Meric
{
  public Iterator polymerEntityIterator();

  public int getEntityCount();

  public int getEntityPolymerCount();

  public Iterator polymerChainIterator();

  public int getChainCount();

  public int getPolymerChainCount();
}
