package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 ** Simple query case that does a motif search
 **
 */

public class MotifQuery 
    extends AbstractEntityQuery
    implements Serializable
{
  private static final long serialVersionUID = 1L;

  public MotifQuery() { }

  public static void main(String[] args) {
    MotifQuery me = new MotifQuery("T[AG]Y");
    try { me.untimedExecute(); } catch (SearchException e) { e.printStackTrace(); }
    System.err.println(me.toXml());
    System.err.println(me.getResult().getStructIds());
  }


  public void reInitialize() {
    super.reInitialize();
    motif = null;
    searchScope = "motif";
  }

  // state data
  protected String motif = null;
  protected String searchScope = "motif";

  // query parameter names
  public static final String MOTIF_PARM_NAME = "motif";

  /**
   * Constructor with motif based search restrictions, anywhere in entity
   */
  public MotifQuery(String motif) {
    this();
    this.motif = motif;
    this.searchScope = "motif";
  }

  /**
   * Runs the motif search against the sequences and stores the matching entity keys.
   */
  public void untimedExecute() 
      throws SearchException 
  {
    keys = new TreeSet();
    try {
        String converted = convertMotif(motif);
        // quotes are doubled so the motif stays inside the SQL string literal
        String quoted = converted.replace("'", "''");
        
        String sql = 
            "\nselect distinct concat(structure_id, ':', entity_id) as eid from v_sequence as vs \n"+
            "where sequence REGEXP '"+quoted.replace("\\", "\\\\")+"'";    

        if (! PdbIdType.isConcatOk()) {
            sql = 
                "\nselect distinct structure_id || ':' || entity_id as eid from v_sequence as vs \n"+
                "where regexp(sequence, '"+quoted+"')=1 ";
        } 

        keys = EntityKey.getKeysFromStrings(QueryLookupValues.lookup(sql));
        if (keys.size()>1) display = "entityResults";
    } 
    catch (Exception e) {
      throw new SearchException("Problem with motif query:" + e.getMessage(), e);
    }
  }

  /**
   * <p>Returns the converted motif (upper case, with each X standing for any letter)
   * @param motif the motif as entered
   * @return the motif as a regular expression
   */
  private String convertMotif(final String motif) {
    // convert motif to REGEXP form
    String converted = motif.toUpperCase().replaceAll("X", "[A-Z]");
    return converted;
  }

  /**
   * Gets the human readable description of this query
   */
  public String getDescription() {
    return "Motif Query For: "+motif;

  }

  public List getQueryParmNames() {
    List ans = new ArrayList();
    ans.add(MOTIF_PARM_NAME);
    return ans;
  }


  public List getQueryParms() {
    List ans = new ArrayList();
    if (motif != null) ans.add(new NamedParameter(MOTIF_PARM_NAME,motif,String.class));
    return ans;
  }

  public List getAllQueryParms() {
    List ans = new ArrayList();
    ans.add(new NamedParameter(MOTIF_PARM_NAME,motif,String.class));
    return ans;
  }

  public boolean acceptsParms(Map userQuery) {
    boolean ans = false;
    if (userQuery.containsKey(MOTIF_PARM_NAME)) {
      try {
        Object obj = userQuery.get(MOTIF_PARM_NAME);
        String s = (String) obj;
        if ((s != null) && (s.trim().length()>0)) ans = true;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
        
    }

    return ans;
  }

  /**
   * Sets the motif from a map pairing query parm names to values
   */
  public void setParms(Map userQuery) {
    reInitialize();
    if (userQuery.containsKey(MOTIF_PARM_NAME)) {
      Object obj = userQuery.get(MOTIF_PARM_NAME);
      if (obj instanceof String) motif = ((String)obj).trim();
    }
  }

  public String getHelpLink() {
    return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/motif.htm\");";
  }

  public String getMotif() {
      return motif;
  }
    
  private final static Pattern NO_PATTERN = Pattern.compile("!!!!");
  public Pattern getMotifAsPattern() {
      String converted = convertMotif(motif);
      try {
        Pattern p = Pattern.compile(converted);
        return p;
      }
      catch (PatternSyntaxException e) {
          PdbLogger.error("Could not convert "+converted+" to a java regex");
          return NO_PATTERN;
      }
  }

}
