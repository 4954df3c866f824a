package org.obnomex.query.ontology;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.web.StringUtility;

public class GeneOntologyTree extends PdbTree {

	protected StatelessSession sess = null;

	/**
	 * Method buildAllNodes.
	 * <p>
	 * - override version from super, built from the go_term and
	 * go_term2term tables.
	 * 
	 * @throws DatabaseNotAvailableException
	 * 
	 * @throws SearchTreeableException
	 */
	protected void buildAllNodes()
			throws SearchTreeableException, DatabaseNotAvailableException {

		PdbLogger.debug("Building All Nodes");

		// keyed by go id, holds the pdb ids assigned to that term
		pdbIdMap = new HashMap(3000);

		// The second branch of the UNION adds the three top-level GO namespaces with parent id 0.
		// Term-to-term rows give one row per parent link, so a term with several parents yields
		// several rows and the last one built stays in lookupMap.
		String aQueryString = "select gt.accession_number, tt.go_term_id_1 as parent_id, gt.TERM_NAME  from go_term gt " +
        		"inner join go_term2term tt on gt.accession_number = tt.go_term_id_2 " +
        		" UNION ALL " +
        		"select accession_number, 0 as parent_id, TERM_NAME  from go_term where term_name in ('cellular_component','biological_process','molecular_function') ";
				

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
            sess = HibernateUtils.getStatelessSession();

			// pdbIdMap must be filled before the nodes are built, because the nodes are created
			// while reading the result set.
			fillPdbIdMap();

			PdbLogger.debug("pdbIdMap filled");
            preparedStatement = sess.connection().prepareStatement(StringUtility.removeCrLf(aQueryString));
            resultSet = preparedStatement.executeQuery();

			TreeableNode curnode = null;
			String dbName = null;
			// node 0, the parent of the namespace rows, is the root unless a row below carries its name
			root = new GeneOntologyNode(0, getRootName().getBytes(), -1, this);
			while (resultSet.next()) {
				dbName = resultSet.getString(3);
				// The GO accession is read both as an int for the node id and as a string for the
				// label, so the accession column must hold digits only. dbName null would print as
				// "null" here but fail the equals check below.
				curnode = new GeneOntologyNode(resultSet.getInt(1),
                        new StringBuilder(String.valueOf(dbName)).append("  (GO ID:").append(resultSet.getString(1)).append(")").toString().getBytes(),
						resultSet.getInt(2), this);
				// The root row is whichever node's name equals getRootName(); if no row carries
				// that name, root stays node 0.
				if (dbName.equals(getRootName())) {
					root = curnode;
				}
			}
			resultSet.close();
            resultSet = null;
			preparedStatement.close();
			preparedStatement = null;
            sess.close();
            sess = null;

		} catch (Exception e) {
			// close what is still open

			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception e1) {
				PdbLogger.ignoringError(e1);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e2) {
				PdbLogger.ignoringError(e2);
			}

