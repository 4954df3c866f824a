/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * holds the loaded structures and hands each of them to every viewer added.
 */
package edu.sdsc.mbt.viewables;

import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.viewers.StructureViewer;

import java.util.ArrayList;
import java.util.List;

public class StructureDocument {
    private List structures = new ArrayList();
    private List viewers = new ArrayList();

    public void addStructure(Structure structure) {
        structures.add(structure);
        for (int i = 0; i < viewers.size(); i++) ((StructureViewer) viewers.get(i)).addStructure(structure);
    }

    public void addViewer(StructureViewer viewer) {
        viewers.add(viewer);
        for (int i = 0; i < structures.size(); i++) viewer.addStructure((Structure) structures.get(i));
    }
}
