package org.obnomex.structureobj;

/**
 * Represents the sequence details of the entity as found in the external
 * Sequence database.
 * 
 * 
 */
public interface DbRefSequence extends
    StructureSubset,
    EntityComponent,
    ChainCollection,
    ResidueCollection
{

  /**
   * Identifies the external sequence record; getDatabaseName names the database holding it.
   */
  public String getId();
  
  public String getDatabaseName();

  public void iterateOverMonomersNotPresentInExternalDbRefSequence(boolean flag);

}
