/*
 * Fills parent-child tables for several ontology trees, one row per node holding the node id, its
 * parent's id and the node name. A loader opens a session and transaction, and parseTreePCH
 * fetches the tree's root and walks it in pre-order. writeNodePCH builds the entity for the tree
 * type and saves it. Every 1000 saved rows, commitPCH flushes and commits through the JDBC
 * connection and evicts them. The counter and row list are static, so batches run across trees and
 * calls.
 */
package org.obnomex.util.genome;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.DiseasePCH;
import org.obnomex.derived.EnzClassPCH;
import org.obnomex.derived.GoComponentPCH;
import org.obnomex.derived.GoFunctionPCH;
import org.obnomex.derived.GoProcessPCH;
import org.obnomex.derived.ScopPCH;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.query.ontology.TreeableNode;
import org.obnomex.util.error.SearchTreeableException;

public class TreePCHParser {

    /**
     * Rows saved since the last batch commit; set back to 0 after each batch of 1000.
     */
    private static int _batchCount = 0;
    /**
     * Entities saved since the last batch commit, evicted from the session by commitPCH.
     */
    private static List _savedPCHs = new ArrayList();

    /**
     * Loads the six trees in turn in one session. The finally block commits and closes even after
     * an exception, and rolls back only if that commit or close throws.
     */
    public static void loadTreePCHTable() {
        Session sess = null;
        Transaction tx = null;

        try {
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            parseTreePCH(sess, PdbTreeFactory.BIOLOGICAL_PROCESS_TREE);
            parseTreePCH(sess, PdbTreeFactory.CELL_COMPONENT_TREE);
            parseTreePCH(sess, PdbTreeFactory.MOLECULAR_FUNCTION_TREE);
            parseTreePCH(sess, PdbTreeFactory.DISEASE_TREE);
            parseTreePCH(sess, PdbTreeFactory.ENZYME_CLASSIFICATION_TREE);
            parseTreePCH(sess, PdbTreeFactory.SCOP_TREE);
        } catch (HibernateException e) {
            e.printStackTrace();
        } finally {
            try {   //always commit
                tx.commit();
                sess.close();
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the no-argument loader, for a single tree type.
     */
    public static void loadTreePCHTable(Integer treeType) {
        Session sess = null;
        Transaction tx = null;

        try {
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            parseTreePCH(sess, treeType);
        } catch (HibernateException e) {
            e.printStackTrace();
        } finally {
            try {   //always commit
                tx.commit();
                sess.close();
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    public static void parseTreePCH(Session sess, Integer treeType) {
        PdbTree pdbTree = null;
        TreeableNode root = null;
        System.out.println("start loading tree " + treeType);
        try {
            pdbTree = PdbTreeFactory.getTree(treeType);
            root = pdbTree.getRoot();
        } catch (SearchTreeableException e) {
            e.printStackTrace();
        }

        // Unlike the closure loader, no flush follows the walk. Rows of a partial last batch stay
        // in the session until the loader commits its transaction.
        parseNodePCH(sess, treeType, root);
        System.out.println("end loading tree " + treeType);
    }

    /**
     * Pre-order: a node's row is saved before any of its children's rows.
     */
    public static void parseNodePCH(Session sess, Integer treeType, TreeableNode node) {
        writeNodePCH(sess, treeType, node);
        if (!node.isLeaf()) {
            Iterator iter = node.getChildNodes().iterator();
            while (iter.hasNext()) {
                TreeableNode kid = (TreeableNode) iter.next();
                parseNodePCH(sess, treeType, kid);
            }
        }
    }

    private static void writeNodePCH(Session sess, Integer treeType, TreeableNode currNode) {
        Object pch = null;

        int parentId = -1; //a node without parent gets a parent id of -1
        TreeableNode parent = currNode.getParentNode();
        if (parent != null)
            parentId = parent.getId();

        if (treeType.equals(PdbTreeFactory.BIOLOGICAL_PROCESS_TREE)) {
            pch = new GoProcessPCH();
            ((GoProcessPCH) pch).setNodeId(new Integer(currNode.getId()));
            ((GoProcessPCH) pch).setParentNodeId(new Integer(parentId));
            ((GoProcessPCH) pch).setPdbName(currNode.getName());
        } else if (treeType.equals(PdbTreeFactory.CELL_COMPONENT_TREE)) {
            pch = new GoComponentPCH();
            ((GoComponentPCH) pch).setNodeId(new Integer(currNode.getId()));
            ((GoComponentPCH) pch).setParentNodeId(new Integer(parentId));
            ((GoComponentPCH) pch).setPdbName(currNode.getName());
        } else if (treeType.equals(PdbTreeFactory.MOLECULAR_FUNCTION_TREE)) {
            pch = new GoFunctionPCH();
            ((GoFunctionPCH) pch).setNodeId(new Integer(currNode.getId()));
            ((GoFunctionPCH) pch).setParentNodeId(new Integer(parentId));
            ((GoFunctionPCH) pch).setPdbName(currNode.getName());
        } else if (treeType.equals(PdbTreeFactory.ENZYME_CLASSIFICATION_TREE)) {
            pch = new EnzClassPCH();
            ((EnzClassPCH) pch).setNodeId(new Integer(currNode.getId()));
            ((EnzClassPCH) pch).setParentNodeId(new Integer(parentId));
            ((EnzClassPCH) pch).setPdbName(currNode.getName());
        } else if (treeType.equals(PdbTreeFactory.DISEASE_TREE)) {
            pch = new DiseasePCH();
            ((DiseasePCH) pch).setNodeId(new Integer(currNode.getId()));
            ((DiseasePCH) pch).setParentNodeId(new Integer(parentId));
            ((DiseasePCH) pch).setPdbName(currNode.getName());
        } else if (treeType.equals(PdbTreeFactory.SCOP_TREE)) {
            // Only SCOP nodes at levels 0 to 3 get rows. GENOME_TREE and unmatched types leave pch
            // null, so nothing is saved.
            if (currNode.getLevelInTree() < 4) {
                pch = new ScopPCH();
                ((ScopPCH) pch).setNodeId(new Integer(currNode.getId()));
                ((ScopPCH) pch).setParentNodeId(new Integer(parentId));
                ((ScopPCH) pch).setPdbName(currNode.getName());
            }
        } else if (treeType.equals(PdbTreeFactory.GENOME_TREE)) {
        }
        org.hibernate.SessionFactory sf = sess.getSessionFactory();

        if (pch != null) {
            sess.save(pch);
            _savedPCHs.add(pch);
            ++_batchCount;
        }
        // Reached only right after a save, so pch is non-null for the cache eviction below.
        // commitPCH evicts the listed entities before the list is cleared here.
        if (_batchCount == 1000) {
            commitPCH(sess);

            _savedPCHs.clear();
            _batchCount = 0;
            sf.evict(pch.getClass());
        }
    }

    /**
     * Flushes pending inserts and commits the JDBC connection directly rather than the Hibernate
     * transaction, then evicts each entity in _savedPCHs. The caller must clear the list and
     * counter afterwards, as writeNodePCH does.
     */
    private static void commitPCH(Session sess) {
        try {
            sess.flush();
            sess.connection().commit();
        } catch (HibernateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ListIterator svIt = _savedPCHs.listIterator();
        while (svIt.hasNext()) {
            sess.evict(svIt.next());   //make sure the memory used by session are relased
        }
    }

    /**
     * Entry point that loads all six trees in one run.
     */
    public static void main(String[] args) {
        TreePCHParser.loadTreePCHTable();
        System.out.println("All tree are finished");
    }
}
