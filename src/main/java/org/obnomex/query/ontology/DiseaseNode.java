/*
 * Tree node registered in lookupMap under an integer id, which is given directly or hashed from a
 * string reference.
 */
package org.obnomex.query.ontology;

public class DiseaseNode extends TreeableNode {
  
  
  public DiseaseNode(int ref, byte[] name, int parent, PdbTree aTree) {
    this.id = ref;
    this.name = name;
    this.parentNodeId = parent;
    this.myTree = aTree;
    myTree.lookupMap.put(new Integer(id),this);
    myTree.treeLeafCount++;
  }
  
  public DiseaseNode(String refId, byte[] name, int parent, PdbTree aTree) {
    this(getHashId(refId), name, parent, aTree);
  }
  
  /**
   * Example: "AB" gives 65, then 65*128+66 = 8386, returned as 8386000; longer strings overflow
   * int and wrap silently.
   */
  public static int getHashId(String refId) {
    int hash = 0;
    byte[] b = refId.getBytes();
    for (int i = 0; i<b.length; i++) {
      hash <<= 7;
      hash += (b[i] % 128);
    }
    return hash * 1000;
  }
  
}
