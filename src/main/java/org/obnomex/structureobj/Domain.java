/*
 * Declares a feature with a hierarchy of DomainNode entries that can be iterated or looked up by
 * string. Species is paired with hasSpeciesInfo.
 */
package org.obnomex.structureobj;

import java.util.Iterator;

public interface Domain extends StructureFeature
{

  public Iterator domainDescriptionHierarchyIterator();
  
  public DomainNode getDomainDescriptionNode(String nodeIdentiy);
  
  public String getSimpleDomainDescription();
  
  public boolean hasSpeciesInfo();
  
  public String getSpecies();

}
