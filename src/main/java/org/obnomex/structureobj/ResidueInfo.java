/*
 * Declares the three names of a monomer: full, single-letter and three-letter.
 */
package org.obnomex.structureobj;

public interface ResidueInfo
{
  public String getFullName();
  
  public String getSingleLetterId();
  
  public String getThreeLetterId();


}
