/*
 * Translates nucleotide monomer identifiers into residue information from a map filled once by the
 * private constructor, and gives out one shared instance. Each base is keyed only by its
 * three-letter id and full name, never by its single-letter id. Unknown identifiers resolve to a
 * shared default base.
 */
package org.obnomex.structureobj.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.obnomex.structureobj.MonomerTranslator;
import org.obnomex.structureobj.ResidueInfo;

public class BaseTranslator implements MonomerTranslator, Serializable {

  /**
   * The singleton instance.
   */
  private static final BaseTranslator translator = new BaseTranslator();

  public static MonomerTranslator getTranslator() {
    return translator; 
  }

 
  private Map theMap;

  /**
   * Returned on every miss, so getMonomerInfo and both string getters never yield null.
   */
  private Base defaultBase = new Base("","","Unknown base");
  private BaseTranslator() {
    addToMap(new Base("","","ADENOSINE-5'-MONOPHOSPHATE"))          ;
    addToMap(new Base("","","CYTIDINE-5'-MONOPHOSPHATE"))           ;
    addToMap(new Base("","","GUANOSINE-5'-MONOPHOSPHATE"))          ;
    addToMap(new Base("","","INOSINIC ACID"))                    ;
    addToMap(new Base("","","THYMIDINE-5'-MONOPHOSPHATE"))          ;
    addToMap(new Base("","","URIDINE-5'-MONOPHOSPHATE"))            ;
    addToMap(new Base("","","2'-DEOXYADENOSINE-5'-MONOPHOSPHATE"))  ;
    addToMap(new Base("","","2'-DEOXYCYTIDINE-5'-MONOPHOSPHATE"))   ;
    addToMap(new Base("","","2'-DEOXYGUANOSINE-5'-MONOPHOSPHATE"))  ;
    addToMap(new Base("","","2'-DEOXYINOSINE-5'-MONOPHOSPHATE"))    ;
    addToMap(new Base("","","2'-DEOXYTHYMIDINE-5'-MONOPHOSPHATE"))  ;
    addToMap(new Base("","","2'-DEOXYURIDINE-5'-MONOPHOSPHATE"))    ;
  }
  

  private void addToMap(Base base) {
    // Creates the map lazily, since the constructor adds entries before any map exists.
    if (this.theMap == null ) this.theMap = new HashMap();
    this.theMap.put(base.getThreeLetterId(), base);
    this.theMap.put(base.getFullName(), base);

  }

  public String getSingleLetterId(String s) {
    return this.getMonomerInfo(s).getSingleLetterId();
  }

  public String getFullName(String s) {
    return this.getMonomerInfo(s).getFullName();
  }
 
  public class Base implements ResidueInfo, Serializable {
    private static final long serialVersionUID = 2L;
    private final String monId;
    private final String singleLetterId;
    private final String fullName;
    
    private Base(String monId, String singleLetterId, String fullName) {
       this.monId = monId;
       this.singleLetterId = singleLetterId;
       this.fullName = fullName;
    }
    
    public String getFullName() {
      return fullName;
    }

    public String getSingleLetterId() {
      return singleLetterId;
    }

    public String getThreeLetterId() {
      return monId;
    }
    
  }
  
  public ResidueInfo getMonomerInfo(String monId) {
    // monId may be either a three-letter id or a full name; passing one of the full names from the
    // constructor returns that same Base.
    ResidueInfo mono = (ResidueInfo)this.theMap.get(monId);
    return mono == null ? defaultBase : mono;
  }
}
