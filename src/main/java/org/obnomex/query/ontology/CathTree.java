/*
 * Builds the CATH classification tree from Hibernate queries, with nodes only for CATH ids
 * starting with 1 to 4. loadNodeIdToNumberMap first numbers every CATH id. fillPdbIdMap then
 * groups current PDB ids by node number and records the reverse mapping. buildAllNodes creates one
 * node per CathNode row, links children to parents by number, propagates and converts the ids and
 * indexes the tree. The numbering map stays for getNodeIdFromCathId, while pdbIdMap is discarded
 * at the end.
 */
package org.obnomex.query.ontology;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.derived.CathNode;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class CathTree extends PdbTree {
  
  /**
   * Transient, so it is null after deserialization and is rebuilt on first use by
   * getNodeIdFromCathId.
   */
  protected transient Map nodeIdToNumberMap = null;
  
  protected void loadNodeIdToNumberMap() {
    nodeIdToNumberMap = new HashMap(60000);
    StatelessSession sess = null;
    int nn = 0;
    // "0" is numbered 0 to match the root's id, so a node whose parent id is "0" links to the
    // root. Other ids get 1, 2, ... in query order, and a repeated id keeps its first number.
    nodeIdToNumberMap.put("0", new Integer(nn++));
    try {
      sess = HibernateUtils.getStatelessSession();
      String aQueryString = "select cn.cathId from org.obnomex.derived.CathNode as cn";
      List cnList = sess.createQuery(aQueryString).list();
      String anId;
      for (ListIterator li = cnList.listIterator();li.hasNext();) {
        anId = (String)li.next();
        if (!nodeIdToNumberMap.containsKey(anId)) {
          nodeIdToNumberMap.put(anId, new Integer(nn++));
        }
      }
      sess.close();
    } catch (HibernateException e) {
      HibernateUtils.HandleHibernateException(sess, e);
    }
  }
  
  /**
   * Returns null for an id that the numbering query did not return.
   */
  public Integer getNodeIdFromCathId(String cathId) {
    if (nodeIdToNumberMap == null){
        loadNodeIdToNumberMap();
    }
    return (Integer)nodeIdToNumberMap.get(cathId);
  } 

  protected void buildAllNodes() throws DatabaseNotAvailableException, SearchTreeableException {
    PdbLogger.debug("Building All Nodes");
    // Reloaded on every build so the numbers match the current CathNode rows rather than a map
    // loaded earlier.
    loadNodeIdToNumberMap();
    StatelessSession sess = null;
    pdbIdMap = new HashMap(2000);
    byte[] rootbytes = getRootName().getBytes();
    this.root = new ScopCathTreeableNode(0, rootbytes, -1, this);
    char firstCh = '\0';

    try {
      sess = HibernateUtils.getStatelessSession();
      fillPdbIdMap(sess);
      TreeableNode curnode = null;
      String desc;
      Integer myNodeInt, parentNodeInt;
      List snList = sess.createQuery("from org.obnomex.derived.CathNode as cn").list();
      for (ListIterator li = snList.listIterator();li.hasNext();) {
        CathNode cn = (CathNode) li.next();
        firstCh = cn.getCathId().charAt(0);
        // Example: an id starting with '0' or '5' gets no node and its row is skipped. Double
        // quotes in descriptions become backticks.
        if ((firstCh>'0') && (firstCh <'5')) {
          desc = cn.getDescription().replaceAll("\"","`");
          myNodeInt = getNodeIdFromCathId(cn.getCathId());
          // Missing ids and parents are reported to stderr, but the node is still constructed with
          // the looked-up values.
          if (myNodeInt == null) {
            System.err.println("couldnt find my ID " + 
                cn.getCathId() + " in nodeIdToNumberMap");
          }
          if (cn.getParentId() == null) {
           System.err.println("cn.getParentId() is Null for " + 
               cn.getCathId());
          }
          parentNodeInt = (Integer)nodeIdToNumberMap.get(cn.getParentId());
          if (parentNodeInt == null) {
            System.err.println("couldnt find parent ID " + 
                cn.getParentId() + " in nodeIdToNumberMap");
          }
          
          curnode = new ScopCathTreeableNode(myNodeInt,
              desc.getBytes(), parentNodeInt, this);
        }
      }
      sess.close();
    } catch (HibernateException e) {
      HibernateUtils.HandleHibernateException(sess, e);
    }
        
    PdbLogger.debug("total of " + totmatch + " pdb ids matched.");
 
    
    TreeableNode t,parent;
    int totPdbIdCountInLookup = 0;
    // Each registered node is attached to the node whose number equals its parent id; the counter
    // counts successful links, and orphans are only reported.
    for (Iterator it = lookupMap.values().iterator(); it.hasNext();) {
      t = (TreeableNode)it.next(); 
      parent = (TreeableNode)(lookupMap.get(new Integer(t.parentNodeId)));
      if (parent != null) {
        totPdbIdCountInLookup++;
        parent.addChild(t);
      } else {
        System.err.println("node " + t.id + " couldn't find parent node " + t.parentNodeId);
      }
    }
    PdbLogger.debug("total of " + totPdbIdCountInLookup + " nodes looked up.");  
    // Ids are spread from the root before each node converts its own set, and makeIndex runs only
    // after the tree is linked.
    root.initPdbIds();
    for (Iterator it = lookupMap.values().iterator();it.hasNext();) {
      t = (TreeableNode)it.next();
      t.convertPdbIds();
    }
    makeIndex();
    PdbLogger.debug("total of " + getTreeLeafCount() + " leaf nodes in tree.");
    PdbLogger.debug("total of " + getTreeNonLeafCount() + " non-leaf nodes in tree.");
    // Dropped after conversion; pdbIdToTreeIdMap is not cleared here and stays available.
    pdbIdMap = null;
    PdbLogger.debug("Done Building All Nodes");
  }
  
  
  protected void fillPdbIdMap(StatelessSession sess) throws SearchTreeableException {
    PdbLogger.debug("Filling PdbIdMap");
    pdbIdToTreeIdMap = new HashMap(40000);
    try {
      String anId, aPdbId;
      Object[] flds = null;
      String aQueryString =
        "select cpd.structId, cpd.cathId " +
        " from org.obnomex.derived.CathProteinDomain as cpd " +
        " order by cpd.structId ";
      List ccList = null;
      
      ccList = sess.createQuery(aQueryString).list();
      Integer aSource;
      ListIterator ccLi = ccList.listIterator();
      Collection currentPdbIds = PdbIdType.getCurrentIds();
      while (ccLi.hasNext()) {
        flds = (Object[])ccLi.next();
        // Ids are uppercased before the filter and before being stored, so both maps hold
        // uppercase PDB ids.
        aPdbId = ((String)flds[0]).toUpperCase();
        if (!currentPdbIds.contains(aPdbId)) {
          continue;
        }
        anId = (String)flds[1];
        // A CATH id missing from the numbering has no node, so such entries are skipped.
        aSource = (Integer) nodeIdToNumberMap.get(anId);
        if (aSource == null) {
          continue;
        }
        // add to hashmap, with the node number as the key, value is TreeSet of pdbIds
        Object pdbIdSet = pdbIdMap.get(aSource);
        if (pdbIdSet != null) {
          ((TreeSet)pdbIdSet).add(aPdbId);
        } else {
          TreeSet newTree = new TreeSet();
          newTree.add(aPdbId);
          pdbIdMap.put(aSource, newTree);
        }
        
        // Reverse index: a PDB id with domains in nodes 3 and 7 ends up mapped to the sorted set
        // {3, 7}. The TreeSets keep repeated pairs from duplicating entries in either map.
        Collection<Integer> cathIds = pdbIdToTreeIdMap.get(aPdbId);
        if (cathIds != null) {
          cathIds.add(aSource);
        } else {
          TreeSet<Integer> newTree = new TreeSet<Integer>();
          newTree.add(aSource);
          pdbIdToTreeIdMap.put(aPdbId, newTree);
        }
      }
    } catch (HibernateException e) {
      // Query failures here become SearchTreeableException, while buildAllNodes passes its own to
      // HandleHibernateException.
      throw new SearchTreeableException("Cath tree failed to build: ",e);
    }
    PdbLogger.debug("Done Filling PdbIdMap - contains " + pdbIdMap.size() + " entries.");
  }
  
  /**
   * Times a build through PdbTreeFactory and prints the tree to standard output and to Cath.txt; a
   * file error is printed without stopping the run.
   */
  public static void main(String[] args) {
    PdbLogger.setLogLevel("debug");
    org.obnomex.ormapping.util.Utils.mygc("main");
    long startLog = System.currentTimeMillis();
    try {
      CathTree mine = (CathTree)PdbTreeFactory.getTree(PdbTreeFactory.CATH_TREE);
      long endLog = System.currentTimeMillis();
      org.obnomex.ormapping.util.Utils.mygc("main");
      float doneTicks = (endLog - startLog) / 1000.0F;
      String timemsg = "\nTime to build tree: " + Float.toString(doneTicks) + " seconds):  ";
System.out.println(timemsg);
      System.out.println("------------------------------------\n\n\n");
      mine.printTree(System.out);
      try {
       mine.printTree(new java.io.PrintStream(new java.io.FileOutputStream("Cath.txt")));
      } catch (java.io.FileNotFoundException e) {
        System.out.println("problem writing tree file!  " + e.getMessage());
        e.printStackTrace();
      }
    } catch (SearchTreeableException e) {
      e.printStackTrace();
      System.err.println("Cath tree failed to build: " + e.getMessage());
    }
  }
  
}
