/*
 * Builds a tree of chemical components from database rows. It has a root, one node per component
 * type, one letter node per uppercased first character of a leaf label within each type, and one
 * leaf per component. Each leaf carries the sorted set of current pdb ids that contain that
 * component. buildAllNodes uses one stateless session: fillPdbIdMap first groups pdb ids by
 * component code, then types and components are read, the session is closed, and nodes are linked
 * and rolled up in memory. buildNodeName sets both the leaf label and its letter group, and it is
 * the hook a subclass overrides.
 */
package org.obnomex.query.ontology;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.derived.ChemCompRef;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class LigandCodeTree extends PdbTree
{
  /**
   * A leaf label is the code, a colon, two spaces and the name, so code "ABC" with name "XYZ"
   * gives "ABC:  XYZ". The first character of this label picks the letter node, so in this class
   * leaves are grouped by the first character of their code.
   */
  protected String buildNodeName(String code, String name) {
    return code + ":  " + name;
  }
  
  /**
   * Builds every node, links each to its parent through lookupMap, rolls the children's pdb ids
   * up into their parents and converts the pdb id sets.
   * The session is closed before linking, so linking and conversion use only the in-memory maps.
   */
  protected void buildAllNodes() throws SearchTreeableException
  {
    //non-ligand node ids start at 0 and are incremented after each use
    int nonLigandNodeIdCounter = 0;
    // typeMap maps each trimmed type id to its type node. letterNodeMap maps the same key to that
    // type's own map from letter to letter node, so the same letter under two types gives two
    // separate nodes.
    HashMap typeMap = new HashMap();
    HashMap letterNodeMap = new HashMap();
    
    PdbLogger.debug("Building All Nodes");
    pdbIdMap = new HashMap(2000);
    
	StatelessSession sess = null;
    byte[] rootbytes = getRootName().getBytes();
    // The root takes id 0 from the counter and parent id -1. Here and below, getBytes uses the
    // platform default charset.
    root = new HetNode(nonLigandNodeIdCounter++, rootbytes, 
      -1, this);
      
    // Both queries keep only rows that have a formula weight, so every component from the second
    // query has its type among the type nodes built from the first. The type id is trimmed on both
    // sides so the map keys match.
    String aQueryString1 = "select distinct ccr.chemCompTypeId " +
      " from org.obnomex.derived.ChemCompRef as ccr " +
      " where ccr.formulaWeight is not null " +
      " order by ccr.chemCompTypeId ";
    String aQueryString2 = "from org.obnomex.derived.ChemCompRef as ccr " +
      " where ccr.formulaWeight is not null " +
      " order by ccr.chemCompRefId ";

    String aLigandCode = null;
    String aNodeName = null;
    String aParentNodeName = null;
    String firstLetter = null;
    HashMap curLetterNodes = null;
    
    try
    {
      sess = HibernateUtils.getStatelessSession();
      
	  fillPdbIdMap(sess);
	  
	  TreeableNode curNode = null;
	  TreeableNode aParentNode = null;
	  TreeableNode aLetterNode = null;
	  List aList = sess.createQuery(aQueryString1).list();	  
	  ListIterator li = aList.listIterator();
	  while (li.hasNext()) {
		aNodeName = li.next().toString().trim();
		curNode = new HetNode(nonLigandNodeIdCounter++, aNodeName.getBytes(), root.getId(), this );
		typeMap.put(aNodeName, curNode);
		letterNodeMap.put(aNodeName, new HashMap());
	  }
	  
	  aList = sess.createQuery(aQueryString2).list();
	  li = aList.listIterator();
	  while (li.hasNext()) {
		ChemCompRef ccr = (ChemCompRef)li.next();
		aLigandCode = ccr.getChemCompRefId();
        aNodeName = buildNodeName(aLigandCode, ccr.getName());
        
        //now find or create alphabet node ....
        firstLetter = aNodeName.substring(0,1).toUpperCase();
        aParentNodeName = ccr.getChemCompTypeId().trim();
        aParentNode = (HetNode)typeMap.get(aParentNodeName);
        curLetterNodes = (HashMap)letterNodeMap.get(aParentNodeName);
        aLetterNode = (TreeableNode)curLetterNodes.get(firstLetter);
        // Letter nodes draw ids from the same counter as type nodes, so with 3 types after the
        // root, the first letter node gets id 4.
        if (aLetterNode == null) {
		  //CREATE IT
          aLetterNode = new HetNode(nonLigandNodeIdCounter++, firstLetter.getBytes(), 
              aParentNode.getId(), this);
          curLetterNodes.put(firstLetter, aLetterNode);
        }
        
        curNode = new HetNode(aLigandCode, aNodeName.getBytes(), 
          aLetterNode.getId(), this);
        // The leaf shares the set object held in pdbIdMap. It gets null when no current pdb id
        // contains this code, because fillPdbIdMap adds only current ids.
        curNode.pdbIds = (SortedSet)pdbIdMap.get(aLigandCode);
      }
    
      makeIndex();
	}
	catch (HibernateException e) {
		// Only Hibernate failures are wrapped here. The finally block still closes the session,
		// and a failure while closing is only printed, so it does not replace the exception
		// already thrown.
		throw new SearchTreeableException("Ligand Code tree failed to build: ", e);
	} finally {
      try {
      	if (sess != null) {
      	  sess.close();
      	}
	  }
	  catch (HibernateException e1) {
	    e1.printStackTrace();
	  }
	}
    
    PdbLogger.debug("total of " + totmatch + " pdb ids matched.");
    
    //now attach each node to its parent
    int totPdbIdCountInLookup = 0;
	Iterator it = lookupMap.values().iterator();
	while (it.hasNext()) {
		TreeableNode t = (TreeableNode)it.next();
		TreeableNode parent = (TreeableNode)lookupMap.get(new Integer(t.parentNodeId));
		if (parent != null) {
			// This counts nodes that found their parent in lookupMap. A node whose parent id is
			// not a key there is left unattached.
			totPdbIdCountInLookup++;
			parent.addChild(t);
		}
	}
	
	PdbLogger.debug("total of " + totPdbIdCountInLookup + " nodes looked up.");
	root.initPdbIds();
	
	it = lookupMap.values().iterator();
	while (it.hasNext()) {
		TreeableNode t = (TreeableNode)it.next();
		// Done only after all nodes are linked and rolled up, over every node in lookupMap.
		t.convertPdbIds();
	}
    
	PdbLogger.debug("total of " + getTreeLeafCount() + " leaf nodes in tree.");
    PdbLogger.debug("total of " + getTreeNonLeafCount() + " non-leaf nodes in tree.");
    
	//no longer needed!
	pdbIdMap = null;
	PdbLogger.debug("Done Building All Nodes");
	
  }
  
  
  
  /**
   * Groups pdb ids by component code from one query of (datablock name, id_) pairs for components
   * that have a formula weight. Pairs whose datablock name is not a current pdb id are skipped,
   * and the rest go into one TreeSet per code. For example, rows (E2, C1), (E1, C1), (E1, C1) give
   * C1 -> {E1, E2}.
   */
  protected void fillPdbIdMap(StatelessSession sess) throws SearchTreeableException 
  {
	PdbLogger.debug("Filling PdbIdMap");
	try {
      String aQueryString = "select cc.datablock.datablockName, cc.id_ " +
        " from org.obnomex.ormapping.Chem_comp as cc " +
        " where cc.formula_weight is not null " +
        " order by cc.id_ ";

      List ccList = null;
	  ccList = sess.createQuery(aQueryString).list();
	  ListIterator ccLi = ccList.listIterator();
	  Object[] flds = null;
	  Collection currentPdbIds = PdbIdType.getCurrentIds();
		while (ccLi.hasNext()) 
		{
		  flds = (Object[])ccLi.next();
		  String aPdbId = (String)flds[0];
		  if(!currentPdbIds.contains(aPdbId)) continue;
		  String aSource = (String)flds[1];
		  Object pdbIdSet = pdbIdMap.get(aSource);
		  if (pdbIdSet != null) {
            ((TreeSet)pdbIdSet).add(aPdbId);
		  } 
          else {
            TreeSet newTree = new TreeSet();
            newTree.add(aPdbId);
            pdbIdMap.put(aSource, newTree);
		  }
		}
	  
	}
	catch (HibernateException e) {
		throw new SearchTreeableException("Ligand Code tree failed to build: ", e);
	}
	PdbLogger.debug("Done Filling PdbIdMap - contains " + pdbIdMap.size() + " entries.");
	
  }
  
  /**
   * Builds the code tree through the factory and reports the build time in seconds. It then prints
   * the tree to standard output and to LigandCode.txt in the working directory; a file that cannot
   * be opened is reported without stopping.
   */
  public static void main(String[] args)
  {
    PdbLogger.setLogLevel("debug");
    Utils.mygc("main");
    long startLog = System.currentTimeMillis();
    
    LigandCodeTree mine;
	try {
      mine = (LigandCodeTree)PdbTreeFactory.getTree(PdbTreeFactory.LIGAND_CODE_TREE);
      
      long endLog = System.currentTimeMillis();
    
      Utils.mygc("main");
        
	  // Converts milliseconds to seconds, so 2500 ms prints as 2.5.
	  float doneTicks = (((float)(endLog - startLog))/1000);
	  String timemsg = "\nTime to build tree: " + Float.toString(doneTicks) + " seconds):  ";
      System.out.println(timemsg);
      System.out.println("------------------------------------\n\n\n");
      mine.printTree(System.out);
    
      try {
        mine.printTree(new PrintStream(new FileOutputStream("LigandCode.txt")));
      } catch (FileNotFoundException e) {
        System.out.println("problem writing tree file!  " + e.getMessage());
        e.printStackTrace();
      }
	}
	catch (SearchTreeableException e) {
    e.printStackTrace();
    System.err.println("Ligand Code tree failed to build: " + e.getMessage());
	}            
  }
}
