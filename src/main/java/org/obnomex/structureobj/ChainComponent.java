/*
 * Declares an object's chain link: the Chain itself plus two separate string ids.
 */
package org.obnomex.structureobj;

public interface ChainComponent
{
  public String getAuthChainId();
  
  public Chain getChain();
  
  public String getChainId();
}
