/*
 * Loads Gene Ontology data into three tables: term definitions and parent links go into go_term
 * and go_term2term, and per-chain annotations go into go_assign. preDatabaseLoad first parses the
 * gzipped RDF/XML term file, then reads the gzipped tab-separated association file. Each pass uses
 * its own session and reports into the shared loadResultList field. The three tables are handled
 * as a group: they are cleared and backed up in the order go_assign, go_term2term, go_term, and
 * restored and replicated in the reverse order.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.GoAssign;
import org.obnomex.derived.GoAssignPK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Supplies the pre-load, replication and recovery hooks for the GO tables; the resource names
 * "GoAssoc" and "GoTerms" registered in getRequiredExternalResourcesList are the keys the two load
 * methods pass to getResource.
 */
public class LoadGo extends AbstractLoader implements Replicable, PreLoader, Recoverable {



// go_assign



private static final  String  GO_FTP_SERVER = "ftp.ebi.ac.uk";
/**
 * The path ends in a slash so that path plus file name gives the full remote location passed to
 * the "GoAssoc" resource.
 */
private static final  String  GO_FTP_PATH   = "/pub/databases/GO/goa/PDB/";
private static final  String  GO_FTP_FILE   = "gene_association.goa_pdb.gz";

// go_term
private static final  String  GO_FTP_SERVER2 = "ftp.geneontology.org";
/**
 * Same path-plus-file pattern for the gzipped RDF/XML term database read by loadFromWeb.
 */
private static final  String  GO_FTP_PATH2   = "/pub/go/godatabase/archive/termdb/latest/";
private static final  String  GO_FTP_FILE2   = "go_daily-termdb.rdf-xml.gz";


/**
 * The return value comes from hasErrors over the whole list, not only the three entries added
 * here.
 */
@Override
public boolean replicateFromMaster(List loadResultList) {
    loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "go_term", loadResultList));
    loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "go_term2term", loadResultList));
    loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "go_assign", loadResultList));
    return !DataLoaderUtil.hasErrors(loadResultList);
}





/**
 * Backs up the three GO tables and then restores them, which clears each table before reloading it
 * from its backup.
 */
public static void main(String[] args) {
    SortedSet ids = new TreeSet();
    ids.add("11BA");                          // trivial
    LoadGo me = new LoadGo();
    me.backupTables();
    me.restoreTables();
}

/**
 * Two FTP resources are returned, one per input file, keyed "GoAssoc" for assignments and
 * "GoTerms" for terms.
 */
@Override
public List getRequiredExternalResourcesList() {
    List answer = new ArrayList();
    answer.add(new RequiredFtpExternalResource(getClass(), "GoAssoc", GO_FTP_SERVER, "anonymous", "anonymous@loader.example", GO_FTP_PATH + GO_FTP_FILE, GO_FTP_FILE,  true));
    answer.add(new RequiredFtpExternalResource(getClass(), "GoTerms", GO_FTP_SERVER2, "anonymous", "anonymous@loader.example", GO_FTP_PATH2 + GO_FTP_FILE2, GO_FTP_FILE2,  true));
    return answer;
}




/**
 * The list is stored in the field because both load methods build their LoadResultHelper from it.
 * Terms load before assignments. Each method catches its own exceptions, so a failed term load
 * does not stop the assignment load.
 */
@Override
public void preDatabaseLoad(List loadResultList) {
        this.loadResultList = loadResultList;
        loadFromWeb();
        loadAssignFromWeb();

}




/**
 * Returns the text after the last "GO:", or null if there is none; for example "...#GO:0008150"
 * gives "0008150".
 */
protected static String getGoId(String s) {
       //      http://www.geneontology.org/#GO:0008150
       String ans = null;
       // everything after the last "GO:"
       int pos = s.lastIndexOf("GO:");
       if (pos >= 0) {
           ans = s.substring(pos+3);
       }
       return ans;
}




/**
 * Streams the association file line by line and skips "!" lines. It builds a GoAssignPK from fixed
 * column positions, drops repeated keys and saves each new row through Hibernate, committing every
 * 1000 rows. On any exception only the open batch is rolled back; batches already committed stay
 * in go_assign.
 */
