/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * one residue (monomer, ligand group or water) with its atoms, written from this project's callers.
 */
package edu.sdsc.mbt;

import java.util.Vector;

public class Residue extends StructureComponent {
    private Vector atoms = new Vector();
    private String compoundCode;
    private int alphaAtomIndex = -1;
    private String conformationType = Conformation.COIL;
    /** "Amino Acid", "Nucleic Acid", "Ligand" or "Water"; set by StructureMap */
    String classification = StructureMap.LIGAND;

    public void addAtom(Atom atom) {
        atoms.add(atom);
        if (compoundCode == null) compoundCode = atom.compound;
    }

    public Vector getAtoms() {
        return atoms;
    }

    public int getAtomCount() {
        return atoms.size();
    }

    public Atom getAtom(int i) {
        return (Atom) atoms.get(i);
    }

    /** The atom of the given name (case ignored), or null. */
    Atom getAtom(String name) {
        for (int i = 0; i < atoms.size(); i++) {
            if (getAtom(i).name.equalsIgnoreCase(name)) return getAtom(i);
        }
        return null;
    }

    public String getCompoundCode() {
        return compoundCode;
    }

    public void setCompoundCode(String compoundCode) {
        this.compoundCode = compoundCode;
    }

    public int getResidueId() {
        return getAtom(0).residue_id;
    }

    public String getChainId() {
        return getAtom(0).chain_id;
    }

    /** The CA atom of an amino acid; null for every other residue. */
    public Atom getAlphaAtom() {
        return alphaAtomIndex < 0 ? null : getAtom(alphaAtomIndex);
    }

    public int getAlphaAtomIndex() {
        return alphaAtomIndex;
    }

    public void setAlphaAtomIndex(int alphaAtomIndex) {
        this.alphaAtomIndex = alphaAtomIndex;
    }

    public String getConformationType() {
        return conformationType;
    }

    public void setConformationType(String conformationType) {
        this.conformationType = conformationType;
    }

    public String getClassification() {
        return classification;
    }
}
