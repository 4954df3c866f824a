/*
 * Parameterless query that returns every current PDB ID, using a key set built once per class load
 * and shared by every instance.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;

public class AllStructuresQuery extends AbstractStructureQuery implements Serializable {
  private static final long serialVersionUID = 1L;
  
  /**
   * Runs the query, then prints its XML form and structure ids to standard error.
   */
  public static void main(String[] args) {
    AllStructuresQuery me = new AllStructuresQuery();
    
    try {
      me.execute();
    } catch (SearchException e) {
      e.printStackTrace();
    }
    System.err.println(me.toXml());
    System.err.println(me.getResult().getStructIds());
  }
  /**
   * Built once when the class loads and shared by all instances rather than rebuilt on each
   * execute.
   */
  protected static final SortedSet myKeys = StructureKey.getKeysFromStrings(PdbIdType.getCurrentIds());

  public void untimedExecute() throws SearchException {
    // No search happens here; the shared set is the whole raw result.
    keys = myKeys;
  }

  /**
   * @see org.obnomex.query.simple.Query#getDescription()
   */
  public String getDescription() {
    return "Simple query for all PDB IDs";
  }

  /**
   * @see org.obnomex.query.simple.Query#getQueryParmNames()
   */
  public List getQueryParmNames() {
    return new ArrayList();
  }

  /**
   * getQueryParms should return only QueryParms with non-null values.
   */
  public List getQueryParms() {
    return new ArrayList();
  }
  public List getAllQueryParms() {
    return new ArrayList();
  }

  /**
   * @see org.obnomex.query.simple.Query#acceptsParms(Map)
   */
  public boolean acceptsParms(Map userQuery) {
    // Accepts any map, since the query takes no parameters.
    return true;
  }

  /**
   * @see org.obnomex.query.simple.Query#setParms(Map)
   */
  public void setParms(Map userQuery) {
    // Only clears state; the map's contents are ignored.
    reInitialize();
  }
}