protected void loadAssignFromWeb() {
   LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
   int goacount = 0;
   Session sess = null;
   SessionFactory sf = null;
   int batchCount = 0;
   // Holds every key seen in the whole file, not just the current batch, so a duplicate is caught
   // however far apart the two lines are.
   HashMap keyMap = new HashMap(200000);        // with default load factor 0.75
   // Collects the objects saved in the current batch so they can be evicted from the session after
   // each commit.
   List saved = new ArrayList();         // for session eviction
   ListIterator svIt = null;
   BufferedReader br = null;
   Transaction tx = null;
   try {
       InputStream inStream = getResource("GoAssoc").getStream();
       br = new BufferedReader(new InputStreamReader(new GZIPInputStream(inStream)));
       String[] fields = (String[]) null;
       String lineOfData = null;
       String keyStr = null;
       GoAssignPK gapk = null;
       GoAssign ga = null;
       SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
       sess = HibernateUtils.getSession();
       sf = sess.getSessionFactory();
       tx = sess.beginTransaction();
       while ((lineOfData = br.readLine()) != null) {
          if (lineOfData.startsWith("!")) {
              continue;      // header/comment line
          }
          // tab separated columns
          fields = lineOfData.split("\t");
          // Columns are zero-based. For a column 1 value such as "1ABC_A", the struct id is "1ABC"
          // and the chain is 'A', so the value must have at least six characters.
          gapk = new GoAssignPK();
          gapk.setStructId(fields[1].substring(0,4).toUpperCase());
          gapk.setChainId(new Character(fields[1].toUpperCase().charAt(5)));
          gapk.setOntology(new Character(fields[8].toUpperCase().charAt(0)));
          // "GO:0005515" becomes the Integer 5515, so leading zeros are not kept.
          gapk.setGoId(new Integer(fields[4].substring(3)));      // get the number
          gapk.setDbReference(fields[5].toUpperCase());
          // For example "taxon:9606" is stored as "9606".
          gapk.setTaxonomyId(fields[12].substring(6).toUpperCase()); // strip "taxon:"
          gapk.setAssignedBy(fields[14].toUpperCase());
          // The key is the seven parts concatenated with no separator, and duplicates are judged
          // on that string alone.
          keyStr = gapk.getStructId() + gapk.getChainId() + gapk.getOntology() + gapk.getGoId() + gapk.getDbReference() + gapk.getTaxonomyId() + gapk.getAssignedBy();
          if (keyMap.containsKey(keyStr)) {
              continue;      // no dups
          }
          keyMap.put(keyStr, gapk);
          ga = new GoAssign(gapk);
          // The date column must match yyyyMMdd. A ParseException reaches the outer catch and ends
          // the whole load.
          ga.setAnnotationDate(sdf.parse(fields[13]));
          // Values shorter than five characters are stored unchanged.
          ga.setSpAccession(fields[7].length() >= 5 ? fields[7].substring(5) : fields[7]);    // strip the 5-character prefix
          try {
              sess.save(ga);
              saved.add(ga);
              goacount++;
              batchCount++;
              // After 1000 saves the batch is committed, its objects are evicted from the session,
              // the GoAssign class is evicted from the second-level cache, and a new transaction
              // starts. This keeps session memory bounded while the same session stays open.
              if (batchCount==1000) {
                 tx.commit();
                 svIt = saved.listIterator();
                 while (svIt.hasNext()) {
                     sess.evict(svIt.next());
                 }
                 saved.clear();
                 sf.evict(ga.getClass());
                 batchCount = 0;
                 tx = sess.beginTransaction();
              }

          } catch (HibernateException e) {
              // Rethrown so the outer catch rolls back the open batch and reports the failure.
              System.err.println("Unable to save GO assignment for: " + gapk.toString());
              throw e;
          }
       }
      // Nulling the reader stops the catch block from closing it a second time.
      br.close();
      br = null;
      // Commits the final batch, which holds fewer than 1000 rows.
      tx.commit();
      sess.close();
      lrh.successful("Loaded " + goacount + " GO assignments in loadAssignFromWeb()");
   } catch (Exception e) {
       // Undoes only rows saved since the last batch commit.
       if (tx != null) {
           tx.rollback();
       }
       if (br != null) {
        try {
            br.close();
        } catch (IOException ie) {
            PdbLogger.ignoringError(ie);
        }
       }
      HibernateUtils.HandleHibernateException(sess,e);
      lrh.failed(e, "Unable to load GO assignments from web");
   }
}









/**
 * Parses the whole term file into a DOM and walks each go:term element, collecting its accession,
 * name, definition, synonyms and is_a/part_of parents. The results go to addToDb through JDBC
 * statements prepared on the session's connection. The run uses one transaction, committed after
 * the last term.
 */
