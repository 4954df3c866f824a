/*
 * Declares the polymer, type and reference-sequence details that Chain and Entity both extend.
 * hasDbRefSequence sits beside getDbRefSequence, and getEntityId sits beside getEntity.
 */
package org.obnomex.structureobj;

/**
 * Represents a Chain or a Entity.
 * 
 */
public interface ChainEntity
{
  public boolean isPolymer();
  
  public String getType();

  public String getPolymerType();
  
  public String getEc();
  
  public Entity getEntity();
  
  public String getEntityId();
  
  public boolean hasDbRefSequence();
  
  public DbRefSequence getDbRefSequence();
}
