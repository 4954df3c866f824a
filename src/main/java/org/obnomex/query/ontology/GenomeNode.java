package org.obnomex.query.ontology;

import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.logging.PdbLogger;

/**
 * Tree node for genome browsing, ordered by chromosome, holding structural
 * genomics target ids and SNP ids.
 */
public class GenomeNode extends TreeableNode implements Comparable {

	private int chromosomeOrder = 0;

	public int compareTo(Object o) {
		GenomeNode gn = (GenomeNode) o;
		// Nodes with different chromosome order sort by that order, except names starting with
		// "Ce-Chro", which always sort by name. Equal order falls back to name, so two nodes with
		// the same order and name count as equal and a TreeSet keeps only one.
		if (getChromosomeOrder() != gn.getChromosomeOrder() && !getName().startsWith("Ce-Chro")) {
			return new Integer(getChromosomeOrder()).compareTo(new Integer(gn
					.getChromosomeOrder()));
		} else { // try compare by getName
			return getName().compareTo(gn.getName());
		}
	}

	/**
	 * Method addChild.
	 * 
	 * @param aKid
	 */
	protected void addChild(GenomeNode aKid) {
		// A node starts counted as a leaf; the first child moves it from the leaf count to the
		// non-leaf count, exactly once.
		if (childNodes == null) {
			// this was a leaf node, now it isn't
			myTree.treeLeafCount--;
			myTree.treeNonleafCount++;
			childNodes = new TreeSet();
		}
		childNodes.add(aKid);
	} // end addChild(GenomeNode)

	/**
	 * constructor GenomeNode
	 * 
	 * @param ref -
	 *            an integer node id
	 * @param name -
	 *            the node name as an array of bytes
	 * @param parent -
	 *            the id of the parent node
	 * @param aTree -
	 *            the tree this node belongs to.
	 */
	public GenomeNode(int ref, byte[] name, int parent, PdbTree aTree) {
		id = ref;
		this.name = name;
		parentNodeId = parent;
		myTree = aTree;
		// Registering in lookupMap from the constructor means a later node with the same id
		// replaces this one in the map.
		myTree.lookupMap.put(new Integer(id), this); // for later lookup from
		// pdb tree index

		++myTree.treeLeafCount; // counted as a leaf until a child is added
	} // end GenomeNode

	/**
	 * constructor GenomeNode
	 * 
	 * @param ref -
	 *            a string id, hashed to the integer node id
	 * @param name -
	 *            the node name as an array of bytes
	 * @param parent -
	 *            the id of the parent node
	 * @param aTree -
	 *            the tree this node belongs to.
	 */
	public GenomeNode(String ref, byte[] name, int parent, PdbTree aTree) {
		this(GenomeNode.getHashId(ref), name, parent, aTree);
	} // end GenomeNode

	/**
	 * Method setChromosomeOrder.
	 * 
	 * @param ord
	 */
	public void setChromosomeOrder(int ord) {
		chromosomeOrder = ord;
	}

	/**
	 * Method getChromosomeOrder.
	 * 
	 * @return chromosomeOrder
	 */
	public int getChromosomeOrder() {
		return chromosomeOrder;
	}

	/**
	 * getHashId
	 * 
	 * @param refId
	 * @return an integer id built from the bytes of refId
	 */
	public static int getHashId(String refId) {
		int hash = 0;
		byte[] b = refId.getBytes();
		for (int i = 0; i < b.length; i++) {
			// Each byte shifts the hash left by seven bits, so only about the last four or five
			// bytes survive overflow. Example: "AB" gives (65<<7)+66 = 8386, times 1000 = 8386000.
			// Bytes above 127 are negative in Java, so their remainder is negative too. The final
			// multiply can overflow as well, and different strings may give equal ids.
			hash <<= 7;
			hash += ((b[i] % 128));
		}
		return hash * 1000;
	} // end getHashId

	/**
	 * ids collected for this node, turned into arrays by the convert methods.
	 */
	protected SortedSet sgTargetIds = null;

	protected SortedSet snpIds = null;

	/**
	 * these two arrays of strings contain the actual ids after conversion is
	 * executed.
	 */
	public String[] targets = null;

	public String[] snps = null;

	public String[] getSgTargetIds() {
		if (targets == null) {
			return myTree.emptySet;
		} else {
			return targets;
		}
	}

	public String[] getSnpIds() {
		if (snps == null) {
			return myTree.emptySet;
		} else {
			return snps;
		}
	}

