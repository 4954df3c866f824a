/*
 * Builds an in-memory tree from ScopNode rows and links each node to current PDB entry ids through
 * their domain ids. buildAllNodes opens one stateless Hibernate session and calls fillPdbIdMap on
 * it, which groups entry ids by domain id into the inherited pdbIdMap and fills pdbIdToTreeIdMap.
 * It then creates one node per row under a root with id 0. Next it links each node in lookupMap to
 * its parent, spreads entry ids over the tree, converts them, builds the index and drops pdbIdMap.
 * main builds the tree through the factory, times it and prints it to a file.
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
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class ScopTree extends PdbTree
{
    /**
     Build the ontology tree        
     */
    protected void buildAllNodes()
    throws DatabaseNotAvailableException, SearchTreeableException
	{
	    PdbLogger.debug("Building All Nodes");
        StatelessSession sess = null;
    
        // Created here because fillPdbIdMap adds to it without creating it; the number is only an
        // initial capacity.
        pdbIdMap = new HashMap<>( 2000 );
        
        // dummy root node         
        final byte[] rootbytes = this.getRootName().getBytes();
        // The artificial root gets id 0 and parent id -1, and its name comes from getRootName.
        root = new ScopCathTreeableNode (0, rootbytes, -1, this);
  
        try
        {
            // One session serves both the domain query in fillPdbIdMap and the node query below,
            // and it is closed only after both have run.
            sess = HibernateUtils.getStatelessSession();
            // fill pdbIdMap table
            this.fillPdbIdMap( sess ); 

            org.obnomex.derived.ScopNode sn = null;
            String desc = null;
            // Rows arrive in scopId order, and node types 'px' and 'sp' are left out, so no nodes
            // are made for them.
            List snList = 
                sess.createQuery 
                ( "from org.obnomex.derived.ScopNode as sn " +
                  "where sn.nodeType not in ('px','sp') " +
                  "order by sn.scopId")
                .list();

            String comment = null;
            TreeableNode curnode = null;
            
            ListIterator li = snList.listIterator();
            while ( li.hasNext() )
            {
                sn = (org.obnomex.derived.ScopNode)li.next();
                comment = sn.getComments(); 
                if (comment !=null ) 
                {
                    // Comments are folded into the label with each <br> turned into a semicolon,
                    // e.g. description Foo with comment a<br>b gives Foo (a;b).
                    desc = sn.getDescription()+ " (" + comment.replaceAll("<br>", ";") + ")";
                }
                else
                {
                    desc = sn.getDescription();
                } 
                
                // Double quotes are swapped for backticks, so a stored label never holds a
                // double-quote character.
                if (desc.indexOf('"') >= 0)
                {
                    desc = desc.replaceAll("\"","`");
                }
                
                // The new node is not kept in this loop; the tree is passed in, and the steps
                // below find nodes only through lookupMap.
                curnode = new ScopCathTreeableNode (sn.getScopId(), desc.getBytes(), sn.getParentId(), this);
            }
        
            sess.close();
        }
        catch( HibernateException e )
        {
            HibernateUtils.HandleHibernateException( sess, e );
        }
        PdbLogger.debug("total of "+totmatch+" pdb ids matched.");

        int totPdbIdCountInLookup = 0;
        // Linking runs only after every node exists, so a child is attached even when its row came
        // before its parent's row.
        Iterator it = lookupMap.values().iterator();

        // --------------------------------------------------------

        TreeableNode t = null;
        TreeableNode parent = null;

        while (it.hasNext())
        {
            t = (TreeableNode) it.next();
            // find parent and add as child
            parent = (TreeableNode) lookupMap.get(new Integer(t.parentNodeId));
            if (parent != null)
            {
                 // Counts nodes that found their parent; the debug line after the loop reports
                 // this total.
                 totPdbIdCountInLookup++;
                 parent.addChild (t);
                                
            }
            else
            {
                // A node whose parent id is not in lookupMap stays unattached and is only reported
                // on standard error.
                System.err.println ("node "+ t.id +" couldn't find parent node "+ t.parentNodeId );
            }
            
        }
        PdbLogger.debug("total of "+totPdbIdCountInLookup+" nodes looked up.");
                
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
        
        // --------------------------------------------------------
                
        // now we need to build an index for retrieval
        
        this.makeIndex();
        
        PdbLogger.debug("total of "+ this.getTreeLeafCount()+" leaf nodes in tree.");
        PdbLogger.debug("total of "+ this.getTreeNonLeafCount()+" non-leaf nodes in tree.");
        
        // we no longer need the pdbidmap
        pdbIdMap = null; 
        
        PdbLogger.debug("Done Building All Nodes");
	}  

    /**
     fill the PdbIdMap based on Scop code trees
     */
    @SuppressWarnings({ "resource", "rawtypes" })
	protected void  fillPdbIdMap(StatelessSession sess)
    throws SearchTreeableException
    {
        PdbLogger.debug("Filling PdbIdMap");

        // Rebuilt on every call, unlike pdbIdMap, which the caller must already have created.
        pdbIdToTreeIdMap    = new HashMap<>(40000);

        try
        {
            // distinct removes only pairs repeated exactly as stored; ids differing just by case
            // are merged later by the upper-casing and the sets.
            String aQueryString = "select distinct spd.structId, spd.domainId "  
                                + " from org.obnomex.derived.ScopProteinDomain as spd "
                                + " order by spd.structId " ;

            List ccList = null;
            
            ccList = sess.createQuery( aQueryString ).list();

            Collection<Integer> scopIds = null; //scop code ids
                        
            ListIterator ccLi = ccList.listIterator();
            Object[] flds = (Object[]) null;
            Object pdbIdSet = null;
            String aPdbId = null;
            Integer aSource = null;        
        
            Collection currentPdbIds = PdbIdType.getCurrentIds();
            
            while (ccLi.hasNext())
            {
                flds = (Object[]) ccLi.next();
                // Ids are upper-cased before the current-id check and before they are used as
                // keys, so both maps hold upper-case ids only.
                aPdbId = ((String) flds[0]).toUpperCase();
                
                // skip ids that are not current
                if (!currentPdbIds.contains(aPdbId)) continue;
                
                aSource = (Integer) flds[1];
                
                // get TreeSet of pdb ids corresponding to this scop domain id
                pdbIdSet = pdbIdMap.get(aSource);
                // Two views are kept: pdbIdMap maps each domain id to its entry ids and
                // pdbIdToTreeIdMap maps each entry id to its domain ids, e.g. rows (1abc, 5) and
                // (1abc, 7) give 5 to {1ABC}, 7 to {1ABC} and 1ABC to {5, 7}.
                if (pdbIdSet != null) // we found something 
                {
                    ((TreeSet)pdbIdSet).add(aPdbId);
                }
                else
                {
                    // no entry yet
                    TreeSet newTree = new TreeSet();
                    newTree.add(aPdbId);
                    pdbIdMap.put(aSource, newTree);
                }
                
                // get the scop ids collected so far for this pdb id 
                scopIds = pdbIdToTreeIdMap.get(aPdbId);
                if (scopIds != null) // we found something 
                {
                    scopIds.add(aSource);
                }
                else
                {
                    // no entry yet
                    TreeSet<Integer> newTree = new TreeSet<>();
                    newTree.add(aSource);
                    pdbIdToTreeIdMap.put(aPdbId, newTree);
                }
                
            }
        }
        catch( HibernateException e )
        {
            // Query failures reach the caller only as SearchTreeableException.
            throw new SearchTreeableException( "Scop Code tree failed to build: ", e );
        }
        PdbLogger.debug("Done Filling PdbIdMap - contains "+pdbIdMap.size()+" entries.");
    }

    /**
     * Builds the tree through the factory and reports the build time in seconds, then writes the
     * tree to Scop.txt in the working directory.
     */
    public static void main(String[] args) 
    {
        PdbLogger.setLogLevel( "debug" );
        Utils.mygc("main");
        long startLog = System.currentTimeMillis();
        
        try
        {
            ScopTree mine = (ScopTree)PdbTreeFactory.getTree( PdbTreeFactory.SCOP_TREE );
            long endLog = System.currentTimeMillis();
            Utils.mygc("main");
            // Milliseconds become seconds, e.g. 2500 ms gives 2.5.
            float doneTicks = (float)(endLog-startLog)/(float)1000;
            String timemsg =  "\nTime to build tree: " +
                              Float.toString(doneTicks) +
                              " seconds):  ";
                              
            System.out.println (timemsg);
    
            System.out.println("------------------------------------\n\n\n");
            
            try
            {
                mine.printTree(new PrintStream (new FileOutputStream ("Scop.txt")));
            }
            catch (FileNotFoundException e)
            {
                System.out.println("problem writing tree file!  "+ e.getMessage());
                e.printStackTrace();
            }
        }
        catch (SearchTreeableException e)
        {
            e.printStackTrace();
            System.err.println("Scop tree failed to build: "+ e.getMessage());
        }
    }
}
