package org.obnomex.query.ontology;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import org.hibernate.StatelessSession;
import org.obnomex.derived.EnzClass;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * EnzymeClassification tree builds the tree based on a common table
 * (derived/enz_class) to get the tree structure - which already shows the right
 * heirarchy.
 * 
 * Each node holds the pdb ids whose entities carry that EC number.
 */
public class EnzymeClassificationTree extends PdbTree
{
    /**
     * Given an ec number, find the nearest ancestor ec number that already has
     * a node in the tree, by cutting off trailing parts of the number.
     * @param ec
     * @param nodeNumMap map of ec numbers to node numbers assigned so far
     * @return int the node number of the parent, or 0 (the root) if none is found.
     */
    protected int getParentNodeNum(String ec, Map nodeNumMap)
    {
        // Node 0 is the root, so 0 is returned when no prefix has a node.
        int ans = 0;
        int pos = ec.lastIndexOf('.');
        while (pos > 0)
        {
            Integer parent = (Integer)nodeNumMap.get(ec.substring(0, pos));
            if (parent != null)
            {
                ans = parent.intValue();
                break;
            }
            pos = ec.substring(0, pos).lastIndexOf('.');
        }
        return ans;
    }

    @Override
    protected void buildAllNodes() throws DatabaseNotAvailableException,
            SearchTreeableException
    {
        Map nodeNumMap = new HashMap(7000);
        PdbLogger.debug("Building All Nodes");

        StatelessSession sess = null;
        this.pdbIdMap = new HashMap(2000);
        // the root is node 0; getParentNodeNum() falls back to 0
        int nodeNum = 0;

        // Ordering by ecNumber puts a parent before its longer children in most cases, so the
        // parent is already in nodeNumMap when the child asks for it; with plain string order,
        // missing parents fall back to the nearest shorter prefix or the root.
        final String aQueryString = "from org.obnomex.derived.EnzClass as ec "
            + "order by ec.ecNumber";
        byte[] rootbytes = this.getRootName().getBytes();
        this.root = new EnzymeClassificationNode(0,rootbytes,-1, this);
        // The root's number is registered under the key "0".
        nodeNumMap.put("0", new Integer(nodeNum));

        try
        {
            sess = HibernateUtils.getStatelessSession();
            fillPdbIdMap(sess);
            List ecList = sess.createQuery(aQueryString).list();
            TreeableNode curnode = null;
            String className = null;
            ListIterator li = ecList.listIterator();
            while (li.hasNext())
            {
                EnzClass ec = (EnzClass)li.next();
                className = ec.getEcNumber();
                PdbLogger.debug("processing " + className);
                // Registered before getParentNodeNum is called, but that method only looks at
                // shorter prefixes, so a node never finds itself.
                nodeNumMap.put(className, new Integer(++nodeNum));
                // The node is not kept in a variable; it must become reachable through makeIndex.
                curnode = new EnzymeClassificationNode(nodeNum, (className + ":  "
                        + ec.getDescription()).getBytes(), this
                        .getParentNodeNum(className, nodeNumMap), this);
            }
            // Closed only on success; on failure HandleHibernateException receives the open
            // session.
            sess.close();
            makeIndex();
        }
        catch (Exception e)
        {
            // Exceptions are logged and not rethrown, so linking still runs over whatever nodes
            // were created.
            HibernateUtils.HandleHibernateException(sess, e);
            e.printStackTrace();
        }
        PdbLogger.debug("total of " + this.totmatch + " pdb ids matched.");

        // make the nodes be hooked together to their parent
        int totPdbIdCountInLookup = 0;

        Iterator it = lookupMap.values().iterator();
        while (it.hasNext())
        {
            TreeableNode t = (TreeableNode)it.next();
            TreeableNode parent = (TreeableNode)lookupMap.get(new Integer(
                    t.parentNodeId));
            if (parent != null)
            {
                totPdbIdCountInLookup++;
                parent.addChild(t);
            }
        }
        PdbLogger
                .debug("total of " + totPdbIdCountInLookup + " nodes looked up.");

        root.initPdbIds();

        // convert all sets to arrays
        it = lookupMap.values().iterator();
        while (it.hasNext())
        {
            TreeableNode t = (TreeableNode)it.next();
            t.convertPdbIds();
        }

        PdbLogger.debug("total of " + this.getTreeLeafCount()
                + " leaf nodes in tree.");
        PdbLogger.debug("total of " + this.getTreeNonLeafCount()
                + " non-leaf nodes in tree.");

        this.pdbIdMap = null;

        PdbLogger.debug("Done Building All Nodes");
    }