			// The session may still be open here; it is passed on with the error and then the
			// build fails as a whole.
			HibernateUtils.HandleHibernateException(sess, e);
			throw new SearchTreeableException(
					"Gene Ontology tree failed to build: ", e);
		}

		PdbLogger.debug(
                new StringBuilder("total of ").append(totmatch).append(" pdb ids matched.").toString());

		Iterator i;
		int totPdbIdCountInLookup = 0;
		// go thru each node in lookup map, find it's parent via parentNodeId
		// and add this to it's parents childNodes set.Each parent gets a SortedSet
		//of children.
		TreeableNode parent;
		// Children are linked only after every row is read, because a child row can come before
		// its parent. Nodes whose parent id is not in the map stay unlinked.
		for (i = lookupMap.values().iterator(); i.hasNext();) {
			TreeableNode t = (TreeableNode) i.next();
			parent = (TreeableNode) lookupMap.get(new Integer(t.parentNodeId));
			if (parent != null) {
				totPdbIdCountInLookup++;
				parent.addChild(t);
			}
		}
		// number of nodes whose parent was found
		PdbLogger.debug(new StringBuilder("total of ").append(totPdbIdCountInLookup).append(" nodes looked up.").toString());
		// Pdb ids are gathered from the root down, so only nodes linked under root get them; this
		// must run before convertPdbIds.
		root.initPdbIds();

		// convert all sorted sets of pdbIds to arrays
		for (i = lookupMap.values().iterator(); i.hasNext();) {
			TreeableNode t = (TreeableNode) i.next();
			t.convertPdbIds();
		}

		PdbLogger.debug(new StringBuilder("total of ").append(getTreeLeafCount()).append(" leaf nodes in tree.").toString());
		PdbLogger.debug(new StringBuilder("total of ").append(getTreeNonLeafCount()).append(" non-leaf nodes in tree.").toString());

		PdbLogger.debug("Done Building All Nodes");

		// rebuild the lookup map from the nodes reachable from root
		lookupMap = new HashMap(10000);
		addToLookupMap(root);
		makeIndex();
	}

	/**
	 * Fills pdbIdMap and pdbIdToTreeIdMap from the go_assign table, keeping
	 * only current pdb ids.
	 */
	protected void fillPdbIdMap() throws SearchTreeableException {
		PdbLogger.debug("Filling PdbIdMap");
		pdbIdToTreeIdMap = new HashMap(40000);
		try {
			// Rows are ordered by struct_id, and distinct keeps a pdb id from being added twice to
			// the same term.
			String aQueryString = " select distinct struct_id, go_id from go_assign order by struct_id ";

			CachedRowSet pdbiddata = QueryLookupValues
					.querySql(aQueryString);
			Collection currentPdbIds = PdbIdType.getCurrentIds();
			while (pdbiddata.next()) {
				String aPdbId = pdbiddata.getString(1);
				// skip pdb ids that are not current
				if (!currentPdbIds.contains(aPdbId)) {
					continue;
				}

				// Map. key is node id, value is a set of pdb ids.
				String aSource = pdbiddata.getString(2);
				Object pdbIdSet;
				pdbIdSet = pdbIdMap.get(aSource);
				if (pdbIdSet != null) {
					((TreeSet) pdbIdSet).add(aPdbId);
				} else {
					TreeSet newTree = new TreeSet();
					newTree.add(aPdbId);
					pdbIdMap.put(aSource, newTree);
				}

				// input is a pdb id, output is a set of gene ontology ids
				Collection goIds = (Collection) pdbIdToTreeIdMap.get(aPdbId);
				if (goIds != null) {
					// add it, set already there
					goIds.add(new Integer(aSource));
				} else {
					TreeSet newTree = new TreeSet();
					newTree.add(new Integer(aSource));
					pdbIdToTreeIdMap.put(aPdbId, newTree);
				}

			}
		} catch (Exception e) {
			throw new SearchTreeableException(
					"Gene Ontology tree failed to build: ", e);
		}
		PdbLogger.debug(
				"Done Filling PdbIdMap" + " - contains " + pdbIdMap.size()
						+ " entries.");
	}

	public static void main(String[] args) {
		PdbLogger.setLogLevel("debug");
		Utils.mygc("main");
		long startLog = System.currentTimeMillis();
		try {
			GeneOntologyTree mine = (GeneOntologyTree) PdbTreeFactory
					.getTree(PdbTreeFactory.GENE_ONTOLOGY_TREE);
			long endLog = System.currentTimeMillis();
			Utils.mygc("main");
			float doneTicks = ((float) (endLog - startLog) / 1000);
			String timemsg = new StringBuilder("\nTime to build tree: ").append(Float.toString(doneTicks)).append(" seconds):  ").toString();
			System.out.println(timemsg);
			System.out.println("------------------------------------\n\n\n");
			mine.printTree(System.out);

			try {
				mine.printTree(
						new PrintStream(new FileOutputStream("GeneOntologyNode.txt")));
			} catch (FileNotFoundException e) {
				System.out.println(new StringBuilder("problem writing tree file!  ").append(e.getMessage()).toString());
				e.printStackTrace();
			}

		} catch (SearchTreeableException e) {
			e.printStackTrace();
			System.err.println(new StringBuilder("Gene Ontology tree failed to build: ").append(e.getMessage()).toString());
		}

	}

	protected String getRootName() {
		return "Gene_Ontology";
	}

	/**
	 * Recursive walk, so a very deep tree can overflow the stack; a node reached by two paths is
	 * put once per path under the same key.
	 */
	protected void addToLookupMap(TreeableNode aNode) {
		lookupMap.put(new Integer(aNode.getId()), aNode);
		SortedSet thekids = aNode.getChildNodes();
		if (thekids != null) {
			for (Iterator kids = aNode.getChildNodes().iterator(); kids
					.hasNext();) {
				addToLookupMap((TreeableNode) kids.next());
			} // next kid
		} // if has kids
	}

}
