package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;

/**
 ** Simple query -- all PDB structures with restraint files
 **
 */
public class NmrRestraintsQuery 
    extends AbstractStructureQuery
    implements Serializable
{
    //
    // Serializable interface needs the following field to support multiple serializable versions
    //
    private static final long serialVersionUID = 0x0001;
    
    /**
     * Constructor with no params -- for java beans convention
     */
    public NmrRestraintsQuery() {
        super();
    }

    // keys of all structures with restraint files, loaded once with the class
    protected static final SortedSet myKeys = StructureKey.getKeysFromStrings(
        PdbIdType.getMrIds());

  /**
   * Sets the result keys to all structures with restraint files.
   */
  public void untimedExecute() 
      throws SearchException 
  {
      // myKeys is static and loaded once when the class loads. Every instance hands out this same
      // set, so restraint ids added later are not seen, and a change made through keys reaches
      // every query.
      keys = myKeys;
  }

  /**
   * Gets the human readable description of this query
   */
  public String getDescription() {
    return "Simple query for PDB structures with restraint files";
  }

    /**
     * This query has no parameter names.
     */
    public List getQueryParmNames() {
        List ans = new ArrayList();
    
        return ans;
    }
    
    
    /**
     * This query has no set parameters.
     */
    public List getQueryParms() {
        List ans = new ArrayList();

        return ans;
    }
    
    /**
     * This query has no parameters.
     */
    public List getAllQueryParms() {
        List ans = new ArrayList();

        return ans;
    }
    
    /**
     * Accepts any user query.
     * @return boolean always true.
     */
    public boolean acceptsParms(Map userQuery) {
        // This accepts any map, because the query has no parameters to check.
        return true;
    }
    
    /**
     * Only reinitializes the query, there are no parameters to set.
     */
    public void setParms(Map userQuery) {
        // There is nothing to read from the map, so this only resets the state.
        reInitialize();
    }
    
}
