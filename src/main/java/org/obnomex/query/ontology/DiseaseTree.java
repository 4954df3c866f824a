/*
 * Builds a three-level disease tree from StructDisease rows: a root, one node per distinct disease
 * category, and under each category one node per distinct disease. fillPdbIdMap runs first and
 * groups current PDB ids by disease, then nodes are created with ids from one running counter.
 * After makeIndex, each node in lookupMap is linked to its parent through parentNodeId, the root
 * initializes pdb ids and every node converts its sets. pdbIdMap is shared state that exists only
 * during the build and is dropped at the end.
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
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * HumanDisease tree builds the tree based on a common table.
 * Under the root there is one node per disease category, and under each
 * category one node per disease, holding the pdb ids for that disease.
 */
public class DiseaseTree extends PdbTree
{
	@Override
	protected void buildAllNodes() 
		throws DatabaseNotAvailableException, SearchTreeableException
	{
		// One counter serves all three levels, so ids stay unique: the root takes 1, categories
		// follow in sorted order, then diseases; with two categories they get 2 and 3, and the
		// first disease gets 4.
		int diseaseCounter = 1;
		// Maps each trimmed category name to its node, so each disease row can find its parent
		// from the category text in the same row.
		HashMap typeMap = new HashMap();
		
		PdbLogger.debug("Building All Nodes");

		this.pdbIdMap = new HashMap(2000);
        StatelessSession sess = null;

		byte[] rootbytes = getRootName().getBytes();
        // A parent id of -1 matches no node, so the linking pass below never attaches the root to
        // anything.
        this.root = new DiseaseNode(diseaseCounter++,rootbytes,-1, this);

    	// query diseases
        String aQueryString1 = "select distinct sd.diseaseCategory " +
			" from org.obnomex.derived.StructDisease as sd " +
            " order by sd.diseaseCategory ";
        
		String aQueryString2 = "select distinct sd.disease, sd.diseaseCategory " +
			" from org.obnomex.derived.StructDisease as sd " +
			" order by sd.disease";

		String aDisease = null;
		String aNodeName = null;
		String aParentNodeName = null;
		HashMap curLetterNodes = null;

        try {

            sess = HibernateUtils.getStatelessSession();
			// Must run before the disease loop, because each disease node takes its id set from
			// pdbIdMap as it is created.
			this.fillPdbIdMap(sess);
            
			TreeableNode curNode = null;
			TreeableNode aParentNode = null;
			TreeableNode aLetterNode = null;
        	
			List aList = sess.createQuery( aQueryString1 ).list();
			ListIterator li = aList.listIterator();
			// For each category, build a node under the root.
			while ( li.hasNext() )
			{
				// Trimmed the same way as the category read from each disease row, so the typeMap
				// lookup still matches when the text is padded.
				aNodeName = li.next().toString().trim();
				curNode = new DiseaseNode( diseaseCounter++,
						aNodeName.getBytes(),
						this.root.getId(),
						this );
				typeMap.put(aNodeName, curNode);
				
				PdbLogger.debug("CATEGORY: " + aNodeName
						+ " DISEASE COUNTER: " + diseaseCounter
						+ " ROOT ID: " + this.root.getId());				
			}
            
            aList = sess.createQuery( aQueryString2 ).list();
            li = aList.listIterator();
    		Object[] flds = null;
			while ( li.hasNext() )
			{
				flds = (Object[])li.next();
				aDisease = (String)flds[0];
				// Only the node name is upper-cased; the untouched text stays in aDisease because
				// pdbIdMap is keyed by it.
				aNodeName = aDisease.toUpperCase();
				aParentNodeName = ((String)flds[1]).trim();
				aParentNode = (DiseaseNode)typeMap.get(aParentNodeName);
				curNode = new DiseaseNode( diseaseCounter++,
						aNodeName.getBytes(),
						aParentNode.getId(),
						this );
				// The node holds the same set object that is in pdbIdMap; the value is null when
				// no current PDB id carries this disease.
				curNode.pdbIds = (SortedSet)this.pdbIdMap.get(aDisease);
				
				PdbLogger.debug("Parent Node: " + aParentNode.getName());
				
				PdbLogger.debug("Disease: " + aNodeName);
				
				if (curNode.pdbIds != null) {
					PdbLogger.debug( "Got Ids for disease: " + aDisease
									+ " " + curNode.pdbIds.size() );

				} else {
					PdbLogger.debug("No Ids for disease: " + aDisease);
				}
			}
    		
			makeIndex();

		} catch (HibernateException e) {
			throw new SearchTreeableException(
					"Ligand Code tree failed to build: ",
					e);
		} finally {
		  // Runs on success and on failure; an error from close is printed rather than thrown, so
		  // it cannot replace an exception that is already propagating.
		  try {
			sess.close();
		  } catch (HibernateException e1) {
			e1.printStackTrace();
		  }
		}
		
		PdbLogger.debug("total of " + this.totmatch + " pdb ids matched.");
		
		// make the nodes be hooked together to their parent
		int totPdbIdCountInLookup = 0;

		Iterator it = lookupMap.values().iterator();
		while (it.hasNext())
		{
			TreeableNode t = (TreeableNode)it.next();
			// Each node is attached to the node whose id equals its parentNodeId; the root finds
			// no parent and is skipped.
			TreeableNode parent = (TreeableNode)lookupMap.get(new Integer(t.parentNodeId));
			if (parent != null)
			{
				// Counts nodes attached to a parent, not PDB ids.
				totPdbIdCountInLookup++;
				PdbLogger.debug("Parent: " + parent.getName());
				PdbLogger.debug("Child: " + t.getName());
				parent.addChild(t);
			}
		}
		PdbLogger.debug("total of " + totPdbIdCountInLookup + " nodes looked up.");
		
		root.initPdbIds();
		
		// convert all sets to arrays
		it = lookupMap.values().iterator();
		while (it.hasNext())
		{
			TreeableNode t = (TreeableNode)it.next();
			t.convertPdbIds();
		}
						
		PdbLogger.debug("total of " + this.getTreeLeafCount() + " leaf nodes in tree.");
		PdbLogger.debug("total of " + this.getTreeNonLeafCount() + " non-leaf nodes in tree.");
		
		// After this the tree no longer holds the per-disease sets.
		this.pdbIdMap = null;
		
		PdbLogger.debug("Done Building All Nodes");
	}
	
