/*
 * Author search that runs two searches with the same name, a citation author search and a
 * structure audit-author search, and returns the union of their keys. A structure found by both
 * appears once, because the keys are merged into a set. The name comes from the authName parameter
 * or the constructor, is trimmed by setParms, and is cleared by reInitialize.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

public class AuthorQuery extends AbstractStructureQuery implements Serializable {
  private static final long serialVersionUID = 1L;
  public static final String AUTH_PARM_NAME = "authName";

  public static void main(String[] args) {
    AuthorQuery me = new AuthorQuery("smith");
    try {
      // Calls untimedExecute rather than execute, then prints the XML form and the structure ids
      // to standard error.
      me.untimedExecute();
    } catch (SearchException e) {
      e.printStackTrace();
    }
    System.err.println(me.toXml());
    System.err.println(me.getResult().getStructIds());
  }

  public AuthorQuery(String authorNameIn) {
    this();
    authorName = authorNameIn;
  }
  public AuthorQuery() {
  }
  protected String authorName = null;

  public void reInitialize() {
    super.reInitialize();
    authorName = null;
  }

  /**
   * @see org.obnomex.query.simple.Query#execute()
   */
  public void untimedExecute() throws SearchException {
    // The citation search takes the name in its constructor, while the structure search is fed
    // through its parameter map under the audit_author name field.
    CitationAuthorQuery caq = new CitationAuthorQuery(true, authorName);
    StructureAuthorQuery saq = new StructureAuthorQuery();
    Map someParms = new HashMap();
    someParms.put("audit_author.name.value", authorName);
    saq.setParms(someParms);
    try {
      // A failure in either search is printed, not rethrown.
      caq.untimedExecute();
      saq.untimedExecute();
    } catch (SearchException e) {
      e.printStackTrace();
    }
    // The union goes into a new set, so duplicates from the two searches collapse.
    keys = new TreeSet();
    keys.addAll(caq.keys);
    keys.addAll(saq.keys);
  }

  /**
   * @see org.obnomex.query.simple.Query#getDescription()
   */
  public String getDescription() {
    StringBuffer sb = new StringBuffer("Author Search : ");
    if (authorName != null) {
      sb.append("Author Name=");
      sb.append(authorName);
      sb.append(" ");
    }
    return sb.toString();
  }

  /**
   * @see org.obnomex.query.simple.Query#getQueryParmNames()
   */
  public List getQueryParmNames() {
    List ans = new ArrayList();
    ans.add(AUTH_PARM_NAME);
    return ans;
  }

  /**
   * getQueryParms should return only QueryParms with non-null values.
   */
  public List getQueryParms() {
    List ans = new ArrayList();
    // Omits the parameter while no name is set, unlike getAllQueryParms, which always lists it
    // with the label Author.
    if (authorName != null) {
      ans.add(new NamedParameter(AUTH_PARM_NAME, authorName, String.class));
    }
    return ans;
  }
  public List getAllQueryParms() {
    List ans = new ArrayList();
    ans.add(new NamedParameter(AUTH_PARM_NAME, authorName, String.class, "Author"));
    return ans;
  }

  /**
   * @see org.obnomex.query.simple.Query#acceptsParms(Map)
   */
  public boolean acceptsParms(Map userQuery) {
    boolean ans = false;
    // Accepts only a non-blank String under authName; a non-String value fails the cast, which is
    // printed, and false is returned.
    if (userQuery.containsKey(AUTH_PARM_NAME)) {
      try {
        String s = (String)userQuery.get(AUTH_PARM_NAME);
        ans = ((s != null) && (s.trim().length() > 0));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ans;
  }

  /**
   * @see org.obnomex.query.simple.Query#setParms(Map)
   */
  public void setParms(Map userQuery) {
    // Clears old state first, so a map without a String under authName leaves the name null.
    reInitialize();
    if (userQuery.containsKey(AUTH_PARM_NAME)) {
      Object obj = userQuery.get(AUTH_PARM_NAME);
      if (obj instanceof String) {
        authorName = ((String)obj).trim();
      }
    }
  }

    /**
     * Builds a JavaScript call that opens the primary publication help page under the configured
     * help location.
     */
    public String getHelpLink() {
        return new StringBuilder("javascript:callHelp(\"")
                .append(PdbProperties.get("robohelpLocation"))
                .append("\",\"advancedsearch/primarypublication.htm\");")
                .toString();
    }
}