	/**
	 * Builds the resource links (NCBI map viewer, targets, SNPs) for a gene.
	 * taxId holds the chromosome and the taxonomy id, separated by a comma.
	 */
	public String getGenomeListInnerHtml(String myName, String taxId) {
		StringBuffer mySb = new StringBuffer();

		// taxId must contain a comma; otherwise s[1] throws ArrayIndexOutOfBoundsException.
		String[] s = taxId.split(",");

		if (s[0].equals("unknown") || s[0].equals("-") || s[0].equalsIgnoreCase("un")) {
			// no known chromosome, link to the map search
			mySb.append(
                    new StringBuilder("<a href='http://www.ncbi.nlm.nih.gov/mapview/map_search.cgi?taxid=").append(s[1]).append("&query=").append(myName.substring(5)).append("' target='resource_window'>&nbsp;<img src='/pdbstatic/images/NCBIMapIconTn.jpg' border='0' alt='NCBI Map Viewer' title='NCBI Map Viewer'></img></a>\\n").toString());
		} else { // this is "normal"
			mySb.append(
                    new StringBuilder("<a href='http://www.ncbi.nlm.nih.gov/mapview/maps.cgi?taxid=").append(s[1]).append("&chr=").append(s[0]).append("&query=").append(myName.substring(5)).append("&maps=ideogr,morbid,gene,genes&verbose=on").append("' target='resource_window'>&nbsp;<img src='/pdbstatic/images/NCBIMapIconTn.jpg' border='0' alt='NCBI Map Viewer' title='NCBI Map Viewer'></img></a>\\n").toString());
		}

		if (targets != null && targets.length > 0) {
			// join the ids with commas for the link
			StringBuffer targetIds = new StringBuffer();
			for (int i = 0; i < targets.length; i++) {
				if (i > 0) {
					targetIds.append(",");
				}
				targetIds.append(targets[i]);
			}
			mySb.append(
                    new StringBuilder("<a href='/pdb/browse/sgTargets.do?t=").append(myTree.getMyType()).append("&showTargets=true&geneName=").append(myName).append("&targetIds=").append(targetIds).append("' target='resource_window'>&nbsp;<img src='/pdbstatic/images/SGIconTn.jpg' border='0' alt='Structural Genomics Targets' title='Structural Genomics Targets'></img></a>\\n").toString());
		}

		PdbLogger.debug(snps == null ? "NULL SNPS" : new StringBuilder("SNPS: ").append(snps.length).toString());
		if (snps != null && snps.length > 0) {
			// join the ids with commas for the link
			StringBuffer snpIds = new StringBuffer();
			for (int i = 0; i < snps.length; i++) {
				if (i > 0) {
					snpIds.append(",");
				}
				snpIds.append(snps[i]);
			}
			PdbLogger.debug(new StringBuilder("STRING SNPs: ").append(snpIds.toString()).toString());
			mySb.append(
                    new StringBuilder("<a href='/pdb/browse/locusSnps.do?t=").append(this.myTree.getMyType()).append("&showIds=true&geneName=").append(myName).append("&snpIds=").append(snpIds).append("' target='resource_window'>&nbsp;<img src='/pdbstatic/images/SNPIconTn.jpg' border='0' alt='Associated SNPs List' title='Associated SNPs List'></img></a>\\n").toString());
		}

		return mySb.toString();
	}

	/**
	 * Method convertSgTargetIds.
	 */
	protected void convertSgTargetIds() {
		if (sgTargetIds == null) {
			targets = myTree.emptySet;
		} else {
			// Once converted, the set is dropped, so calling this twice leaves targets as the
			// empty array from myTree.
			targets = new String[sgTargetIds.size()];
			targets = (String[]) sgTargetIds.toArray(targets);
			sgTargetIds = null;
		}
	} // end convertSgTargetIds

	/**
	 * Method convertSnpIds.
	 */
	protected void convertSnpIds() {
		if (snpIds == null) {
			snps = myTree.emptySet;
		} else {
			// As with targets, a second call finds snpIds null and replaces snps with
			// myTree.emptySet.
			snps = new String[snpIds.size()];
			snps = (String[]) snpIds.toArray(snps);
			snpIds = null;
		}
	} // end convertSnpIds

	/**
	 * A node whose ids were never converted reports 0 here, while getSgTargetIds returns the
	 * tree's shared empty array.
	 */
	public int getSgTargetIdCount() {
		if (targets == null) {
			// targets not converted yet
			return 0;
		} else {
			return targets.length;
		}
	}

	public int getSnpIdCount() {
		if (snps == null) {
			// snps not converted yet
			return 0;
		} else {
			return snps.length;
		}
	}

}
