/*
 * Translates a three-letter monomer id into a single-letter id, a full name or a ResidueInfo.
 */
package org.obnomex.structureobj;

public interface MonomerTranslator
{
  public String getSingleLetterId(
      final String threeLetterId);
  
  public String getFullName(
      final String threeLetterId);
  
  public ResidueInfo getMonomerInfo(
      final String threeLetterId);
}
