/*
 * Fills closure tables for several ontology trees. For every node and every node in its subtree,
 * including the node itself, one row is saved holding the ancestor id, the descendant id and their
 * level difference. A loader opens a session and transaction, parseTreeClosure fetches a tree's
 * root and starts the recursion, and writeClosure picks the entity class for the tree type and
 * saves the row. Rows are flushed and committed in batches of 1000. The counter and the saved-row
 * list are static, so one batch can span trees and calls.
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
import org.obnomex.derived.DiseaseClosure;
import org.obnomex.derived.EnzClassClosure;
import org.obnomex.derived.GoComponentClosure;
import org.obnomex.derived.GoFunctionClosure;
import org.obnomex.derived.GoProcessClosure;
import org.obnomex.derived.ScopClosure;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.query.ontology.TreeableNode;
import org.obnomex.util.error.SearchTreeableException;

public class TreeClosureParser {

    /**
     * Rows saved since the last batch commit; set back to 0 when it reaches 1000.
     */
    private static int _batchCount = 0;
    /**
     * Entities saved since the last batch commit, kept so they can be evicted from the session
     * once that batch is committed.
     */
    private static List _savedClosures = new ArrayList();

    /**
     * Loads the six trees in turn in one session. The finally block commits and closes even after
     * an exception, and rolls back only if that commit or close throws.
     */
    public static void loadTreeClosureTable() {
        Session sess = null;
        Transaction tx = null;

        try {
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            parseTreeClosure(sess, PdbTreeFactory.BIOLOGICAL_PROCESS_TREE);
            parseTreeClosure(sess, PdbTreeFactory.CELL_COMPONENT_TREE);
            parseTreeClosure(sess, PdbTreeFactory.MOLECULAR_FUNCTION_TREE);
            parseTreeClosure(sess, PdbTreeFactory.DISEASE_TREE);
            parseTreeClosure(sess, PdbTreeFactory.ENZYME_CLASSIFICATION_TREE);
            parseTreeClosure(sess, PdbTreeFactory.SCOP_TREE);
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
    public static void loadTreeClosureTable(Integer treeType) {
        Session sess = null;
        Transaction tx = null;

        try {
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            parseTreeClosure(sess, treeType);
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

    public static void parseTreeClosure(Session sess, Integer treeType) {
        PdbTree pdbTree = null;
        TreeableNode root = null;
        System.out.println("start loading tree " + treeType);
        try {
            pdbTree = PdbTreeFactory.getTree(treeType);
            root = pdbTree.getRoot();
        } catch (SearchTreeableException e) {
            e.printStackTrace();
        }

        parseNodeClosure(sess, treeType, root);

        //always commit
        try {
            // Flushes and commits, through the JDBC connection, the rows left over from this
            // tree's last partial batch before the next tree starts. The static counter and list
            // are not reset here, so the next batch still counts and holds those rows.
            sess.flush();
            sess.connection().commit();
        } catch (HibernateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        System.out.println("end loading tree " + treeType);
    }

    /**
     * Pre-order walk that pairs the node with each node in its own subtree, then repeats for each
     * child. A chain root, a, b yields six rows: root to root, a and b; a to a and b; b to b.
     */
    public static void parseNodeClosure(Session sess, Integer treeType, TreeableNode node) {
        //root-->root
        parseNodeClosure(sess, treeType, node, node);
        if (!node.isLeaf()) {
            Iterator iter = node.getChildNodes().iterator();
            while (iter.hasNext()) {
                TreeableNode kid = (TreeableNode) iter.next();
                parseNodeClosure(sess, treeType, kid);
            }
        }
    }

    /**
     * Keeps currNode fixed as the ancestor while descending from descentNode, writing one row per
     * visited node.
     */
    public static void parseNodeClosure(Session sess, Integer treeType, TreeableNode currNode, TreeableNode descentNode) {
        writeClosure(sess, treeType, currNode, descentNode);
        if (!descentNode.isLeaf()) {
            Iterator iter = descentNode.getChildNodes().iterator();
            while (iter.hasNext()) {
                TreeableNode kid = (TreeableNode) iter.next();
                parseNodeClosure(sess, treeType, currNode, kid);
            }
        }
    }

    private static void writeClosure(Session sess, Integer treeType, TreeableNode currNode, TreeableNode descentNode) {
        int dist = 0;
        Object closure = null;
        // Distance is the level difference, 0 when a node is paired with itself; for root at level
        // 0 and b at level 2 it is 2.
        dist = descentNode.getLevelInTree() - currNode.getLevelInTree();
        if (treeType.equals(PdbTreeFactory.BIOLOGICAL_PROCESS_TREE)) {
            closure = new GoProcessClosure();
            ((GoProcessClosure) closure).setParentNodeId(new Integer(currNode.getId()));
            ((GoProcessClosure) closure).setNodeId(new Integer(descentNode.getId()));
            ((GoProcessClosure) closure).setDistance(new Integer(dist));
        } else if (treeType.equals(PdbTreeFactory.CELL_COMPONENT_TREE)) {
            closure = new GoComponentClosure();
            ((GoComponentClosure) closure).setParentNodeId(new Integer(currNode.getId()));
            ((GoComponentClosure) closure).setNodeId(new Integer(descentNode.getId()));
            ((GoComponentClosure) closure).setDistance(new Integer(dist));
        } else if (treeType.equals(PdbTreeFactory.MOLECULAR_FUNCTION_TREE)) {
            closure = new GoFunctionClosure();
            ((GoFunctionClosure) closure).setParentNodeId(new Integer(currNode.getId()));
            ((GoFunctionClosure) closure).setNodeId(new Integer(descentNode.getId()));
            ((GoFunctionClosure) closure).setDistance(new Integer(dist));
        } else if (treeType.equals(PdbTreeFactory.ENZYME_CLASSIFICATION_TREE)) {
            closure = new EnzClassClosure();

            ((EnzClassClosure) closure).setParentNodeId(new Integer(currNode.getId()));
            ((EnzClassClosure) closure).setNodeId(new Integer(descentNode.getId()));
            ((EnzClassClosure) closure).setDistance(new Integer(dist));
        } else if (treeType.equals(PdbTreeFactory.DISEASE_TREE)) {
            closure = new DiseaseClosure();
            ((DiseaseClosure) closure).setParentNodeId(new Integer(currNode.getId()));
            ((DiseaseClosure) closure).setNodeId(new Integer(descentNode.getId()));
            ((DiseaseClosure) closure).setDistance(new Integer(dist));
        } else if (treeType.equals(PdbTreeFactory.SCOP_TREE)) {
            // For SCOP only ancestors at levels 0 to 3 get rows. Deeper ancestors, GENOME_TREE and
            // unmatched types leave closure null, so nothing is saved.
            if (currNode.getLevelInTree() < 4) {
                closure = new ScopClosure();
                ((ScopClosure) closure).setParentNodeId(new Integer(currNode.getId()));
                ((ScopClosure) closure).setNodeId(new Integer(descentNode.getId()));
                ((ScopClosure) closure).setDistance(new Integer(dist));
            }
        } else if (treeType.equals(PdbTreeFactory.GENOME_TREE)) {
        }
        org.hibernate.SessionFactory sf = sess.getSessionFactory();

        if (closure != null) {
            sess.save(closure);
            _savedClosures.add(closure);
            ++_batchCount;
        }
        // Fires on the 1000th save since the last reset, so closure is non-null when its class is
        // evicted. Each saved entity is evicted from the session and the class from the
        // second-level cache, keeping the session from growing across a whole tree.
        if (_batchCount == 1000) {
            try {
                sess.flush();
                sess.connection().commit();
            } catch (HibernateException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            ListIterator svIt = _savedClosures.listIterator();
            while (svIt.hasNext()) {
                sess.evict(svIt.next());   //make sure the memory used by session are relased
            }
            _savedClosures.clear();
            sf.evict(closure.getClass());
            _batchCount = 0;
        }
    }

    /**
     * Entry point that loads all six trees in one run.
     */
    public static void main(String[] args) {
        TreeClosureParser.loadTreeClosureTable();
        System.out.println("all tree are finished");
    }
}
