/*
 * Node in a tree whose pdbIdMap is keyed by decimal node id: buildPdbIds looks up its own id as a
 * string, merges any matched PDB ids into pdbIds and adds their count to the tree's totmatch.
 */
package org.obnomex.query.ontology;

import java.util.TreeSet;

import org.obnomex.util.logging.PdbLogger;

public class GeneOntologyNode extends TreeableNode
    {
        public GeneOntologyNode(int id, byte[] name, int parent, PdbTree aTree)
        {
            super(id, name, parent, aTree);
        }

        @Override
        protected void buildPdbIds()
        {
            // For example, node 42 reads the entry stored under "42".
            Object matchedIds = this.myTree.pdbIdMap.get(Integer.toString(this.id));

            if (matchedIds != null)
            {
                PdbLogger.debug("found match for :"
                        + this.getName().toUpperCase() + " - adding "
                        + matchedIds);

                if (this.pdbIds == null)
                    pdbIds = new TreeSet();
                this.pdbIds.addAll((TreeSet)matchedIds);
                this.myTree.totmatch += ((TreeSet)matchedIds).size();
            }

        }
    }
