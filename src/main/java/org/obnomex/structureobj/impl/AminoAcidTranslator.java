/*
 * Translates amino acid identifiers into residue information through a map filled once by the
 * private constructor. Each entry is stored under its one-letter code, three-letter code and full
 * name, so any of the three finds the same object. An unknown key returns a shared default entry.
 * There are two shared instances: the filled translator and one whose map stays empty.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.obnomex.structureobj.MonomerTranslator;
import org.obnomex.structureobj.ResidueInfo;

public class AminoAcidTranslator implements MonomerTranslator, Serializable {

  /**
   * The singleton instance.
   */
  private static final AminoAcidTranslator translator = new AminoAcidTranslator();

  /**
   * Translator with an empty map; every lookup yields the default amino acid.
   */
  private static final AminoAcidTranslator dummy = new AminoAcidTranslator("foobarbaz");

  public static MonomerTranslator getTranslator() {
    return translator; 
  }

  public static MonomerTranslator getDummyTranslator() {
    return dummy;
  }

 
  /**
   * A later put with an equal key replaces the earlier value, so a key shared by several entries
   * resolves to the last one added.
   */
  private Map theMap;

  /**
   * Returned for every key with no entry, including null, so the lookups here never return null.
   */
  private AminoAcid defaultAA = new AminoAcid("Any","","Unknown or unresolvable amino acid");

  private AminoAcidTranslator() {
    addToMap(new AminoAcid("","","Alanine"));
    addToMap(new AminoAcid("","","Aspartate"));
    addToMap(new AminoAcid("","","Asparagine"));
    addToMap(new AminoAcid("","","Aspartate or asparagine"));
    addToMap(new AminoAcid("ARG","","Arginine"));
    addToMap(new AminoAcid("","","Cysteine"));
    addToMap(new AminoAcid("","","Glutamate"));
    addToMap(new AminoAcid("","","Glutamine"));
    addToMap(new AminoAcid("","","Glycine"));
    addToMap(new AminoAcid("","","Glutamate or glutamine"));
    addToMap(new AminoAcid("HIS","","Histidine"));
    addToMap(new AminoAcid("","","Isoleucine"));
    addToMap(new AminoAcid("","","Lysine"));
    addToMap(new AminoAcid("","","Leucine"));
    addToMap(new AminoAcid("","","Methionine"));
    addToMap(new AminoAcid("","","Phenylalanine"));
    addToMap(new AminoAcid("","","Proline"));
    addToMap(new AminoAcid("","","Serine"));
    addToMap(new AminoAcid("","","Threonine"));
    addToMap(new AminoAcid("","","Tryptophan"));
    addToMap(new AminoAcid("","","Tyrosine"));
    addToMap(new AminoAcid("VAL","","Valine"));
  }
  
  private AminoAcidTranslator(String string) {
    this.theMap = new HashMap(); //Collections.EMPTY_MAP doesn't work because it's immutable
  }
  
  private void addToMap(AminoAcid aminoAcid) {
    // Creates the map lazily on the first add, because the filling constructor does not create it
    // beforehand.
    if (this.theMap == null ) this.theMap = new HashMap();
    this.theMap.put(aminoAcid.getSingleLetterId(), aminoAcid);
    this.theMap.put(aminoAcid.getThreeLetterId(), aminoAcid);
    this.theMap.put(aminoAcid.getFullName(), aminoAcid);

  }
  
  
  
  private AminoAcid getAminoAcid(String s) {
    // A miss yields defaultAA, so getFullName of an unknown id returns the default's description
    // instead of throwing.
    AminoAcid aminoAcid = (AminoAcid)this.theMap.get(s);
    return aminoAcid == null ? defaultAA : aminoAcid;
  }

  public String getSingleLetterId(String s) {
    return getAminoAcid(s).getSingleLetterId();
  }

  public String getFullName(String s) {
    return getAminoAcid(s).getFullName();
  }

  /**
   * Inner, non-static class, so each entry keeps a reference to the translator that built it; the
   * private constructor leaves creation to the enclosing class.
   */
  public class AminoAcid implements ResidueInfo, Serializable {
   
    private String threeLetterCode;
    private String oneLetterCode;
    private String fullName;
    
    private AminoAcid(String threeLetterCode, String oneLetterCode, String fullName) {
       this.threeLetterCode = threeLetterCode;
       this.oneLetterCode = oneLetterCode;
       this.fullName = fullName;
    }
    
    public String getFullName() {
      return fullName;
    }

    public String getSingleLetterId() {
      return oneLetterCode;
    }

    public String getThreeLetterId() {
      return threeLetterCode;
    }
    
      
  }

  public ResidueInfo getMonomerInfo(String monId) {
    return this.getAminoAcid(monId);
  }
}
