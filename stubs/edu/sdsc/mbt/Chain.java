/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * a polymer chain or one ligand, as a list of residues, written from this project's callers.
 */
package edu.sdsc.mbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Chain extends StructureComponent {
    private Vector residues = new Vector();
    /** "Amino Acid", "Nucleic Acid" or "Ligand"; set by StructureMap */
    String classification;
    /** runs {first, last} of residues of equal conformation type */
    private List fragments = new ArrayList();

    public void addResidue(Residue residue) {
        residues.add(residue);
    }

    public int getResidueCount() {
        return residues.size();
    }

    public Residue getResidue(int i) {
        return (Residue) residues.get(i);
    }

    public String getChainId() {
        return getResidue(0).getChainId();
    }

    public String getClassification() {
        return classification;
    }

    /** Splits the chain into runs of residues of equal conformation type. */
    public void generateFragments() {
        fragments.clear();
        int start = 0;
        for (int i = 1; i <= residues.size(); i++) {
            if (i == residues.size()
                    || !getResidue(i).getConformationType().equals(getResidue(start).getConformationType())) {
                fragments.add(new int[] { start, i - 1 });
                start = i;
            }
        }
    }
}
