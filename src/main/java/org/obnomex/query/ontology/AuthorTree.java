/*
 * Builds a search tree of primary-citation author names for current PDB ids, spelling each name
 * out one character per level so a prefix node sits above every name that starts with it.
 * buildAllNodes first groups ids by uppercase name in fillPdbIdMap, then creates the prefix nodes
 * and indexes them. It then links each node to its parent and propagates and converts the ids
 * before dropping pdbIdMap. nameToIdMap outlives the build and lets getNames jump from a prefix to
 * its node and collect the names beneath it.
 */
package org.obnomex.query.ontology;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class AuthorTree extends PdbTree {
  
  /**
   * Maps each uppercase name prefix to its node id, presized for a large author table.
   */
  Map nameToIdMap = new HashMap(70000);
  
  /**
   * Lookup is exact on the key, so the prefix must be uppercase like the stored names, and an
   * unknown prefix yields an empty set.
   */
  public SortedSet getNames(String s){
    SortedSet ans = new TreeSet();
    Integer anId = (Integer)nameToIdMap.get(s);
    if (anId != null) {
      TreeableNode aNode = (TreeableNode)lookupMap.get(anId);
      addNames(ans, aNode);
    }
    return ans;
    
  }
  
  /**
   * A leaf always ends a complete name, because every shorter prefix of a name gets that name's
   * next node as a child. An inner node is added only when hasDirectPdbIds is true. Names are
   * decoded from the stored bytes with the platform charset, as getBytes used at creation.
   */
  protected void addNames(SortedSet dest, TreeableNode tn) {
    TreeableNode ctn;
    if (!tn.isLeaf()) {
      if (tn.hasDirectPdbIds()) {
        dest.add((new String(tn.name)));
      }
      Iterator it = tn.childNodes.iterator();
      while (it.hasNext()) {
        ctn = (TreeableNode) it.next();
        addNames(dest, ctn);
      }
      return;
    } else {
      dest.add((new String(tn.name)));
    }
  }
  
  protected void buildAllNodes() throws DatabaseNotAvailableException, SearchTreeableException {
    PdbLogger.debug("Building All Nodes");
    pdbIdMap = new HashMap(70000);
    byte[] rootbytes = {'r','o','o','t'};
    this.root = new TreeableNode(0,rootbytes,-1,this);
    try {
      fillPdbIdMap();
      TreeableNode curnode = null;
      String desc = null;
      String comment = null;
      // Root takes id 0 and id is incremented before each use, so the first prefix node gets id 2
      // with parent 0.
      int id = 1;
      int pid;
      int j,k;
      String aName, part;
      for (Iterator li = pdbIdMap.keySet().iterator();li.hasNext();) {
        aName = (String)li.next();
        pid = 0;
        // one node per name prefix, each prefix a child of the one before it
        for (j=aName.length(),k=1; k <= j; k++) {
          part = aName.substring(0,k);
          // Example: after "TOM" has created T, TO and TOM, the name "TOD" reuses the first two
          // ids through the else branch and adds only "TOD", with TO's id as its parent.
          if (!nameToIdMap.containsKey(part)) {
            id++;
            nameToIdMap.put(part, new Integer(id));
            curnode = new TreeableNode(id,part.getBytes(), pid, this);
            pid = id;
          } else {
            pid = ((Integer)nameToIdMap.get(part)).intValue();
          }
        }
      }
      makeIndex();
    } catch (Exception e) {
      // Any failure while reading the database, building prefixes or indexing is rethrown as
      // SearchTreeableException.
      throw new SearchTreeableException("Author tree failed to build: ",e);
    }
    PdbLogger.debug("total of " + totmatch + " pdb ids matched.");  
    
    TreeableNode t,parent;
    int totPdbIdCountInLookup = 0;
    // Parents are found by id in lookupMap; the counter counts linked nodes, and a node whose
    // parent id is absent is only reported.
    for (Iterator it = lookupMap.values().iterator();it.hasNext();) {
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
    root.initPdbIds();
    for (Iterator it = lookupMap.values().iterator();it.hasNext();) {
      t = (TreeableNode)it.next();
      t.convertPdbIds();
    }
    PdbLogger.debug("total of " + getTreeLeafCount() + " leaf nodes in tree.");
    PdbLogger.debug("total of " + getTreeNonLeafCount() + " non-leaf nodes in tree.");
    // Released once ids are converted, so nothing may read pdbIdMap after the build.
    pdbIdMap = null;
    PdbLogger.debug("Done Building All Nodes");
  }
  
  
  
  protected void fillPdbIdMap() throws SearchTreeableException {
    PdbLogger.debug("Filling PdbIdMap");
    try {
      String aName, aNameUc;
      String aPdbId;
      String aQueryString = "select ca.name, db.datablockname " +
          " from datablock db inner join citation_author ca on ca.parent_obj_id = db.obj_id " + 
          " where ca.citation_id = 'primary'";
      CachedRowSet crs = QueryLookupValues.querySql(aQueryString);
      Collection currentPdbIds = PdbIdType.getCurrentIds();
      while (crs.next()) {
        aName = crs.getString(1);
        aPdbId = crs.getString(2);
        // Rows missing either column are skipped, and ids are uppercased before the current-id
        // check. Names are uppercased, so spellings that differ only in case share one TreeSet of
        // ids.
        if ((aPdbId == null) || (aName == null)) {
          continue;
        }
        aPdbId = aPdbId.toUpperCase();
        if (!currentPdbIds.contains(aPdbId)) {
          continue;
        }
        aNameUc = aName.toUpperCase();
        Object pdbIdSet = pdbIdMap.get(aNameUc);
        if (pdbIdSet != null) {
          ((TreeSet)pdbIdSet).add(aPdbId);
        } else {
          TreeSet newTree = new TreeSet();
          newTree.add(aPdbId);
          pdbIdMap.put(aNameUc, newTree);
        }
      }
    } catch (Exception e) {
      throw new SearchTreeableException("Author tree failed to build: ",e);
    }
    PdbLogger.debug("Done Filling PdbIdMap - contains " + pdbIdMap.size() + " entries.");
  }
  
  /**
   * Times a build through PdbTreeFactory and prints the names under the prefix "TO".
   */
  public static void main(String[] args) {
    PdbLogger.setLogLevel("debug");
    org.obnomex.ormapping.util.Utils.mygc("main");
    long startLog = System.currentTimeMillis();
    try {
      AuthorTree mine = (AuthorTree)PdbTreeFactory.getTree(PdbTreeFactory.AUTHOR_TREE);
      long endLog = System.currentTimeMillis();
      org.obnomex.ormapping.util.Utils.mygc("main");
      float doneTicks = (endLog - startLog) / 1000.0F;
      String timemsg = "\nTime to build tree: " + Float.toString(doneTicks) + " seconds):  ";
      System.out.println(timemsg);
      System.out.println("------------------------------------\n\n\n");
      SortedSet someNames = mine.getNames("TO");
      for (Iterator it = someNames.iterator(); it.hasNext();) {
        System.out.println(it.next());
      }
    } catch (SearchTreeableException e) {
      e.printStackTrace();
      System.err.println("Author tree failed to build: " + e.getMessage());
    }
  }

}
