package org.obnomex.query.ontology;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.ProgressListener;
import org.xml.sax.InputSource;

public class MeshTree extends PdbTree {

    /**
     * Walks up dotted tree numbers until one is in nodeNumMap; "A01.236.500" tries "A01.236", then
     * "A01". Returns 0, the root number, when none match.
     */
    protected int getParentNodeNum(String ec, Map nodeNumMap) {
	int ans = 0;
	int pos = ec.lastIndexOf('.');
	while (pos > 0) {
	    Integer parent = (Integer) nodeNumMap.get(ec.substring(0, pos));
	    if (parent != null) {
		ans = parent.intValue();
		break;
	    }
	    pos = ec.substring(0, pos).lastIndexOf('.');
	}
	return ans;
    }

    protected void buildAllNodes() throws DatabaseNotAvailableException,
	    SearchTreeableException {
	// first, copy the file to the local directory...
	boolean goodXfer = FTPUtils.getFile("nlmpubs.nlm.nih.gov", "anonymous",
		"someone@mail.example", "online/mesh/.xmlmesh/desc2006.gz",
		"desc2006.gz", true, true);

	String dtdName = "desc2006.dtd";
	File f = new File(dtdName);
	if (!f.exists()) {
	    ProgressListener pl = new ProgressListener(dtdName);
	    goodXfer = RequiredHttpExternalResource.grabHttpFile(
		    "www.nlm.nih.gov", null, null, "mesh/" + dtdName, dtdName,
		    80, pl);
	}

	Map nodeNumMap = new HashMap(7000);
	PdbLogger.debug("Building All Nodes");

	pdbIdMap = new HashMap(2000);

	byte[] rootbytes = getRootName().getBytes();

	MeshNode meshRoot = new MeshNode(0);
	this.root = meshRoot;
	meshRoot.setName(rootbytes);
	meshRoot.setParent(-1);
	meshRoot.setTree(this);

	int nodeNum = 0;
	nodeNumMap.put("0", new Integer(nodeNum));
	fillPdbIdMap();

	MeshNode mn, parent;
	// set up the parsing of the MESH tree
	f = new File("desc2006.gz");
	MeshHandlerImpl mhi = new MeshHandlerImpl();
	MeshParser parser = new MeshParser(mhi, null);
	try {
	    parser.parse(new InputSource(new GZIPInputStream(
		    new FileInputStream(f))));
	} catch (Exception e) {
	    throw new SearchTreeableException("MESH tree failed to build: ", e);
	}
	Map allNodes = mhi.meshNodes;
	// Clones created below take ids from here onward, so they cannot collide with ids the parser
	// already assigned.
	nodeNum = mhi.nodeNumber; // we need to increment this to guarantee
				  // unique ids in the next step

	String aTreeNumber = null, parentTreeNumber = null;
	MeshNode cloneMn = null;
	Map treeNumberMap = new HashMap();
	Iterator it = allNodes.values().iterator();
	Iterator tnIt = null;
	while (it.hasNext()) {
	    mn = (MeshNode)it.next();
	    mn.setTree(this);
	    lookupMap.put(new Integer(mn.id), mn);
	    tnIt = mn.treeNumbers.iterator();
	    while (tnIt.hasNext()) {
		aTreeNumber = (String) tnIt.next();
		// get a cloned mesh node for the spots in the tree that are not
		// the first spot for it's terminiology
		if (!mn.treeNumbers.first().toString().equalsIgnoreCase(
			aTreeNumber)) {
		    cloneMn = new MeshNode(nodeNum++);
		    cloneMn.setName(mn.name);
		    cloneMn.setTree(this);
		    lookupMap.put(new Integer(cloneMn.id), cloneMn);
		    treeNumberMap.put(aTreeNumber, cloneMn);
		} else {
		    treeNumberMap.put(aTreeNumber, mn);
		}
	    }
	}

	// now, using treeNumberMap, tie all the tree nodes together
	it = treeNumberMap.keySet().iterator();

	while (it.hasNext()) {
	    aTreeNumber = (String) it.next();
	    mn = (MeshNode) treeNumberMap.get(aTreeNumber);

	    // find the parent in F(T) Tree #
	    if (aTreeNumber.length() < 4) {
		parent = meshRoot;
	    } else {
		// lookup the parent by popping off the three char terminology
		parentTreeNumber = aTreeNumber.substring(0, aTreeNumber
			.length() - 4);

		parent = (MeshNode) treeNumberMap.get(parentTreeNumber);
	    }
	    
	    if (parent == null) {
		int j = 2;
		j++;
	    }

	    // now, store everything on the parent
	    mn.setParent(parent.id);
	    parent.addChild(mn);
	    // set the name for the record to match reality of location in tree
	    byte[] newNameBytes = (aTreeNumber + ":  " + mn.getName())
		    .getBytes();
	    mn.setName(newNameBytes);
	}

	// now, finally, we can populate all of the attributes that we had to
	// hold onto while rewiring the tree
	root.initPdbIds();

	it = lookupMap.values().iterator();
	while (it.hasNext()) {
	    mn = (MeshNode) it.next();
	    mn.convertPdbIds();
	    // treeNumbers is dropped only after all rewiring, since the clone loop reads first() of
	    // each original's set.
	    mn.treeNumbers = null; // remove it here at end because we need to
				   // clone it earlier
	}

	// now clean out any nodes in the tree that aren't directly or
	// indirectly related to a PDBID
	pruneTree();
	makeIndex();

	pdbIdMap = null;
	PdbLogger.debug("Done Building All Nodes");
    }
    
