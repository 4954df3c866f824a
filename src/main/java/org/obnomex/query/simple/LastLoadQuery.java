/*
 * Exposes the structures listed in a local added-entries file as a query result, and can render
 * them as an RSS feed string. The ids are loaded into static state shared by all instances:
 * addedEntries holds the id strings, lastLoadKeys their StructureKeys and pdbIds their id-list
 * text. The constructor loads this state on first use and points keys at the shared key set, so
 * untimedExecute has nothing to do. reInit rebuilds the state from the file, and the query takes
 * no parameters.
 */
package org.obnomex.query.simple;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.SiteStats;

public class LastLoadQuery extends AbstractStructureQuery implements Serializable {

  /**
   * Loading happens only while lastLoadKeys is null; after that, every new instance shares the
   * same key set object.
   */
  public LastLoadQuery() {
    super();
    if (lastLoadKeys == null) {
      synchronized (LastLoadQuery.class) { LastLoadQuery.initAddedEntries(); }
    }
    this.keys = LastLoadQuery.lastLoadKeys;
  }

  /**
   * Resets all three static fields under the class lock and reloads them; instances built earlier
   * keep the key set they were given.
   */
  public static void reInit() {
    System.err.println("Holy moly - reInitializing LastLoadQuery!");
    synchronized (LastLoadQuery.class) {
      addedEntries = new TreeSet();
      lastLoadKeys = null;
      pdbIds = null;
      LastLoadQuery.initAddedEntries();
    }
  }

  public static void main(String[] args) {
    LastLoadQuery me = new LastLoadQuery();
    try {
      String feed = LastLoadQuery.generateRSS();
      PdbLogger.debug(feed);
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.err.println(me.toXml());
    System.err.println(me.getResult().getStructIds());
  }

  /**
   * Builds an RSS 2.0 document with one item whose description holds the last update from
   * SiteStats, the total count from PdbIdType.getCurrentIds() and this query's structure ids. Both
   * channel dates are the time of the call, formatted RFC 822 style with the US locale so day and
   * month names are English on any server. A SearchException from execute is printed and the feed
   * is still built.
   */
  public static String generateRSS() {
    SimpleDateFormat RFC822DATEFORMAT = new SimpleDateFormat("EEE', 'dd' 'MMM' 'yy' 'HH:mm:ss' 'Z", Locale.US);
    String rss = "";
    LastLoadQuery me = new LastLoadQuery();
    try {
      me.execute();
    } catch (SearchException e) {
      e.printStackTrace();
    }
    Date d = new Date();
    rss = "<?xml version=\"1.0\"?>\n";
    rss += "<?xml-stylesheet type=\"text/css\" href=\"" + PdbProperties.getSkinPath() + "/styles/rss.css\" ?>\n";
    rss += "<rss version=\"2.0\">\n";
    rss += "<channel>\n";
    rss += "<title>RCSB Protein Data Bank</title>\n";
    rss += "<link>http://www.rcsb.org/pdb/</link>\n";
    rss += "<description>An Information Portal to Biological Macromolecular Structures</description>\n";
    rss += "<copyright>Copyright: (C) RCSB PDB</copyright>\n";
    rss += "<image>\n";
    rss += "  <title>RCSB Protein Data Bank Logo</title>\n";
    rss += "  <url>http://www.rcsb.org/pdb/skins/pastel/images/header/pdblogo.gif</url>\n";
    rss += "  <link>http://www.rcsb.org/pdb</link>\n";
    rss += "</image>\n";
    rss += "<lastBuildDate>" + RFC822DATEFORMAT.format(d) + "</lastBuildDate>\n";
    rss += "<pubDate>" + RFC822DATEFORMAT.format(d) + "</pubDate>\n";
    rss += "<language>en-us</language>\n";
    rss += "<item>\n";
    rss += "<title>This week's new structures (" + SiteStats.getLastUpdate() + ")</title>\n";
    rss += "<link>http://www.rcsb.org/pdb/search/smartSubquery.do?smartSearchSubtype=LastLoadQuery</link>\n";
    rss += "<pubDate>" + RFC822DATEFORMAT.format(d) + "</pubDate>\n";
    rss += "<description>As of " + SiteStats.getLastUpdate() + " there are ";
    rss += PdbIdType.getCurrentIds().size() + " Structures. \n";
    rss += "New Structure ID List:\n";
    rss += me.getResult().getStructIds() + "\n";
    rss += "</description>\n";
    rss += "<guid isPermaLink=\"true\">http://www.rcsb.org/pdb/search/smartSubquery.do?smartSearchSubtype=LastLoadQuery</guid>\n";
    rss += "</item>\n";
    rss += "</channel>\n";
    rss += "</rss>\n";
    return rss;
  }

  private static final long serialVersionUID = 1L;

  /**
   * Null means not yet loaded; the constructor tests this and reInit sets it back.
   */
  protected static SortedSet lastLoadKeys = null;
  /**
   * Id-list text from AbstractKey.getIdList; getDescription adds a space after each comma in it.
   */
  protected static String pdbIds = null;

  // Do nothing, as we'll be setting keys within the constructor
  public void untimedExecute() throws SearchException {}

  public String getDescription() { return "Simple query for most recently released PDB IDs: " + pdbIds.replaceAll(",", ", "); }
  public List getQueryParmNames() { List ans = new ArrayList();   return ans; }
  public List getQueryParms() { List ans = new ArrayList();   return ans;  }
  public List getAllQueryParms() { List ans = new ArrayList();   return ans;  }
  /**
   * Any map is accepted and setParms ignores it, since the result depends only on the
   * added-entries file.
   */
  public boolean acceptsParms(Map userQuery) { return true;  }
  public void setParms(Map userQuery) {  }

  public final static String PARM_NAME = "structureIdList";

  /**
   * An empty set is read by getAddedEntries as not loaded, so an empty file causes a reload on
   * each call.
   */
  protected static SortedSet addedEntries = new TreeSet();
  public static SortedSet getAddedEntries() {
    if (addedEntries.size() == 0) { initAddedEntries(); }
    return addedEntries;
  }
  /**
   * If the file is missing locally, the "update-lists" support folder is fetched through
   * FileSetFtpRevisionInfo first. addedEntries must be assigned before lastLoadKeys and pdbIds,
   * because both are derived from it.
   */
  public static SortedSet initAddedEntries() {
    String filePath = AbstractFileSetRevisionInfo.localSupportDir + "update-lists" + File.separator + "added-entries";
    File addedEntriesFile = new File(filePath);
    if (!addedEntriesFile.exists()) {
      FileSetFtpRevisionInfo fsri = new FileSetFtpRevisionInfo();
      fsri.grabSupportFolder("update-lists");
    }
    SortedSet ss = FileUtils.readIdsFromFile(new File(filePath));
    synchronized (addedEntries) { addedEntries = Collections.unmodifiableSortedSet(ss); }
    lastLoadKeys = StructureKey.getKeysFromStrings(addedEntries);
    LastLoadQuery.pdbIds = AbstractKey.getIdList(LastLoadQuery.lastLoadKeys);
    System.out.println("Last Load IDs: " + LastLoadQuery.pdbIds);
    return addedEntries;
  }

  public String getHelpLink() {
    return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/structure_summary.htm\");";
  }

}