    /**
     * Adds aPdbId to the sorted set for anEc, creating the set on first use; the same map is
     * returned.
     */
    private Map addEc(Map pdbIdMap, String anEc, String aPdbId)
    {
        Object pdbIdSet = pdbIdMap.get(anEc);
        if (pdbIdSet != null)
        {
            ((TreeSet)pdbIdSet).add(aPdbId);
        }
        else
        {
            TreeSet newTree = new TreeSet();
            newTree.add(aPdbId);
            pdbIdMap.put(anEc, newTree);
        }
        return (pdbIdMap);
    }

    protected void fillPdbIdMap(StatelessSession sess)
            throws SearchTreeableException, DatabaseNotAvailableException
    {
        PdbLogger.debug("Filling PdbIdMap");

        try
        {
            String aPdbId = null;
            String anEc = null;
            String[] allEcs;
            Iterator it = null;
            String aQueryString = " select distinct ent.pdbx_ec, db.datablockName from org.obnomex.ormapping.Datablock as db "
                    + " inner join db.entitys as ent where ent.pdbx_ec is not null "
                    +
                    " order by ent.pdbx_ec, db.datablockName ";
            List ecList = sess.createQuery(aQueryString).list();
            ListIterator ecLi = ecList.listIterator();
            Object[] flds = null;
            Collection currentPdbIds = PdbIdType.getCurrentIds();
            while (ecLi.hasNext())
            {
                flds = (Object[])ecLi.next();

                aPdbId = (String)flds[1];
                // make sure which we are using is in the list of ids we intend
                // for use by the search.
                if (!(currentPdbIds.contains(aPdbId)))
                    continue;
                anEc = (String)flds[0];
                allEcs = null;
                // an entity may list several EC numbers separated by , : ; or &
                if (anEc.indexOf(',') > 0)
                {
                    allEcs = anEc.split(",");
                }
                else
                    if (anEc.indexOf(':') > 0)
                    {
                        allEcs = anEc.split(":");
                    }
                    else
                        if (anEc.indexOf(';') > 0)
                        {
                            allEcs = anEc.split(";");
                        }
                        else
                            if (anEc.indexOf('&') > 0)
                            {
                                allEcs = anEc.split("&");
                            }

                if (allEcs != null)
                {
                    for (int i = 0; i < allEcs.length; i++)
                    {
                        // Removes letters and commas, then spaces at the ends, so only digits,
                        // dots and other symbols are left.
                        anEc = allEcs[i].replaceAll("[a-z,A-Z]", "").trim();
                        PdbLogger.debug("aPdbId is " + aPdbId
                                + ", and the EC is " + anEc);
                        // fill up the tree with new data if needed, else just
                        // add
                        // this id to the list for this EC number
                        addEc(this.pdbIdMap, anEc, aPdbId);
                    }
                }
                else
                {
                    anEc = anEc.replaceAll("[a-z,A-Z]", "").trim();
                    PdbLogger.debug("aPdbId is " + aPdbId
                            + ", and the EC is " + anEc);
                    // fill up the tree with new data if needed, else just add
                    // this id to the list for this EC number
                    addEc(this.pdbIdMap, anEc, aPdbId);
                }

            }
        }
        catch (Exception e)
        {
            throw new SearchTreeableException(
                    "Enzyme Classification tree failed to build: ", e);
        }

        PdbLogger.debug("Done Filling PdbIdMap - contains "
                + this.pdbIdMap.size() + " entries.");
    }

    // test case
    public static void main(String[] args)
    {
        EnzymeClassificationTree mine = null;
        org.obnomex.ormapping.util.Utils.mygc("main");
        long startLog = System.currentTimeMillis();
        org.obnomex.util.logging.PdbLogger.setLogLevel("debug");
        try
        {
            mine = (EnzymeClassificationTree)org.obnomex.query.ontology.PdbTreeFactory.rebuildTree(PdbTreeFactory.ENZYME_CLASSIFICATION_TREE);
            long endLog = System.currentTimeMillis();
            org.obnomex.ormapping.util.Utils.mygc("main");
            float doneTicks = (float)(endLog - startLog) / (float)(1000);
            String timemsg = "\nTime to build tree: "
                    + Float.toString(doneTicks) + " seconds):  ";
            System.out.println(timemsg);
            System.out.println("------------------------------------\n\n\n");

            mine.printTree(System.out);

            try
            {
                mine.printTree(new PrintStream(new FileOutputStream(
                        "EnzymeClassificationNode.txt")));
            }
            catch (FileNotFoundException e)
            {
                System.out.println("problem writing tree file!  "
                        + e.getMessage());
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err
                    .println("Enzyme Classification tree failed to build: "
                            + e.getMessage());
        }
    }
}
