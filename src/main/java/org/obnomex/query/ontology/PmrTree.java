/*
 * Builds the tree from two queries on one stateless session: name rows create class and protein
 * nodes, then mutant rows, grouped by PDB id, become leaves. One counter hands out node ids, and
 * pdbIdMap is filled under each id just before its node is created. Children are linked through
 * lookupMap only after makeIndex and after the session closes.
 */
package org.obnomex.query.ontology;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * Protein Mutant Resource tree: under the root one node per protein class, under each class one
 * node per protein (its wild-type entry), and under each protein one leaf per mutant entry, named
 * by its PDB id and mutations. A node holds the current PDB ids among its wild-type or mutant
 * entries; pdbIdMap is keyed by node id, as PmrNode reads it.
 */
public class PmrTree extends PdbTree {
	private static final long serialVersionUID = 1L;

	protected void buildAllNodes() throws DatabaseNotAvailableException, SearchTreeableException {
		// Starts at 1 for the root and is shared by class, protein and leaf nodes.
		int nodeId = 1;
		pdbIdMap = new HashMap(2000);
		Collection currentPdbIds = PdbIdType.getCurrentIds();
		Map classNodes = new HashMap();
		Map proteinNodes = new HashMap();
		StatelessSession sess = null;
		try {
			sess = HibernateUtils.getStatelessSession();
			root = new PmrNode(nodeId++, getRootName().getBytes(), -1, this);
			List names = sess.createQuery("select n.pmrkey, n.proteinclass, n.shortname, n.wtpdbid "
					+ "from org.obnomex.derived.PmrDataNames n order by n.proteinclass, n.shortname").list();
			for (Iterator it = names.iterator(); it.hasNext();) {
				Object[] f = (Object[]) it.next();
				// Trimming makes "Kinase" and "Kinase " share one class node.
				String proteinClass = f[1] == null ? "Unclassified" : ((String) f[1]).trim();
				TreeableNode classNode = (TreeableNode) classNodes.get(proteinClass);
				if (classNode == null) {
					classNode = new PmrNode(nodeId++, proteinClass.getBytes(), root.getId(), this);
					classNodes.put(proteinClass, classNode);
				}
				// Uses the id the protein node is about to take, so the wild-type PDB id is keyed
				// to that node.
				putIfCurrent(nodeId, (String) f[3], currentPdbIds);
				// Shortname null, pmrkey "P12" and wtpdbid "1ABC" give "P12 (1ABC)".
				String name = (f[2] == null ? (String) f[0] : (String) f[2]) + (f[3] == null ? "" : " (" + f[3] + ")");
				proteinNodes.put(f[0], new PmrNode(nodeId++, name.getBytes(), classNode.getId(), this));
			}
			List entries = sess.createQuery("select e.pmrkey.pmrkey, e.comp_id.mutPdbid, e.changedFrom, e.wtpos, e.changedTo "
					+ "from org.obnomex.derived.PmrDataEntries e order by e.comp_id.mutPdbid, e.comp_id.mutEntryNum").list();
			Map mutants = new HashMap();
			Map mutantParents = new HashMap();
			for (Iterator it = entries.iterator(); it.hasNext();) {
				Object[] f = (Object[]) it.next();
				String mutId = ((String) f[1]).toUpperCase();
				StringBuffer sb = (StringBuffer) mutants.get(mutId);
				if (sb == null) {
					sb = new StringBuffer(mutId);
					mutants.put(mutId, sb);
					// The parent comes from the first row of each mutant; later rows with another
					// pmrkey do not move it.
					mutantParents.put(mutId, f[0]);
				}
				// A space follows the bare id, commas separate later changes: rows L,45,P then
				// A,60,G give "1XYZ L45P,A60G".
				sb.append(sb.length() == mutId.length() ? " " : ",").append(f[2]).append(f[3]).append(f[4]);
			}
			// Sorted so leaf node ids follow PDB id order instead of HashMap order.
			for (Iterator it = new TreeSet(mutants.keySet()).iterator(); it.hasNext();) {
				String mutId = (String) it.next();
				TreeableNode protein = (TreeableNode) proteinNodes.get(mutantParents.get(mutId));
				// Mutants whose pmrkey has no name row get neither a leaf nor a node id.
				if (protein == null) continue;
				putIfCurrent(nodeId, mutId, currentPdbIds);
				new PmrNode(nodeId++, mutants.get(mutId).toString().getBytes(), protein.getId(), this);
			}
			makeIndex();
		} catch (HibernateException e) {
			throw new SearchTreeableException("PMR tree failed to build: ", e);
		} finally {
			if (sess != null) sess.close();
		}
		for (Iterator it = lookupMap.values().iterator(); it.hasNext();) {
			TreeableNode t = (TreeableNode) it.next();
			// The root's parent id is -1, which the counter never hands out.
			TreeableNode parent = (TreeableNode) lookupMap.get(new Integer(t.parentNodeId));
			if (parent != null) parent.addChild(t);
		}
		root.initPdbIds();
		for (Iterator it = lookupMap.values().iterator(); it.hasNext();) {
			((TreeableNode) it.next()).convertPdbIds();
		}
		// Released only after every node has converted its ids.
		pdbIdMap = null;
		PdbLogger.debug("PMR tree: " + getTreeLeafCount() + " leaf nodes, " + totmatch + " pdb ids matched.");
	}

	private void putIfCurrent(int nodeId, String pdbId, Collection currentPdbIds) {
		if (pdbId != null && currentPdbIds.contains(pdbId.toUpperCase())) {
			TreeSet ids = new TreeSet();
			ids.add(pdbId.toUpperCase());
			pdbIdMap.put(Integer.toString(nodeId), ids);
		}
	}
}
