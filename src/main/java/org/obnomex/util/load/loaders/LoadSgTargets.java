/*
 * Downloads a gzipped XML list of targets, parses it with XOM, and turns it into rows in three
 * database tables. preDatabaseLoad runs the steps in a fixed order. First, the XML is flattened
 * into two tab-separated files in the working directory, targetFile and targetSequenceFile. Those
 * files are bulk-inserted with JDBC batches into sg_targets and sg_targets_sequence. Once
 * sg_targets is filled, a join through genome_master, taxname and locuslink_to_acc fills
 * sg_target_genome. The three tables are cleared, replicated, backed up and restored as one group,
 * with sg_targets last on removal and first on restore, and each step records its outcome in the
 * loadResultList field set at the start of the load.
 */
package org.obnomex.util.load.loaders;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.DateUtility;
import org.obnomex.util.web.StringUtility;

/**
 * Apart from the inherited loadResultList, the only instance state is dtd; preDatabaseLoad is
 * synchronized so two loads on one instance do not interleave writes to those fields or to the
 * shared working-directory files.
 */
public class LoadSgTargets extends AbstractLoader implements Replicable, PreLoader, Recoverable {

  /**
   * The path and file name are joined into the remote path of the download, and the file name
   * alone is passed as the local name of the resource registered in
   * getRequiredExternalResourcesList.
   */
  private static final String HTTP_SERVER = "rcsb-targetdb.rutgers.edu";
  private static final String HTTP_PATH = "target_files/";
  private static final String HTTP_FILE = "targets_old.xml.gz";

  public void loadMissing(List loadResultList) {

  }

