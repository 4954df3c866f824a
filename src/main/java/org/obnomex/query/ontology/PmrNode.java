/*
 * A tree node whose links and matched entry ids follow PMR conventions. getUrlText gives a script
 * call for embedded views and a page link for leaves. buildPdbIds merges this node's ids from the
 * owning tree's pdbIdMap, looked up by the id as a String, and adds their count to totmatch.
 */
package org.obnomex.query.ontology;

import java.util.TreeSet;

import org.obnomex.util.logging.PdbLogger;

public class PmrNode extends TreeableNode {

    public PmrNode(int id, byte name[], int parent, PdbTree aTree) {
        super(id, name, parent, aTree);
    }

    /**
     * Non-embedded inner nodes get no link. A non-embedded leaf with no ids is treated as an entry
     * itself, so the first four name bytes become the pdb parameter; for example, bytes for "1ABC"
     * give pdb=1ABC. That path needs a name of at least four bytes.
     */
    public String getUrlText(boolean embedded) {
        String treeTypeNumberAsString = myTree.getMyType().toString();
        String urlText = null;
        if (embedded) {
            urlText = "javascript:selectNode('" + getName() + "','" + id + "','"
                    + treeTypeNumberAsString + "');";
        } else {
            if (!isLeaf()) {
                urlText = null;
            } else {
                // if there are no pdbIds then the last layer is a pdb id.
                // Make a link to the PMRentry.jsp
                if (getPdbIdCount() == 0) {
                    urlText = "/pdb/static.do?p=pmr/PMRentry.jsp&pdb="
                            + (char)name[0] + (char)name[1] + (char)name[2] + (char)name[3];
                } else {
                    // if there are pdbIds then have a link to the normal search
                    urlText = "/pdb/search.do?t="
                            + treeTypeNumberAsString
                            + "&n="
                            + id;
                }
            }
        }
        return (urlText);
    }

    @Override
    protected void buildPdbIds() {
        Object matchedIds = myTree.pdbIdMap.get(Integer.toString(id));
        if (matchedIds != null) {
            PdbLogger.debug("found match for :" + getName().toUpperCase() + " - adding " + matchedIds);
            if (pdbIds == null) {
                this.pdbIds = new TreeSet();
            }
            pdbIds.addAll((TreeSet) matchedIds);
            // Count
            myTree.totmatch += ((TreeSet) matchedIds).size();
        }
    }

}
