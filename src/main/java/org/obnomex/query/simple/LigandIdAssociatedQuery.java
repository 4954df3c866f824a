/*
 * Turns a comma-separated list of ligand ids into a set of LigandKey values without any lookup.
 * setParms reads the list from the "ligandIds" entry, trimmed and upper-cased. untimedExecute
 * splits and trims it, so "ATP, UNL ,HEM" gives keys for ATP and HEM, since UNL and UNK pieces are
 * skipped. LigandIdQuery builds one of these from its own id and attaches it as an associated
 * query.
 */
package org.obnomex.query.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.query.keys.LigandKey;
import org.obnomex.util.error.SearchException;

public class LigandIdAssociatedQuery extends AbstractLigandQuery {

  private static final long serialVersionUID = 1L;

  public LigandIdAssociatedQuery(String hetIdsIn) {
    super();
    this.hetIds = hetIdsIn;
  }

  public void reInitialize() {
    super.reInitialize();
    this.hetIds = null;
  }

  protected String hetIds = null;

  public String getDescription() { return "Simple query for Ligand IDs: " + hetIds; }

  public List getQueryParmNames() {
    List ans = new ArrayList();
    ans.add(LigandIdAssociatedQuery.PARM_NAME);
    return ans;
  }

  public List getQueryParms() {
    List ans = new ArrayList();
    if(hetIds!=null) { ans.add(new NamedParameter(LigandIdAssociatedQuery.PARM_NAME, hetIds, String.class)); }
    return ans;
  }

  public List getAllQueryParms() {
    List ans = new ArrayList();
    ans.add(new NamedParameter(LigandIdAssociatedQuery.PARM_NAME, hetIds, String.class, "Ligand ID"));
    return ans;
  }

  /**
   * Needs a present, non-blank String; a non-String value throws ClassCastException inside the
   * try, which is printed, and false is returned.
   */
  public boolean acceptsParms(Map userQuery) {
    boolean ans = false;
    if(userQuery.containsKey(LigandIdAssociatedQuery.PARM_NAME)) {
      try{
        String s = (String)userQuery.get(LigandIdAssociatedQuery.PARM_NAME);
        ans = s != null && s.trim().length() > 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ans;
  }

  public void setParms(Map userQuery) {
    reInitialize();
    if(userQuery.containsKey(LigandIdAssociatedQuery.PARM_NAME)) {
      Object obj = userQuery.get(LigandIdAssociatedQuery.PARM_NAME);
      if (obj instanceof String) {
        this.hetIds = ((String)obj).trim().toUpperCase();
      }
    }
  }
  public final static String PARM_NAME = "ligandIds";

  /**
   * keys is replaced first, so a null or empty list yields an empty set rather than an earlier
   * result.
   */
  public void untimedExecute() throws SearchException {
    keys = new TreeSet();
    if (hetIds == null || hetIds.length() == 0) { return; }
    String [] ids = hetIds.split(",");
    for (int i = 0; i < ids.length; i++) {
      String anId = ids[i].trim();
      if (anId.equalsIgnoreCase("UNL") || anId.equalsIgnoreCase("UNK")) { continue; }
      keys.add(new LigandKey(anId));
    }
  }
}