  /**
   * @param loadResultList
   * @return true if successful, false otherwise
   * @see org.obnomex.util.load.Replicable#replicateFromMaster(java.util.List)
   */
  public boolean replicateFromMaster(List loadResultList) {
    // Each table gets its own result entry, in the same order that preDatabaseUnload clears them.
    loadResultList
        .add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "sg_target_genome", loadResultList));
    loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "sg_targets_sequence",
        loadResultList));
    loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "sg_targets", loadResultList));
    // The whole list is handed to hasErrors, not only the three entries added here.
    return !DataLoaderUtil.hasErrors(loadResultList);
  }

  /**
   * @return predecessors
   * @see org.obnomex.util.load.PreLoader#getRequiredPredecessors()
   */
  public List getRequiredPredecessors() {
    // LoadStructGenome is the sole predecessor; mapTargetToLocus later reads genome_master, which
    // this loader never writes.
    List answer = new ArrayList();
    answer.add(LoadStructGenome.class);
    return answer;
  }

  /**
   * Standalone entry point that builds a one-element sorted id set and passes it to the inherited
   * runLoad.
   */
  public static void main(String[] args) {
    SortedSet ids = new TreeSet();
    ids.add("11BA");
    LoadSgTargets me = new LoadSgTargets();
    me.runLoad(ids);
  }

  /**
   * @return required resources
   */
  public List getRequiredExternalResourcesList() {
    List answer = new ArrayList();
    // The resource name "targets" is what parseXmlTargetFile passes to getResource to open the
    // downloaded stream.
    answer.add(new RequiredHttpExternalResource(this.getClass(), "targets", HTTP_SERVER, null, null, HTTP_PATH
        + HTTP_FILE, HTTP_FILE, null));
    // Requesting this list also creates an empty target.dtd in the working directory.
    // createNewFile leaves an existing file untouched, and deleteOnExit removes the file when the
    // JVM ends. A failure to create it is only printed, and the resource list is still returned.
    dtd = new File("target.dtd");
    try {
      dtd.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    dtd.deleteOnExit();
    return answer;
  }

  /**
   * Holds the placeholder DTD file between getRequiredExternalResourcesList and the end of
   * preDatabaseLoad, which sets it back to null; the file on disk stays until JVM exit.
   */
  private File dtd = null;

  public synchronized void preDatabaseLoad(List loadResultList) {
    this.loadResultList = loadResultList;
    // Called before parsing so that whatever it sets is in place when parseXmlTargetFile creates
    // its Builder.
    Utils.setXmlParserClasses();
    System.out.println("Loading Target info into database ....");
    // Order matters: the two files written here are read by the next two calls, and
    // mapTargetToLocus joins against the sg_targets rows loaded just before it. A parse failure is
    // rethrown as a RuntimeException, which ends this method before any file is loaded.
    parseXmlTargetFile();
    loadTargetFile("targetFile");
    System.out.println("Loading Target Sequences info into database ....");
    loadTargetSequenceFile("targetSequenceFile");
    System.out.println("Mapping Targets to locus ....");
    mapTargetToLocus();
    dtd = null;
  }

  protected void parseXmlTargetFile() {
    LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
    InputStream is = null;
    try {
      // The false argument turns off DTD validation in XOM.
      Builder builder = new Builder(false);
      is = new GZIPInputStream(getResource("targets").getStream());
      Document aDoc = builder.build(is);
      // The stream is closed as soon as the tree is built and then nulled, so the catch block does
      // not close it a second time.
      is.close();
      is = null;
      // Only direct children of the root named target are read; an empty result is printed and
      // still reported as successful.
      Elements pubs = aDoc.getRootElement().getChildElements("target");
      if (pubs.size() > 0) {
        buildTargetFile(pubs);
      } else {
        System.out.println("No XML found");
      }
      lrh.successful("Loaded nodes in loadFromWeb()");
    } catch (Exception e) {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      lrh.failed(e, "Unable to load Target nodes from web");
      // After the failure is recorded, the error is rethrown, aborting preDatabaseLoad before any
      // table is touched.
      throw new RuntimeException("Unable to load Target nodes from web", e);
    }
  }

  /**
   * Returns the element at index nodeNum, or null when the list is null or empty; nodeName plays
   * no part. Callers keep the index below parent.size(), since XOM throws on an index past the
   * end.
   */
  protected static Element getElementByNumber(Elements parent, int nodeNum, String nodeName) {
    Element answer = null;
    if (parent != null && parent.size() > 0) {
      answer = parent.get(nodeNum);
    }
    return answer;
  }

  /**
   * Returns the direct children named nodeName, or null for a null parent; XOM returns an empty
   * list, not null, when none match.
   */
  protected static Elements getElementList(Element parent, String nodeName) {
    Elements answer = null;
    if (parent != null) {
      answer = parent.getChildElements(nodeName);
    }
    return answer;
  }

  /**
   * Gives the value of the first child node of the first nodeName child. It returns null when the
   * parent is null, no such child exists, or that child is empty. Only that first node is read, so
   * <name>a<b/>c</name> yields "a".
   */
  protected static String getFirstAttributeChildText(Element parent, String nodeName) {
    String answer = null;
    if (parent == null) {
      return answer;
    }
    Elements nl = parent.getChildElements(nodeName);
    if (nl.size() > 0) {
      Element child = nl.get(0);
      if (child.getChildCount() > 0) {
        Node text = child.getChild(0);
        if (text != null) {
          answer = text.getValue();
        }
      }
    }
    return answer;
  }

  /**
   * Same as getFirstAttributeChildText but reads the last matching child. With
   * <status>cloned</status><status>purified</status> it yields "purified", so the last listed
   * status wins.
   */
  protected static String getLastAttributeChildText(Element parent, String nodeName) {
    String answer = null;
    if (parent == null) {
      return answer;
    }
    Elements nl = parent.getChildElements(nodeName);
    int nodeNum = nl.size();
    if (nodeNum > 0) {
      Element child = nl.get(nodeNum - 1);
      if (child.getChildCount() > 0) {
        Node text = child.getChild(0);
        if (text != null) {
          answer = text.getValue();
        }
      }
    }
    return answer;
  }

  /**
   * Writes both tab-separated files in the working directory, replacing any earlier ones, from the
   * given target elements.
   */
  protected void buildTargetFile(Elements targets) {
    LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
    {
      int targetCount = targets.size();
      String databaseName = "";
      String databaseId = "";
      StringBuffer seq = null;
      int start = 0;
      int rowCount = 0;

      FileWriter fw = null;
      FileWriter fw1 = null;
      try {
        fw = new FileWriter("targetFile");
        fw1 = new FileWriter("targetSequenceFile");
        for (int i = 0; i < targetCount; i++) {
          Element targetElement = targets.get(i);

          // Missing values come back as null, and the concatenation below writes them as the text
          // null; getMapSql filters on database_id <> 'null' for that reason.
          String targetId = getFirstAttributeChildText(targetElement, "id");
          String lab = getFirstAttributeChildText(targetElement, "lab");
          String date = getFirstAttributeChildText(targetElement, "date");
          String status = getLastAttributeChildText(targetElement, "status");
          String name = getFirstAttributeChildText(targetElement, "name");
          String sourceOrganism = getFirstAttributeChildText(targetElement, "sourceOrganism");
          String sequence = getFirstAttributeChildText(targetElement, "sequence");
          Elements databaseRefs = getElementList(targetElement, "databaseRef");

          // One targetFile line is written per databaseRef, repeating the target's other seven
          // fields before databaseName and databaseId. A target without any databaseRef gets no
          // targetFile line but can still get a sequence line.
          for (int j = 0; j < databaseRefs.size(); j++) {
            Element databaseRefElement = getElementByNumber(databaseRefs, j, "databaseRef");
            databaseName = getFirstAttributeChildText(databaseRefElement, "databaseName");
            databaseId = getFirstAttributeChildText(databaseRefElement, "databaseId");
            fw.write(targetId + "\t");
            fw.write(lab + "\t");
            fw.write(date + "\t");
            fw.write(status + "\t");
            fw.write(name + "\t");
            fw.write(sourceOrganism + "\t");
            fw.write(databaseName + "\t");
            fw.write(databaseId + "\n");
          }
          // Targets without sequence text are left out of targetSequenceFile.
          if (sequence == null) {
            continue;
          }
          fw1.write(targetId + "\t");
          seq = new StringBuffer();
          // Line breaks inside the sequence are removed so each one fits on a single line; for
          // example, "MKV\nLLA" becomes "MKVLLA".
          String[] s = sequence.split("\n");
          for (int j = 0; j < s.length; j++) {
            seq.append(s[j]);
          }
          fw1.write(seq.toString() + "\n");
        }
        // The writers are closed on success so the files are flushed before loadTargetFile reads
        // them.
        fw.close();
        fw = null;
        fw1.close();
        fw1 = null;
        lrh.successful("Target file written.");

      } catch (Exception e) {
        if (fw != null) {
          try {
            fw.close();
          } catch (IOException e1) {
            PdbLogger.ignoringError(e1);
          }
        }
        // The failure is recorded, not rethrown, so preDatabaseLoad goes on to load whatever the
        // files hold.
        lrh.failed(e, "Unable to write target file");
      }
    }

  }

  /**
   * Inserts each line of the file as an sg_targets row through the JDBC connection of a Hibernate
   * session.
   */
  private void loadTargetFile(String aFile) {
    LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
    String line = "";
    long rowCount = 0;
    String[] splits = (String[]) null;
    PreparedStatement aPrepStatement = null;
    LineNumberReader lnr = null;
    Session sess = null;

    try {
      sess = HibernateUtils.getSession();
      lnr = new LineNumberReader(new FileReader(aFile));
      System.out.println("Please wait. Loading target file.....");

      String insertSql2 = "INSERT into sg_targets"
          + "(TARGET_REF_ID, TARGET_ID, LAB, DATE_UPDATED, STATUS, TARGET_NAME, SOURCE_ORGANISM, DATABASE_NAME, DATABASE_ID) "
          + "VALUES (?,?,?,?,?,?,?,?,?)";

      aPrepStatement = sess.connection().prepareStatement(insertSql2);

      while ((line = lnr.readLine()) != null) {
        rowCount++;
        splits = line.split("\\t");
        // String.split drops trailing empty strings, so a line whose last fields are empty also
        // counts as short and is skipped with a message.
        if (splits.length < 8) {
          System.out.println("Error: not enough fields on line " + rowCount + "!  Couldn't load line -->" + line + "<--");
          continue;
        }

        // splits[2] holds the date text; it is parsed to a Calendar and stored as a java.sql.Date
        // built from its millisecond value.
        Calendar targetDate = DateUtility.getCalendarFromString(splits[2]);

        // The fields splits[0] to splits[7] fill parameters 2 to 9 in file order.
        aPrepStatement.setLong(1, rowCount);
        aPrepStatement.setString(2, splits[0]);
        aPrepStatement.setString(3, splits[1]);
        aPrepStatement.setDate(4, new java.sql.Date(targetDate.getTimeInMillis()));
        aPrepStatement.setString(5, splits[3]);
        aPrepStatement.setString(6, splits[4]);
        aPrepStatement.setString(7, splits[5]);
        aPrepStatement.setString(8, splits[6]);
        aPrepStatement.setString(9, splits[7]);

        aPrepStatement.addBatch();
        // The batch is flushed and committed when the line number is a multiple of 5000. A skipped
        // line at such a multiple misses this check, so the batch keeps growing until the next
        // multiple.
        if (rowCount % 5000 == 0) {
          aPrepStatement.executeBatch();
          sess.connection().commit();
          System.out.println("Loaded: " + rowCount + " rows into sg_targets");
          aPrepStatement.clearBatch();
        }
      }
      lnr.close();
      lnr = null;
      // Flushes the rows left after the last multiple; 12345 lines leave 2345 rows for this final
      // batch.
      aPrepStatement.executeBatch();
      sess.connection().commit();
      aPrepStatement.clearBatch();
      aPrepStatement.close();
      aPrepStatement = null;
      sess.close();
      lrh.successful("Loaded data file into table sg_targets ");
    } catch (Exception e) {
      lrh.failed(e, "Unable to load data file for sg_targets table");
      if (aPrepStatement != null) {
        try {
          aPrepStatement.close();
        } catch (SQLException e1) {
          PdbLogger.ignoringError(e1);
        }
      }
      if (lnr != null) {
        try {
          lnr.close();
        } catch (IOException e1) {
          PdbLogger.ignoringError(e1);
        }
      }
      // On failure, the error is recorded, the statement and reader are closed, and the session is
      // passed to HandleHibernateException.
      HibernateUtils.HandleHibernateException(sess, e);
    }
  }

  /**
   * Uses the same batching scheme as loadTargetFile for sg_targets_sequence, with two fields per
   * line: the target id and the joined sequence. TARGET_SEQUENCE_REF_ID is again the file line
   * number.
   */
  private void loadTargetSequenceFile(String aFile) {
    LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
    String line = "";
    long rowCount = 0;
    String[] splits = (String[]) null;
    PreparedStatement aPrepStatement = null;
    LineNumberReader lnr = null;
    Session sess = null;

    try {
      sess = HibernateUtils.getSession();
      lnr = new LineNumberReader(new FileReader(aFile));
      System.out.println("Please wait. Loading target sequence file.....");

      String insertSql2 = "INSERT into sg_targets_sequence(TARGET_SEQUENCE_REF_ID, TARGET_ID, SEQUENCE) VALUES (?,?,?)";
      aPrepStatement = sess.connection().prepareStatement(insertSql2);

      while ((line = lnr.readLine()) != null) {
        rowCount++;
        splits = line.split("\\t");
        if (splits.length < 2) {
          System.out.println("Error: not enough fields on line " + rowCount + "!  Couldn't load line -->" + line + "<--");
          continue;
        }

        aPrepStatement.setLong(1, rowCount);
        aPrepStatement.setString(2, splits[0]);
        aPrepStatement.setString(3, splits[1]);

        aPrepStatement.addBatch();
        if (rowCount % 5000 == 0) {
          aPrepStatement.executeBatch();
          sess.connection().commit();
          System.out.println("Loaded: " + rowCount + " rows into sg_targets_sequence");
          aPrepStatement.clearBatch();
        }
      }
      lnr.close();
      lnr = null;
      aPrepStatement.executeBatch();
      sess.connection().commit();
      aPrepStatement.clearBatch();
      aPrepStatement.close();
      aPrepStatement = null;

      lrh.successful("Loaded data file into table sg_targets_sequence ");
      sess.close();
    } catch (Exception e) {
      lrh.failed(e, "Unable to load data file for sg_targets_sequence table");
      if (aPrepStatement != null) {
        try {
          aPrepStatement.close();
        } catch (SQLException e1) {
          PdbLogger.ignoringError(e1);
        }
      }
      if (lnr != null) {
        try {
          lnr.close();
        } catch (IOException e1) {
          PdbLogger.ignoringError(e1);
        }
      }
      HibernateUtils.HandleHibernateException(sess, e);
    }
  }

  /**
   * The eight parameters are filled in mapTargetToLocus from a row counter, the columns of
   * getMapSql and a computed chromosome order.
   */
  protected String loadMapSql = " INSERT into sg_target_genome(SG_TARGET_GENOME_REF_ID, GENOME_MASTER_REF_ID, "
      + "TARGET_ID, ORGANISM, CHROMOSOME, CHROMOSOME_ORDER, OFFICIAL_GENE_NAME, MAPLOC) "
      + "VALUES (?,?,?,?,?,?,?,?)";

  /**
   * Links targets to genes: sg_targets.database_id matches a protein accession in
   * locuslink_to_acc, whose locus_id matches genome_master. tax_id then picks the taxname entry
   * whose name_class begins with scientific. Targets whose database_id is the text null are
   * excluded, and distinct drops repeated rows.
   */
  protected String getMapSql = " SELECT distinct gm.genome_master_ref_id, sg.target_id, " + "tn.name, "
      + "gm.chromosome, gm.official_gene_name, gm.mapLoc " + " FROM genome_master gm "
      + "    inner join taxname tn on gm.tax_id = tn.tax_id "
      + "    inner join locuslink_to_acc lta on gm.locus_id = lta.locus_id "
      + "    inner join sg_targets sg on sg.database_id = lta.protein_acc "
      + " WHERE sg.database_id <> 'null' and tn.name_class like 'scientific%' ";

  protected void mapTargetToLocus() {
    {
      ResultSet newSgCrs = null;
      PreparedStatement preparedStatement = null;
      LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
      int rowCount = 0;
      PreparedStatement aPrepStatement = null;
      Session sess = null;
      try {
        sess = HibernateUtils.getSession();
        preparedStatement = sess.connection().prepareStatement(StringUtility.removeCrLf(getMapSql));
        newSgCrs = preparedStatement.executeQuery();
        aPrepStatement = sess.connection().prepareStatement(loadMapSql);
        String chr = "";
        HashMap chrOrd = new HashMap();
        int chrCount = 50;

        // Result columns are 1 genome master id, 2 target id, 3 organism name, 4 chromosome, 5
        // gene name and 6 map location.
        while (newSgCrs.next()) {
          rowCount++;
          chr = newSgCrs.getString(4);

          aPrepStatement.setLong(1, rowCount);
          aPrepStatement.setLong(2, newSgCrs.getLong(1));
          aPrepStatement.setString(3, newSgCrs.getString(2));
          aPrepStatement.setString(4, newSgCrs.getString(3));
          aPrepStatement.setString(5, chr);
          {
            // non-numeric chromosomes get sequential order numbers starting at 50
            try {
              // A numeric chromosome is its own order value, so "7" gives 7.
              aPrepStatement.setInt(6, Integer.parseInt(chr));
            } catch (NumberFormatException ne) {
              // Other values get 50, 51 and so on in order of first appearance, and repeats reuse
              // their number: X first gives 50, Y gives 51, X again gives 50.
              // Integer.parseInt(null) also throws NumberFormatException, so a null chromosome
              // gets a number too. The query has no ORDER BY, so which value gets 50 depends on
              // row order.
              if (!chrOrd.containsKey(chr)) {
                chrOrd.put(chr, new Integer(chrCount++));
              }
              aPrepStatement.setInt(6, Integer.parseInt(chrOrd.get(chr).toString()));
            }
          }
          aPrepStatement.setString(7, newSgCrs.getString(5));
          aPrepStatement.setString(8, newSgCrs.getString(6));

          aPrepStatement.addBatch();
          // This batch flushes every 1000 rows rather than 5000; the remainder is flushed after
          // the loop.
          if (rowCount % 1000 == 0) {
            aPrepStatement.executeBatch();
            sess.connection().commit();
            System.out.println("Loaded: " + rowCount + " rows into sg_target_genome");
            aPrepStatement.clearBatch();
          }
        }
        aPrepStatement.executeBatch();
        sess.connection().commit();
        aPrepStatement.clearBatch();
        aPrepStatement.close();
        aPrepStatement = null;
        // The result set and query statement are closed only after every row has been read, since
        // the insert statement shares the same connection.
        newSgCrs.close();
        newSgCrs = null;
        preparedStatement.close();
        preparedStatement = null;
        sess.close();
        lrh.successful("Loaded mapping data.");
      } catch (Exception e) {
        lrh.failed(e, "Unable to load mapping data into database");
        if (aPrepStatement != null) {
          try {
            aPrepStatement.close();
          } catch (SQLException e1) {
            PdbLogger.ignoringError(e1);
          }
        }
        if (newSgCrs != null) {
          try {
            newSgCrs.close();
          } catch (SQLException e1) {
            PdbLogger.ignoringError(e1);
          }
        }
        if (preparedStatement != null) {
          try {
            preparedStatement.close();
          } catch (SQLException e1) {
            PdbLogger.ignoringError(e1);
          }
        }
        // On failure, the error is recorded, all three JDBC objects are closed, and the session
        // goes to HandleHibernateException.
        HibernateUtils.HandleHibernateException(sess, e);
      }
    }

  }

  /**
   * @see org.obnomex.util.load.PreLoader#preDatabaseUnload(java.util.List)
   */
  public void preDatabaseUnload(List loadResultList) {
    // sg_target_genome and sg_targets_sequence are cleared before sg_targets, each with its own
    // result entry.
    loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "sg_target_genome", "preLoad"));
    loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "sg_targets_sequence", "preLoad"));
    loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "sg_targets", "preLoad"));
  }

  /**
   * @see org.obnomex.util.load.Recoverable#backupTables()
   */
  public void backupTables() {
    // backedUp starts true and each && short-circuits, so after the first failed backup the
    // remaining tables are not backed up and the flag stays false.
    backedUp = true;
    backedUp = backedUp && DataLoaderUtil.backupTable("sg_target_genome");
    backedUp = backedUp && DataLoaderUtil.backupTable("sg_targets_sequence");
    backedUp = backedUp && DataLoaderUtil.backupTable("sg_targets");
  }

  /**
   * @see org.obnomex.util.load.Recoverable#restoreTables()
   */
  public void restoreTables() {
    // The tables are first emptied using a fresh result list, and backups are restored only if
    // that reports no errors. sg_targets is restored first, the reverse of the clearing order, and
    // a failed restore stops the later ones. recovered keeps its previous value when clearing
    // fails.
    List loadResultList = new ArrayList();
    preDatabaseUnload(loadResultList);
    if (!DataLoaderUtil.hasErrors(loadResultList)) {
      recovered = true;
      recovered = recovered && DataLoaderUtil.restoreTable("sg_targets");
      recovered = recovered && DataLoaderUtil.restoreTable("sg_targets_sequence");
      recovered = recovered && DataLoaderUtil.restoreTable("sg_target_genome");
    }
  }

  /**
   * @see org.obnomex.util.load.Recoverable#deleteBackupFiles()
   */
  public void deleteBackupFiles() {
    // Deletes the backup of each of the three tables, whatever backedUp holds.
    DataLoaderUtil.deleteBackupFile("sg_target_genome");
    DataLoaderUtil.deleteBackupFile("sg_targets_sequence");
    DataLoaderUtil.deleteBackupFile("sg_targets");
  }
}
