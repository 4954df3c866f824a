/*
 * A tree node that merges its entry ids from the owning tree's pdbIdMap, keyed by the boxed
 * integer id rather than a String. It creates its set on the first match and adds the match count
 * to the tree's totmatch.
 */
package org.obnomex.query.ontology;

import java.util.TreeSet;

import org.obnomex.util.logging.PdbLogger;

public class ScopCathTreeableNode extends TreeableNode {

    public ScopCathTreeableNode(int i, byte[] bs, int j, PdbTree tree) {
        super(i, bs, j, tree);
    }

    @Override
    protected void buildPdbIds() {
        Object matchedIds = myTree.pdbIdMap.get(new Integer(id));
        if (matchedIds != null) {
            PdbLogger.debug("ScopCathTreeableNode found match for :" + id + " - adding " + matchedIds);
            if (pdbIds == null) {
                this.pdbIds = new TreeSet();
            }
            pdbIds.addAll((TreeSet) matchedIds);
            // Count
            myTree.totmatch += ((TreeSet) matchedIds).size();
        }
    }
}