protected void loadFromWeb() {

   LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
   int gocount = 0;
   InputStream in = null;
   String goName = null;
   String goDefinition = null;
   String goAccession = null;
   ArrayList parents = new ArrayList();
   String nname = null;
   String aSyn = null;
   String aGoa = null;
   Node termChild = null;
   Node childnode = null;
   Node aTerm = null;
   NodeList nl = null;
   NodeList terms = null;
   Session sess = null;
   Transaction tx = null;
   String aGoId = null;
   String sql = "INSERT INTO go_term(accession_number, term_definition, term_name, synonyms) VALUES ( ?, ?, ?, ? )";
   PreparedStatement aPrepStatement = null;
   String sql2 = "INSERT INTO go_term2term(GO_TERM2TERM_REF_ID, go_term_id_1, go_term_id_2) VALUES ( ?, ?, ? )";
   PreparedStatement aPrepStatement2 = null;

   try {
       DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
       builderFactory.setValidating(false);
       // element names are matched together with their "go:" prefix
       builderFactory.setNamespaceAware(false);
       // With both external entity features off, entity declarations in the downloaded file are
       // not resolved from outside it.
       builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
       builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       DocumentBuilder builder = builderFactory.newDocumentBuilder();
       in = new GZIPInputStream(getResource("GoTerms").getStream());
       Document goDoc = builder.parse(in);
       // Nulling the stream stops the catch block from closing it again.
       in.close();
       in = null;
       // Because the parser is not namespace-aware, the tag is matched by its literal prefixed
       // name.
       terms = goDoc.getElementsByTagName("go:term");
       int tl = terms.getLength();

       int nll = 0;
       sess = HibernateUtils.getSession();

       // plain JDBC inserts for the bulk load
       aPrepStatement = sess.connection().prepareStatement(sql);
       aPrepStatement2 = sess.connection().prepareStatement(sql2);
       // This transaction is not committed per term, so every insert of the run stands or falls
       // together.
       tx = sess.beginTransaction();
       StringBuffer goSynonyms = new StringBuffer();
       // terms with a bad accession or without a name are skipped
       termLoop:
       for (int i=0; i < tl; i++) {
           // Per-term values are reset so nothing from the previous term carries over.
           goName = null;
           goDefinition = null;
           goSynonyms.setLength(0);
           goAccession = null;
           parents.clear();
           nname = null;
           aTerm = terms.item(i);
           nl = aTerm.getChildNodes();
           nll = nl.getLength();
           for (int j = 0; j < nll; j++) {
               termChild = nl.item(j);
               nname = termChild.getNodeName();
               if (nname.equalsIgnoreCase("go:accession")) {
                   childnode = termChild.getFirstChild();
                   // An accession element with no text child skips only that child, not the term.
                   if (childnode == null) continue;
                   // strip GO: prefix from number
                   aGoa = childnode.getNodeValue();
                   // These checks drop the whole term, which is not counted. For example
                   // "GO:0008150" yields "0008150", while "GO:" alone is rejected.
                   if (aGoa == null) continue termLoop;
                   if (!aGoa.startsWith("GO:")) continue termLoop;
                   if (aGoa.length() <= 3) continue termLoop;
                   goAccession = aGoa.substring(3);
               } else if (nname.equalsIgnoreCase("go:name")) {
                   childnode = termChild.getFirstChild();
                   // A name element with no text child skips the whole term.
                   if (childnode == null) continue termLoop;
                   goName = childnode.getNodeValue();
               } else if (nname.equalsIgnoreCase("go:definition")) {
                   childnode = termChild.getFirstChild();
                   if (childnode == null) continue;
                   goDefinition = childnode.getNodeValue();
               } else if (nname.equalsIgnoreCase("go:synonym")) {
                   childnode = termChild.getFirstChild();
                   if (childnode == null) continue;
                   aSyn = childnode.getNodeValue();
                   if (aSyn == null) continue;
                   // Synonyms that are themselves GO ids are left out. The others are joined with
                   // ", ", as in "cell growth, growth".
                   if (!aSyn.startsWith("GO:")) {
                       if (goSynonyms.length() > 0)
                           goSynonyms.append(", ");
                       goSynonyms.append(aSyn);
                   }
               } else if (nname.equalsIgnoreCase("go:is_a") || nname.equalsIgnoreCase("go:part_of")) {
                   // <go:is_a rdf:resource="http://www.geneontology.org/go#GO:0005623" >
                   aGoId = getGoId(termChild.getAttributes().getNamedItem("rdf:resource").getNodeValue());
                   // is_a and part_of links both go into the same parent list; a resource with no
                   // "GO:" gives null and is dropped.
                   if (aGoId != null)
                       parents.add(aGoId);
               }
           }
           // The root term gets the definition "root" when it has none.
           if (goDefinition == null && goName.equalsIgnoreCase("Gene_Ontology")) {
               goDefinition = "root";
           }
           // gocount also counts terms that addToDb skips for a non-numeric accession.
           addToDb(goName, goDefinition, goSynonyms.toString(), goAccession, parents, sess, aPrepStatement, aPrepStatement2);
           gocount++;
        }
           tx.commit();
           aPrepStatement.close();
           aPrepStatement2.close();
           sess.close();
           lrh.successful("Loaded " + gocount + " GO nodes in loadFromWeb()");
   } catch (Exception e) {
       // Undoes every term and link inserted in this run, since all of them share one transaction.
       if (tx != null) {
           tx.rollback();
       }
       if (aPrepStatement != null) {
           try {
               aPrepStatement.close();
           } catch (SQLException se) {
               se.printStackTrace();
           }
       }
       if (aPrepStatement2 != null) {
           try {
               aPrepStatement2.close();
           } catch (SQLException se) {
               se.printStackTrace();
           }
       }
       HibernateUtils.HandleHibernateException(sess,e);
       if (in != null) {
        try {
            in.close();
        } catch (IOException ie) {
            PdbLogger.ignoringError(ie);
        }
       }
       lrh.failed(e, "Unable to load GO nodes from web");
   }
}







