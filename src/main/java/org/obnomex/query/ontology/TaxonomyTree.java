/*
 * Builds an in-memory taxonomy tree from TaxNode rows and ties current PDB entry ids to it by
 * organism name. buildAllNodes opens a stateless session and calls fillPdbIdMap, which groups
 * entry ids under each upper-cased source name and under its first word. It then creates one node
 * per taxon, named with the upper-cased scientific name, under a root with id 1. Nodes in
 * lookupMap are linked to their parents, entry ids are spread over the tree and converted, and the
 * tree is pruned and indexed before pdbIdMap is dropped. main rebuilds the tree through the
 * factory, times it and prints it to a file.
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
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.derived.TaxNode;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class TaxonomyTree extends PdbTree
{
    /**
     Build the ontology tree        
     */
    protected void buildAllNodes()
    throws SearchTreeableException, DatabaseNotAvailableException
    {
    
        StatelessSession sess = null;
        TaxNode tnode = null;
        
        PdbLogger.debug("Building All Nodes");
        

        // Created here because fillPdbIdMap adds to it without creating it; here its keys are name
        // strings rather than numeric ids.
        pdbIdMap = new HashMap<>( 2000 );
        
        final byte[] rootbytes = this.getRootName().getBytes();
        // The root has id 1 and parent id 0; the query below keeps only taxId greater than 1, so
        // no row repeats the root's id.
        root = new TreeableNode (1, rootbytes, 0, this);
      
        // Ordering fixes only the creation order; linking runs after all nodes exist, so it does
        // not depend on parents coming first.
        String aQueryString = " from  org.obnomex.derived.TaxNode as tn "
                            + " where tn.taxId > 1 "
                            + " order by tn.parentTaxId, tn.taxId ";
    
        try
        {
            sess = HibernateUtils.getStatelessSession();
            // fill pdbIdMap table
            this.fillPdbIdMap( sess ); 

            List tnList = sess.createQuery( aQueryString ).list();
            TreeableNode curnode = null;
            String sname  = null;
            byte[] snamebytes = (byte[])null;
            ListIterator li = tnList.listIterator();
            
            while (li.hasNext())
            {
                tnode = (org.obnomex.derived.TaxNode)li.next();
                sname = tnode.getScientificName();
                // A missing scientific name gives an empty name rather than a null.
                if (sname == null)
                {
                    snamebytes = new byte[0];
                }
                else
                {
                    // Names are upper-cased, as are the source names used as keys in pdbIdMap.
                    snamebytes = sname.toUpperCase().getBytes();
                }
                
                // The node is not kept here; the tree is passed in, and later steps find nodes
                // only through lookupMap.
                curnode = new TreeableNode (tnode.getTaxId().intValue(), snamebytes, tnode.getParentTaxId().intValue(), this);
            }
                
            sess.close();
        }
        catch( HibernateException e )
        {
            // If HandleHibernateException returns, the stack trace is printed and the build goes
            // on with the nodes made so far.
            HibernateUtils.HandleHibernateException( sess, e );
            e.printStackTrace();
        }
        System.err.println("total of "+totmatch+" pdb ids matched.");
      
        PdbLogger.debug("total of "+totmatch+" pdb ids matched.");

        int totPdbIdCountInLookup = 0;
        Iterator it = lookupMap.values().iterator();

        // --------------------------------------------------------

        TreeableNode t = null;
        TreeableNode parent = null;

        while (it.hasNext())
        {
            t = (TreeableNode) it.next();
            
            // find parent and add as child
            parent = (TreeableNode) lookupMap.get(new Integer(t.parentNodeId));
            // Unlike the SCOP tree, a node whose parent is missing is skipped without any report.
            if (parent != null)
            {
                 totPdbIdCountInLookup++;
                 parent.addChild (t);
                                
            }
            
        }
        
        // --------------------------------------------------------
        
        // go through whole searchtree and add pdb ids if they exist in pdbidmap
        root.initPdbIds();
        
        // --------------------------------------------------------
        
        // convert any arraylists of pdbids to trimmed arrays 
        it = lookupMap.values().iterator();
        while (it.hasNext())
        {
            t = (TreeableNode) it.next();
            t.convertPdbIds();
        }
        // After conversion the tree is pruned and only then indexed, so the index is built from
        // the tree as pruneTree leaves it.
        System.err.println("convertPdbIds done");
         
        // --------------------------------------------------------

        // prune the tree
        
        pruneTree();
                
        // --------------------------------------------------------
                
        // now we need to build an index for retrieval
        makeIndex();
        
        // we no longer need the pdbidmap
        pdbIdMap = null; 
        
        PdbLogger.debug("Done Building All Nodes");
    }  
    
    /**
     fill the PdbIdMap keyed by source organism name, and also by genus
     */
    protected void  fillPdbIdMap(StatelessSession sess)
    throws SearchTreeableException
    {
        PdbLogger.debug("Filling PdbIdMap");
        System.err.println("Filling PdbIdMap");

        try
        {
            String aSource = null;  
            String aGenus = null;
           
            // Only rows with a non-empty source are read, so flds[1] is never null in the loop and
            // the debug line can call toString on it.
            String aQueryString = " select distinct mvep.comp_id.structId, mvep.source " 
                + " from org.obnomex.derived.MvEntityPolymer as mvep " 
                + " where mvep.source is not null " 
                + " and length(mvep.source) > 0 "
                + " order by mvep.comp_id.structId " ;

            
            List mvList = sess.createQuery( aQueryString ).list();
                        
            ListIterator mvLi = mvList.listIterator();
            
            Object[] flds = (Object[]) null;
            Object pdbIdSet = null;
            String aPdbId = null;
            int pos;
            
            Collection currentPdbIds = PdbIdType.getCurrentIds();
            
            while (mvLi.hasNext())
            {
                flds = (Object[]) mvLi.next();
                // Unlike the SCOP tree, entry ids are not upper-cased before the current-id check.
                aPdbId = (String) flds[0];
                PdbLogger.debug("aPdbId is "+aPdbId+", and the source is "+flds[1].toString());
                
                // skip ids that are not current
                if (!currentPdbIds.contains(aPdbId)) continue;
                
                aSource = ((String) flds[1]).toUpperCase();
                // The genus is the text before the first space, e.g. Homo sapiens becomes HOMO
                // SAPIENS with genus HOMO; with no space, or a space at index 0, the genus is the
                // whole name.
                pos = aSource.indexOf(' ');
                if (pos > 0)
                {
                    aGenus = aSource.substring(0, pos);
                }
                else
                {
                    aGenus = aSource;
                }
                
                // get TreeSet of pdb ids corresponding to this source name
                pdbIdSet = pdbIdMap.get(aSource);
                // Each entry id goes into the set for the full name and into the set for the
                // genus; when both keys are equal, the second add hits the same set and changes
                // nothing.
                if (pdbIdSet != null)
                {
                    ((TreeSet)pdbIdSet).add(aPdbId);
                }
                else
                {
                    TreeSet newTree = new TreeSet();
                    newTree.add(aPdbId);
                    pdbIdMap.put(aSource, newTree);
                }
                
                // now put into the Genus level
                pdbIdSet = pdbIdMap.get(aGenus);
                if (pdbIdSet != null)
                {
                    ((TreeSet)pdbIdSet).add(aPdbId);
                }
                else
                {
                    TreeSet newTree = new TreeSet();
                    newTree.add(aPdbId);
                    pdbIdMap.put(aGenus, newTree);
                }                
            }
            
            System.err.println("Done Filling PdbIdMap");
            
        }
        catch( Exception e )
        {
            // Any exception, including a failed cast of a row field, reaches the caller as
            // SearchTreeableException.
            throw new SearchTreeableException( "Taxonomy tree failed to build: ", e );
        }
        PdbLogger.debug("Done Filling PdbIdMap - contains "+pdbIdMap.size()+" entries.");
    }
    
  
    /**
     * Calls rebuildTree on the factory and reports the time in seconds, e.g. 2500 ms gives 2.5,
     * then writes the tree to TaxonomyNode.txt in the working directory.
     */
    public static void main(String[] args) 
	{
        Utils.mygc("main");
        long startLog = System.currentTimeMillis();
        
        try
        {
            TaxonomyTree mine = (TaxonomyTree) PdbTreeFactory.rebuildTree(PdbTreeFactory.TAXONOMY_TREE);
            
            long endLog = System.currentTimeMillis();
            Utils.mygc("main");
            float doneTicks = (float)(endLog-startLog)/(float)1000;
            String timemsg =  "\nTime to build tree: " +
                              Float.toString(doneTicks) +
                              " seconds):  ";
                              
            System.out.println(timemsg);
    
            System.out.println("------------------------------------\n\n\n");
            
            
            try
            {
                mine.printTree(new PrintStream (new FileOutputStream ("TaxonomyNode.txt")));
            }
            catch (FileNotFoundException e)
            {
                System.out.println("problem writing tree file!  "+ e.getMessage());
                e.printStackTrace();
            }
        
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println("Taxonomy tree failed to build: "+ e.getMessage());
        }
	}


}
