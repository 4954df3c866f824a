/*
 * Tree node that, when constructed, registers itself in its tree's lookupMap under its id and
 * raises the tree's leaf count.
 */
package org.obnomex.query.ontology;

public class HetNode extends TreeableNode {

	public HetNode(int ref, byte name[], int parent, PdbTree aTree) {
		id = ref;
		this.name = name;
		parentNodeId = parent;
		myTree = aTree;
		myTree.lookupMap.put(new Integer(id), this);
		myTree.treeLeafCount++;
	}

	public HetNode(String refId, byte name[], int parent, PdbTree aTree) {
		this(getHashId(refId), name, parent, aTree);
	}

	/**
	 * Packs each byte into 7 bits and then multiplies by 1000. For example, "C" gives 67 × 1000 =
	 * 67000.
	 */
	public static int getHashId(String refId) {
		int hash = 0;
		byte[] b = refId.getBytes();
		for (int i = 0; i < b.length; ++i) {
			hash <<= 7;
			hash += b[i] % 128; // 7 bits per character
		}
		return hash * 1000;
	}

	public static void main(String args[]) {
		System.err.println(getHashId("C"));
		System.err.println(getHashId("NON-POLYMER"));
	}

}