    /**
     * Maps each keyword to a sorted set of PDB ids; repeated pairs collapse in the set.
     */
    private Map addTerm(Map pdbIdMap, String aTerm, String aPdbId) {
	Object pdbIdSet = pdbIdMap.get(aTerm);
	if (pdbIdSet != null) {
	    ((TreeSet)pdbIdSet).add(aPdbId);
	} else {
	    TreeSet newTree = new TreeSet();
	    newTree.add(aPdbId);
	    pdbIdMap.put(aTerm, newTree);
	}
	return pdbIdMap;
    }

    protected void fillPdbIdMap() {
	PdbLogger.debug("Filling PdbIdMap");
	String hql = "select cm.datablock.datablockName, pm.keywords "
		+ "from org.obnomex.derived.Pubmed as pm "
		+ "inner join pm.citations as cm "
		+ "where cm.id_ = 'primary' "
		+ "order by cm.datablock.datablockName";
	SortedMap aMap = QueryLookupValues.lookupMap(hql);
	Iterator it = aMap.keySet().iterator();
	String aTerm = null, aPdbId = null;
	String[] terms = (String[]) null;
	while (it.hasNext()) {
	    aPdbId = (String) it.next();
	    if (!PdbIdType.isCurrentPdbId(aPdbId))
		continue;
	    // Keywords are comma separated and uppercased, so matching against MeSH names ignores case
	    // and surrounding spaces.
	    terms = ((String) aMap.get(aPdbId)).split(",");
	    for (int i = 0; i < terms.length; i++) {
		aTerm = terms[i].trim().toUpperCase();
		addTerm(pdbIdMap, aTerm, aPdbId);
	    }
	}
    }

    public static void main(String[] args) {
	MeshTree me = new MeshTree();
	me.pdbIdMap = new HashMap(2000);
	me.fillPdbIdMap();
	AbstractFileSetRevisionInfo.printMap(me.pdbIdMap, "pdbIdMap");
	// Exits right after printing the id map, so the tree-build code below does not run.
	System.exit(1);
	Utils.mygc("main");
	long startLog = System.currentTimeMillis();
	PdbLogger.setLogLevel("debug");
	MeshTree mine;

	try {
	    mine = (MeshTree) PdbTreeFactory
		    .rebuildTree(PdbTreeFactory.MESH_TREE);

	    long endLog = System.currentTimeMillis();

	    Utils.mygc("main");

	    float doneTicks = (endLog - startLog) / 1000.0f;
	    String timemsg = "\nTime to build tree: " + Float.toString(doneTicks)
		    + " seconds):  ";
	    System.out.println(timemsg);
	    System.out.println("------------------------------------\n\n\n");
	    mine.printTree(System.out);

	    try {
		mine.printTree(new PrintStream(new FileOutputStream(
			"MeshNode.txt")));
	    } catch (FileNotFoundException e) {
		System.out.println("problem writing tree file!  "
			+ e.getMessage());
		e.printStackTrace();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    System.err.println("MESH Tree failed to build: " + e.getMessage());
	}
    }
}