	/**
	 * Maps each disease string to a sorted TreeSet of PDB ids and keeps only ids found in
	 * PdbIdType.getCurrentIds(). Because the set drops duplicates, 2TPI:A and 2TPI:B both add 2TPI
	 * once.
	 */
	protected void fillPdbIdMap(StatelessSession sess)
	throws SearchTreeableException,DatabaseNotAvailableException
	{
			
		PdbLogger.debug("Filling PdbIdMap");
		
		try {
			
			String aQueryString = "select distinct sd.structId, sd.disease " +
			" from org.obnomex.derived.StructDisease as sd " +
			" order by sd.disease ";
			String aPdbId = null;
			String aDisease = null;
        	
        	List sdList = null;
            
            sdList = sess.createQuery( aQueryString ).list();
    		ListIterator sdLi = sdList.listIterator();
    		Object[] flds = null;

    		Collection currentPdbIds = PdbIdType.getCurrentIds();
	 		
    		while (sdLi.hasNext() )
			{
				flds = (Object[])sdLi.next();
				
				// pdb ids may be non default like mtrx:2TPI
				aPdbId = (String)flds[0];
				// struct_disease takes its ids from struct_gene_reference, stored as id:chain (for
				// example 2TPI:A), so the first four characters are the PDB id.
				if (aPdbId.indexOf(':') >= 0)
					aPdbId = aPdbId.substring(0,4);
				// make sure which we are using is in the list of ids we intend
				// for use by the search.
				if (!(currentPdbIds.contains(aPdbId)))
				{
					// If every row for a disease has an id outside the current set, that disease
					// gets no map entry, and its node's pdbIds stays null.
					continue;
				}
				aDisease = (String)flds[1];

				// fill up the hash with new data if needed, else just add
				// this id to the list for this disease
				Object pdbIdSet = this.pdbIdMap.get(aDisease);
				if (pdbIdSet != null)
				{
					((TreeSet)pdbIdSet).add(aPdbId);
				}
				else
				{
					TreeSet newTree = new TreeSet();
					newTree.add(aPdbId);
					this.pdbIdMap.put(aDisease,newTree);
				}
    		}
		} catch (HibernateException e) {
			throw new SearchTreeableException(
					"Disease tree failed to build: ",
					e);
		}
		
		PdbLogger.debug("Done Filling PdbIdMap - contains " + this.pdbIdMap.size() + " entries.");
	}
	
	// test case
	public static void main(String[] args) {
		
		org.obnomex.util.logging.PdbLogger.setLogLevel("debug");
		DiseaseTree mine = null;
		long startLog = System.currentTimeMillis();
		
		try {
			// Builds the tree through PdbTreeFactory and reports the elapsed time in seconds, so
			// 2500 ms prints 2.5.
			mine = ( DiseaseTree )PdbTreeFactory.getTree(PdbTreeFactory.DISEASE_TREE);
			long endLog = System.currentTimeMillis();
			float doneTicks = (float)(endLog - startLog) / (float)(1000);
			String timemsg = "\nTime to build tree: "
					+ Float.toString(doneTicks) + " seconds):  ";
			System.out.println(timemsg);
			System.out.println("------------------------------------\n\n\n");
			
			try {
				// Writes the tree to Disease.txt in the working directory; if the file cannot be
				// opened, the error is printed and the method ends.
				mine.printTree(
						new PrintStream(
								new FileOutputStream("Disease.txt") ) );
			} catch (FileNotFoundException e) {
				
				System.out.println("problem writing tree file!  " + e.getMessage());
				e.printStackTrace();
			}
			
		} catch (SearchTreeableException e) {
			e.printStackTrace();
			System.err.println("Disease tree failed to build: " + e.getMessage());
		}
	}
}
