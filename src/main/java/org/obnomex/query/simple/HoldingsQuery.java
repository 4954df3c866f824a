/*
 * Selects structures by molecule type and experimental method, caching each combination's key set
 * and its size in static maps keyed by the two strings joined together. untimedExecute checks the
 * cache first; on a miss it builds a CompositeQuery from ChainTypeQuery pieces for the molecule
 * type and ExpTypeQuery pieces for the method, then stores the resulting keys and their count.
 * init empties both caches, initialises ChainTypeQuery and ExpTypeQuery, and runs each pair of
 * enum keys in turn to fill the counts table; a static block calls it when the class loads unless
 * the isDevel property is "true". setParms and acceptsParms read the two values from a user map,
 * and acceptsParms needs both to be present and known to their enums.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

public class HoldingsQuery extends AbstractStructureQuery implements Serializable {

  /**
   * Runs one protein/X-RAY query and prints its XML and structure ids to standard error for a
   * manual check.
   */
  public static void main(String[] args) {
    HoldingsQuery me = new HoldingsQuery("protein", "X-RAY");
    try {
      me.execute();
    } catch (SearchException e) {
      e.printStackTrace();
    }
    System.err.println(me.toXml());
    System.err.println(me.getResult().getStructIds());
  }

  /**
   * Keyed by moleculeType + experimentalMethod, so "protein" and "X-RAY" give "proteinX-RAY";
   * untimedExecute fills it and init replaces it wholesale.
   */
  protected static Map cachedKeys = new HashMap(); //DEBUG/SPEED, so Initialization isn't so slow and such
  /**
   * Same keys as cachedKeys, each mapped to an Integer holding the size of the cached key set.
   */
  protected static Map cachedCounts = new HashMap();
  /**
   * An empty map triggers init, so the first caller may wait while every combination is queried.
   */
  public static Map getCachedCounts() {
    if (cachedCounts.size() == 0) { init(); }
    return cachedCounts;
  }
  public static void init() {
    // Both maps are replaced under the class lock, the same lock untimedExecute holds when it
    // reads or writes them.
    synchronized (HoldingsQuery.class) {
      cachedKeys = new HashMap(); //DEBUG/SPEED, so Initialization isn't so slow and such
      cachedCounts = new HashMap();
    }
    // These two are initialised before the loop below builds queries on them.
    ChainTypeQuery.init();
    ExpTypeQuery.init();
    HoldingsQuery hq = null;
    try {
      // Covers all 5 x 5 = 25 pairs, "ignore" values included; the instances are not kept, only
      // the cache entries written by untimedExecute. A SearchException ends the loop, so later
      // pairs stay uncached.
      for (Iterator mtIt = moleculeTypeEnum.keySet().iterator(); mtIt.hasNext(); ) {
        String mt = (String)mtIt.next();
        for (Iterator emIt = experimentalMethodEnum.keySet().iterator(); emIt.hasNext(); ) {
          String em = (String)emIt.next();
          hq = new HoldingsQuery(mt, em);
          hq.execute();
        }
      }
    } catch (SearchException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Clearing both selectors after the superclass reset means a parameter missing from the map in
   * setParms stays null.
   */
  public void reInitialize() {
    super.reInitialize();
    this.moleculeType = null;
    this.experimentalMethod = null;
  }

  private static final long serialVersionUID = 1L;

  /**
   * Insertion-ordered keys mapped to display labels; a key with no branch in untimedExecute, such
   * as "ignore", adds no chain-type condition.
   */
  protected static final Map moleculeTypeEnum;
  static {
    Map moleculeTypes = new LinkedHashMap();
    moleculeTypes.put("protein", "Protein");
    moleculeTypes.put("nucleic", "Nucleic Acid");
    moleculeTypes.put("complex", "Protein/NA Complex");
    moleculeTypes.put("other", "Other");
    //This is a dummy value for searches on all values of this field
    moleculeTypes.put("ignore", "Ignore");
    moleculeTypeEnum = Collections.unmodifiableMap(moleculeTypes);
  }
  /**
   * Besides the display labels, these keys, intersected with ExpTypeQuery.expTypesEnum, are the
   * methods that the "other" branch of untimedExecute excludes.
   */
  protected static final Map experimentalMethodEnum;
  static {
    Map experimentalMethods = new LinkedHashMap();
    experimentalMethods.put("X-RAY", "X-ray");
    experimentalMethods.put("NMR", "NMR");
    experimentalMethods.put("ELECTRON MICROSCOPY", "Electron Microscopy");
    experimentalMethods.put("other", "Other");
    //This is a dummy value for searches on all values of this field
    experimentalMethods.put("ignore", "Ignore");
    experimentalMethodEnum = Collections.unmodifiableMap(experimentalMethods);
  }

  public final static String MOLECULE_TYPE_PARM_NAME = "moleculeType";
  public final static String EXPERIMENTAL_METHOD_PARM_NAME = "experimentalMethod";

  protected String moleculeType = null;
  protected String experimentalMethod = null;

  /**
   * Turns off doFilteredTrees; the no-argument constructor leaves both selectors null until
   * setParms fills them.
   */
  public HoldingsQuery(String moleculeType, String experimentalMethod) {
    this.moleculeType = moleculeType;
    this.experimentalMethod = experimentalMethod;
    this.doFilteredTrees = false;
  }
  public HoldingsQuery() {
    super();
  }
  /**
   * Both selectors must be non-null, since they are concatenated for the cache key and compared
   * with equalsIgnoreCase. A cache hit returns at once with the shared cached set as keys.
   */
  public void untimedExecute() throws SearchException {
    synchronized (HoldingsQuery.class) { keys = (SortedSet)cachedKeys.get(moleculeType+experimentalMethod); } //DEBUG/SPEED
    if (keys != null) { return; } //Don't reset keys and re-cache what is already there
    // When both are "ignore", the key set of AllStructuresQuery is reused directly and no query is
    // built.
    if (moleculeType.equalsIgnoreCase("ignore") && experimentalMethod.equalsIgnoreCase("ignore")) {
      keys = AllStructuresQuery.myKeys;
    } else {
      CompositeQuery cq = null;
      try {
        // Each molecule type maps to one or more ChainTypeQuery flag triples ORed together;
        // "nucleic" is the union of N/Y/N, N/N/Y and N/Y/Y, every triple with "N" first and at
        // least one "Y" after it. An unlisted type leaves cq null.
        if (moleculeType.equalsIgnoreCase("protein")) {
          cq = CompositeQuery.getInstance(new ChainTypeQuery("Y", "N", "N"));
        } else if (moleculeType.equalsIgnoreCase("nucleic")) {
          cq = CompositeQuery.getInstance(new ChainTypeQuery("N", "Y", "N")); 
          cq = cq.refineQuery("or", new ChainTypeQuery("N", "N", "Y")); 
          cq = cq.refineQuery("or", new ChainTypeQuery("N", "Y", "Y"));  
        } else if (moleculeType.equalsIgnoreCase("complex")) {
          cq = CompositeQuery.getInstance(new ChainTypeQuery("Y", "Y", "N")); 
          cq = cq.refineQuery("or", new ChainTypeQuery("Y", "N", "Y")); 
          cq = cq.refineQuery("or", new ChainTypeQuery("Y", "Y", "Y")); 
        } else if (moleculeType.equalsIgnoreCase("other")) {
          cq = CompositeQuery.getInstance(new ChainTypeQuery("N", "N", "N")); 
        }
        // A method ExpTypeQuery knows is ANDed on as a like match, or becomes the whole query when
        // no molecule-type condition was set.
        if (ExpTypeQuery.expTypesEnum.containsKey(experimentalMethod)) {
          ExpTypeQuery etq = new ExpTypeQuery(experimentalMethod, "like");
          if (cq == null) { cq = CompositeQuery.getInstance(etq); } else { cq = cq.refineQuery("and", etq); }
        } else if (experimentalMethod.equalsIgnoreCase("other")) {
          // Get a set of existing possible values within the common set of experimental methods, then AND up the NOT LIKE of each
          SortedSet commonExpMeths = new TreeSet();
          // The sorted intersection of both method key sets lists the common methods; each gets a
          // "not like" query and they are ANDed, so "other" means none of them.
          commonExpMeths.addAll(ExpTypeQuery.expTypesEnum.keySet());
          commonExpMeths.retainAll(HoldingsQuery.experimentalMethodEnum.keySet()); //Take common values for probable searches
          ExpTypeQuery etq = null;
          CompositeQuery cq2 = null;
          for (Iterator it = commonExpMeths.iterator(); it.hasNext(); ) {
            String anExpMeth = (String)it.next();
            etq = new ExpTypeQuery(anExpMeth, "not like");
            if (cq2 == null) {
              cq2 = CompositeQuery.getInstance(etq);
            } else {
              cq2 = cq2.refineQuery("and", etq);
            }
          }
          if (cq == null) {
            cq = cq2;
          } else {
            cq = cq.refineQuery("and", cq2);
          }
        }
        // When no branch set a condition, for example type "ignore" with a method that is neither
        // in ExpTypeQuery.expTypesEnum nor "other", a like query on "%" is used instead.
        if (cq == null) {
          cq = CompositeQuery.getInstance(new ExpTypeQuery("%", "like"));
        }
      } catch (SearchException e) {
        e.printStackTrace();
      }
      this.keys = cq.keys;
    }
    synchronized (HoldingsQuery.class) { //DEBUG/SPEED, so Initialization isn't so slow and such
      // Stored under the same concatenated key that was read at the start, with the set size
      // alongside for getCachedCounts.
      cachedKeys.put(moleculeType+experimentalMethod, keys); 
      cachedCounts.put(moleculeType+experimentalMethod, new Integer(keys.size()));
    } 
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer("Holdings Search : ");
    // A null selector is left out, so an unset query reads just "Holdings Search : ".
    if (moleculeType != null) {
      sb.append("Molecule Type=");
      sb.append(moleculeType);
      sb.append("  ");
    }
    if (experimentalMethod != null) {
      sb.append("Experimental Method=");
      sb.append(experimentalMethod);
      sb.append("  ");
    }
    return sb.toString();
  }
  public List getQueryParmNames() {
    List ans = new ArrayList();
    ans.add(HoldingsQuery.MOLECULE_TYPE_PARM_NAME);
    ans.add(HoldingsQuery.EXPERIMENTAL_METHOD_PARM_NAME);
    return ans;
  }

  public List getQueryParms() {
    List ans = new ArrayList();
    // Both parameters are listed only when both are set; otherwise the list is empty.
    if (experimentalMethod != null && moleculeType != null) {
      ans.add(new NamedParameter(HoldingsQuery.EXPERIMENTAL_METHOD_PARM_NAME, experimentalMethod, experimentalMethodEnum, String.class));
      ans.add(new NamedParameter(HoldingsQuery.MOLECULE_TYPE_PARM_NAME, moleculeType, moleculeTypeEnum, String.class));
    }
    return ans;
  }

  public List getAllQueryParms() {
    //The point of this method is to list all query parameters, to be able to give users options of types of queries
    List ans = new ArrayList();
    ans.add(new NamedParameter(HoldingsQuery.EXPERIMENTAL_METHOD_PARM_NAME, experimentalMethod, experimentalMethodEnum, String.class));
    ans.add(new NamedParameter(HoldingsQuery.MOLECULE_TYPE_PARM_NAME, moleculeType, moleculeTypeEnum, String.class));
    return ans;
  }

  /**
   * Both keys must be present and each value must be a key of its enum; this match is
   * case-sensitive, unlike untimedExecute. A non-String value throws ClassCastException inside the
   * try, which is printed and leaves that flag false.
   */
  public boolean acceptsParms(Map userQuery) {
    boolean ans = false;
    boolean ans2 = false;
    String s = null;
    String s2 = null;
    if(userQuery.containsKey(HoldingsQuery.EXPERIMENTAL_METHOD_PARM_NAME)) {
      try {
        s = (String)userQuery.get(HoldingsQuery.EXPERIMENTAL_METHOD_PARM_NAME);
        ans = experimentalMethodEnum.containsKey(s);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if(userQuery.containsKey(HoldingsQuery.MOLECULE_TYPE_PARM_NAME)) {
      try {
        s2 = (String)userQuery.get(HoldingsQuery.MOLECULE_TYPE_PARM_NAME);
        ans2 = moleculeTypeEnum.containsKey(s2);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    ans = ans && ans2;
    return ans;
  }

  /**
   * Values are trimmed but keep their case; a non-String value is ignored, leaving that field null
   * after reInitialize.
   */
  public void setParms(Map userQuery) {
    reInitialize();
    if(userQuery.containsKey(HoldingsQuery.EXPERIMENTAL_METHOD_PARM_NAME)) {
      Object obj = userQuery.get(HoldingsQuery.EXPERIMENTAL_METHOD_PARM_NAME);
      if (obj instanceof String) {
        this.experimentalMethod = ((String)obj).trim();
      }
    }
    if(userQuery.containsKey(HoldingsQuery.MOLECULE_TYPE_PARM_NAME)) {
      Object obj = userQuery.get(HoldingsQuery.MOLECULE_TYPE_PARM_NAME);
      if (obj instanceof String) {
        this.moleculeType = ((String)obj).trim();
      }
    }
  }
  
  public static Map getExperimentalMethodEnum() { return experimentalMethodEnum; }
  public static Map getMoleculeTypeEnum() { return moleculeTypeEnum; }
  
  static {
    // Static blocks run in textual order, so this one must stay below the two enum blocks: init
    // iterates over moleculeTypeEnum and experimentalMethodEnum, which would still be null above
    // them.
    String isDevelProp = PdbProperties.get("isDevel");
    boolean isDevel = false;
    if (isDevelProp != null && isDevelProp.equalsIgnoreCase("true")) { isDevel = true; }
    if (!isDevel) { init(); }
  }
}
