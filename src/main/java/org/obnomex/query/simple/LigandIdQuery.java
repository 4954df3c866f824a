/*
 * Finds the structures that contain one ligand id. untimedExecute gets an id list from
 * PdbIdType.getStructuresForLigand and turns it into StructureKeys through AbstractKey.getIdSet.
 * It then runs a LigandIdAssociatedQuery on the same id and attaches it with addAssociatedQuery.
 * The id is upper-cased both in the constructor and in setParms, which reads it from the
 * "chem_comp.id" entry that getFieldName also returns.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

public class LigandIdQuery extends CifSingleStringFieldQuery implements Serializable {

  public LigandIdQuery() {
    super();
  }
  public static void main(String[] args) {
    LigandIdQuery me = new LigandIdQuery("atp");
    try {
      me.execute();
    } catch (SearchException e) {
      e.printStackTrace();
    }
    System.err.println(me.toXml());
    System.err.println(me.getResult().getStructIds());
  }

  public void reInitialize() {
    super.reInitialize();
    this.hetId = null;
  }
  private static final long serialVersionUID = 1L;

  protected String hetId = null;

  public String getFieldName() { return LigandIdQuery.PARM_NAME; }

  /**
   * A null id stays null; otherwise it is upper-cased, so "atp" from main becomes "ATP".
   */
  public LigandIdQuery(String hetId) {
    this();
    if (hetId != null) { this.hetId = hetId.toUpperCase(); }
  }

  /**
   * keys is assigned before the associated query runs, so a SearchException from liaq.execute
   * propagates with the structure keys already set and no associated query added.
   */
  public void untimedExecute() throws SearchException {
    String idList = PdbIdType.getStructuresForLigand(hetId);
    this.keys = StructureKey.getKeysFromStrings(AbstractKey.getIdSet(idList));
    LigandIdAssociatedQuery liaq = new LigandIdAssociatedQuery(hetId);
    liaq.execute();
    addAssociatedQuery(liaq);
  }

  public String getDescription() { return "Simple query for structures containing Ligand ID: " + hetId; }

  public List getQueryParmNames() {
    List ans = new ArrayList();
    ans.add(LigandIdQuery.PARM_NAME);
    return ans;
  }

  public List getQueryParms() {
    List ans = new ArrayList();
    if(hetId!=null) { ans.add(new NamedParameter(LigandIdQuery.PARM_NAME, hetId, String.class)); }
    return ans;
  }

  public List getAllQueryParms() {
    List ans = new ArrayList();
    ans.add(new NamedParameter(LigandIdQuery.PARM_NAME, hetId, String.class, "Ligand ID"));
    return ans;
  }

  /**
   * Needs a present, non-blank String value; a non-String throws ClassCastException inside the
   * try, which is printed, and false is returned.
   */
  public boolean acceptsParms(Map userQuery) {
    boolean ans = false;
    if(userQuery.containsKey(LigandIdQuery.PARM_NAME)) {
      try{
        String s = (String)userQuery.get(LigandIdQuery.PARM_NAME);
        ans = s != null && s.trim().length() > 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ans;
  }

  /**
   * Trimmed and upper-cased like the constructor argument; a non-String value leaves hetId null
   * after reInitialize.
   */
  public void setParms(Map userQuery) {
    reInitialize();
    if(userQuery.containsKey(LigandIdQuery.PARM_NAME)) {
      Object obj = userQuery.get(LigandIdQuery.PARM_NAME);
      if (obj instanceof String) {
        this.hetId = ((String)obj).trim().toUpperCase();
      }
    }
  }

  public final static String PARM_NAME = "chem_comp.id";

  public String getHelpLink() {
    return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/ligand.htm\");";
  }
}
