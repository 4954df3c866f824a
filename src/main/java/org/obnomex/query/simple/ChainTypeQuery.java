/*
 * CIF-field query on three molecule-type flags, for protein, DNA and RNA, with results cached per
 * flag combination in a class-wide map. untimedExecute reads the three values and joins them into
 * a cache key. On a hit it returns the cached keys; on a miss it runs the parent's field search
 * and stores the result. Access to the cache is synchronized on the class, and init discards it.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

/**
 * A simple query on PDB Chain Types using moleculeType.contains*.value.
 */
public class ChainTypeQuery
    extends CifFieldsQuery implements Serializable {
  private static final long serialVersionUID = 1L;
  
  /**
   * Shared by all instances and keyed by the joined flag values; it stores the key set from the
   * first search, so later instances with the same flags get that same set object.
   */
  protected static Map cachedKeys = new HashMap();

  public static void init() {
    // Replaces the whole cache, so every combination is searched again on next use.
    synchronized (ChainTypeQuery.class) {
      cachedKeys = new HashMap();
    }
  }

  /**
   * Builds and executes the query on the enumeration types.
   * @see org.obnomex.query.simple.CifFieldsQuery#execute()
   */
  public void untimedExecute() throws SearchException {
    protein = getQueryParmValue("moleculeType.containsProtein.value");
    dna = getQueryParmValue("moleculeType.containsDna.value");
    rna = getQueryParmValue("moleculeType.containsRna.value");

    // A null value is written as the text null, so protein P with dna and rna unset gives the key
    // Pnullnull.
    String myKey = new StringBuilder(String.valueOf(protein)).append(dna).append(rna).toString();
    synchronized(ChainTypeQuery.class) {
      keys = (SortedSet) cachedKeys.get(myKey);
    }
    if (keys != null) {
      return;
    }

    // The real field search runs only on a cache miss.
    super.untimedExecute();

    synchronized(ChainTypeQuery.class) {
      cachedKeys.put(myKey, keys);
    }
  }
  
  public ChainTypeQuery(String protein, String dna, String rna) {
    this();
    Map someParms = new HashMap();
    someParms.put("moleculeType.containsProtein.value", protein);
    someParms.put("moleculeType.containsDna.value", dna);
    someParms.put("moleculeType.containsRna.value", rna);
    // The three values go through setParms under the same names that untimedExecute reads back.
    setParms(someParms);
    
    // make sure the trees aren't run for this query
    doFilteredTrees = false;
  }
  protected String protein = null;
  protected String dna = null;
  protected String rna = null;
  
  public void reInitialize() {
    super.reInitialize();
    protein = null;
    dna = null;
    rna = null;
  }
  
  public ChainTypeQuery() {
    // Limits the query to the three molecule-type fields and registers a parameter for each, with
    // yesNoIgnoreEnum as its choices and a display label. The fields are still null here, so every
    // parameter starts empty.
    hideParamHistograms();
    qpnSet = new TreeSet();
    qpnSet.add("moleculeType.containsProtein");
    qpnSet.add("moleculeType.containsDna");
    qpnSet.add("moleculeType.containsRna");
    
    NamedParameter np = null;
    np = new NamedParameter("moleculeType.containsProtein.value", protein, yesNoIgnoreEnum,
        String.class, "Contains Protein");
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("moleculeType.containsDna.value", dna, yesNoIgnoreEnum,
        String.class, "Contains DNA");
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("moleculeType.containsRna.value", rna, yesNoIgnoreEnum,
        String.class, "Contains RNA");
    myQueryParmsMap.put(np.getParmName(), np);
  }

    /**
     * Builds a JavaScript call that opens the structure summary help page under the configured
     * help location.
     */
    public String getHelpLink() {
        return new StringBuilder("javascript:callHelp(\"")
                .append(PdbProperties.get("robohelpLocation"))
                .append("\",\"advancedsearch/structure_summary.htm\");")
                .toString();
    }
}
