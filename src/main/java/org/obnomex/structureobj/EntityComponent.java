/*
 * Declares an object's entity link, both as an id string and as an Entity.
 */
package org.obnomex.structureobj;

public interface EntityComponent
{
  public String getEntityId();
  
  public Entity getEntity();
}