/**
 * Supplies the GO_TERM2TERM_REF_ID value. It starts at 1 and rises by one per parent link; as an
 * instance field it keeps counting if loadFromWeb runs again on the same object.
 */
protected int term2termCount = 1;

/**
 * Inserts one go_term row, then one go_term2term row per parent, each holding (ref id, parent,
 * child). For example, term "0005623" with parent "0005575" gives the rows (5623, ...) and (n,
 * 5575, 5623). goAccession must be non-empty.
 */
protected void addToDb(String goName, String goDefinition, String goSynonyms, String goAccession,  Collection parents, Session sess, PreparedStatement aPrepStatement, PreparedStatement aPrepStatement2) throws SQLException, HibernateException {
   char aChar = goAccession.charAt(0);
   // Only the first character is checked. A later non-digit makes parseInt throw
   // NumberFormatException, which is not caught here and reaches loadFromWeb's catch.
   if (!Character.isDigit(aChar)) return;          // skip non-numeric accessions
   try {
       aPrepStatement.setInt(1, Integer.parseInt(goAccession));
       aPrepStatement.setString(2, goDefinition);
       aPrepStatement.setString(3, goName);
       aPrepStatement.setString(4, goSynonyms);
       aPrepStatement.executeUpdate();
       Iterator it = parents.iterator();
       aPrepStatement2.setInt(3, Integer.parseInt(goAccession));    // common to all parent rows of this term
       while (it.hasNext()) {
           aPrepStatement2.setInt(2, Integer.parseInt(it.next().toString()));
           // The counter is used and then incremented, so ref ids run 1, 2, 3 across all terms.
           aPrepStatement2.setInt(1, term2termCount++);
           aPrepStatement2.executeUpdate();
       }
   } catch (SQLException e) {
       String errTxt = null;
       // Logs the message, vendor error code and localized message before rethrowing to the
       // caller.
       errTxt = "Error in SQL query [msg=" + e.getMessage() + "] [code=" + e.getErrorCode() + "] [lmsg=" + e.getLocalizedMessage() + "]";
       System.err.println(errTxt);
       throw e;
   } catch (HibernateException e) {
           e.printStackTrace();
           throw e;
   }
}






/**
 * Clears the tables in the order go_assign, go_term2term, go_term, recording one result per table.
 */
@Override
public void preDatabaseUnload(List loadResultList) {
    loadResultList.add(DataLoaderUtil.clearTable(getClass(), "go_assign", "preLoad"));
    loadResultList.add(DataLoaderUtil.clearTable(getClass(), "go_term2term", "preLoad"));
    loadResultList.add(DataLoaderUtil.clearTable(getClass(), "go_term", "preLoad"));
}







/**
 * backedUp starts true and the && short-circuits, so once a backup fails the remaining tables are
 * not attempted.
 */
@Override
public void backupTables() {
    backedUp = true;
    backedUp = backedUp && DataLoaderUtil.backupTable("go_assign");
    backedUp = backedUp && DataLoaderUtil.backupTable("go_term2term");
    backedUp = backedUp && DataLoaderUtil.backupTable("go_term");
  }


/**
 * Clears the three tables first and restores only if clearing recorded no errors; otherwise
 * recovered is left unchanged. Tables are restored in the order go_term, go_term2term, go_assign,
 * and restoring stops at the first failure.
 */
@Override
public void restoreTables() {
      List loadResultList = new ArrayList();
      preDatabaseUnload(loadResultList);
      if (!DataLoaderUtil.hasErrors(loadResultList)) {
          recovered = true;
          recovered = recovered && DataLoaderUtil.restoreTable("go_term");
          recovered = recovered && DataLoaderUtil.restoreTable("go_term2term");
          recovered = recovered && DataLoaderUtil.restoreTable("go_assign");
      }
  }


/**
 * Results are not checked, so each delete is attempted regardless of the others.
 */
@Override
public void deleteBackupFiles() {
       DataLoaderUtil.deleteBackupFile("go_assign");
       DataLoaderUtil.deleteBackupFile("go_term2term");
       DataLoaderUtil.deleteBackupFile("go_term");
  }


/**
 * Nothing is loaded here for missing entries.
 */
@Override
public void loadMissing(List loadResultList) {
}

}
