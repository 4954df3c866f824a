/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * the chain/residue view of a Structure, built from its atom and conformation components.
 * Residues are runs of atoms of one chain id, residue number and compound; a residue is an
 * amino acid (N, CA, C and a standard code or a peptide link to a neighbour) or a nucleotide
 * (a standard code or a phosphate link), else water or ligand. There is one polymer chain per
 * chain id; each hetero group (or covalently linked run of them) is a "Ligand" chain of its
 * own; waters belong to no chain but are among the residues. Bonds are found from distances.
 */
package edu.sdsc.mbt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class StructureMap {
    public static final String AMINO_ACID = "Amino Acid";
    public static final String NUCLEIC_ACID = "Nucleic Acid";
    public static final String LIGAND = "Ligand";
    public static final String WATER = "Water";

    private static final Set AMINO_ACIDS = new HashSet(Arrays.asList(new String[] { "ALA", "ARG", "ASN", "ASP",
            "CYS", "GLN", "GLU", "GLY", "HIS", "ILE", "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR",
            "VAL", "MSE", "SEC", "PYL" }));
    private static final Set NUCLEOTIDES = new HashSet(Arrays.asList(new String[] { "A", "C", "G", "U", "T", "I",
            "DA", "DC", "DG", "DT", "DU", "DI" }));
    private static final Set WATERS = new HashSet(Arrays.asList(new String[] { "HOH", "DOD", "WAT", "H2O" }));
    /** covalent radii (Angstrom) by element; others use 1.5 */
    private static final Map COVALENT_RADII = new HashMap();
    static {
        String[] e = { "H", "C", "N", "O", "S", "P", "F", "CL", "BR", "I", "SE", "B" };
        double[] r = { 0.31, 0.76, 0.71, 0.66, 1.05, 1.07, 0.57, 1.02, 1.20, 1.39, 1.20, 0.84 };
        for (int i = 0; i < e.length; i++) COVALENT_RADII.put(e[i], new Double(r[i]));
    }

    private List chains = new ArrayList();
    private List residues = new ArrayList();

    public StructureMap(Structure structure) {
        int atomCount = structure.getStructureComponentCount(StructureComponent.ATOM);
        Residue res = null;
        for (int i = 0; i < atomCount; i++) {
            Atom atom = (Atom) structure.getStructureComponentByIndex(StructureComponent.ATOM, i);
            if (atom.chain_id == null || atom.chain_id.trim().length() == 0) atom.chain_id = "A";
            if (res == null || !res.getChainId().equals(atom.chain_id) || res.getResidueId() != atom.residue_id
                    || !res.getCompoundCode().equals(atom.compound) || res.getAtom(atom.name) != null) {
                res = new Residue();
                res.structure = structure;
                residues.add(res);
            }
            res.addAtom(atom);
        }
        for (int i = 0; i < residues.size(); i++) classify(i);
        buildChains(structure);
        int confCount = structure.getStructureComponentCount(StructureComponent.CONFORMATION);
        for (int i = 0; i < confCount; i++) {
            Conformation conf = (Conformation) structure.getStructureComponentByIndex(StructureComponent.CONFORMATION, i);
            Chain chain = getChain(conf.chain_id);
            for (int j = 0; chain != null && j < chain.getResidueCount(); j++) {
                Residue r = chain.getResidue(j);
                if (r.getResidueId() >= conf.start_residue_id && r.getResidueId() <= conf.end_residue_id
                        && r.getAlphaAtom() != null) r.setConformationType(conf.type);
            }
        }
    }

    private void classify(int i) {
        Residue res = (Residue) residues.get(i);
        String code = res.getCompoundCode().toUpperCase();
        Atom n = res.getAtom("N"), ca = res.getAtom("CA"), c = res.getAtom("C");
        if (WATERS.contains(code)) {
            res.classification = WATER;
        } else if (n != null && ca != null && c != null
                && (AMINO_ACIDS.contains(code) || linked(i - 1, "C", i, "N") || linked(i, "C", i + 1, "N"))) {
            res.classification = AMINO_ACID;
            res.setAlphaAtomIndex(res.getAtoms().indexOf(ca));
        } else if (NUCLEOTIDES.contains(code) || (res.getAtom("P") != null
                && (linked(i - 1, "O3'", i, "P") || linked(i, "O3'", i + 1, "P")))) {
            res.classification = NUCLEIC_ACID;
        } else {
            res.classification = LIGAND;
        }
    }

    /** true when atom name1 of residue i1 lies within bond length of atom name2 of residue i2 (same chain) */
    private boolean linked(int i1, String name1, int i2, String name2) {
        if (i1 < 0 || i2 >= residues.size()) return false;
        Residue r1 = (Residue) residues.get(i1), r2 = (Residue) residues.get(i2);
        if (!r1.getChainId().equals(r2.getChainId())) return false;
        Atom a1 = r1.getAtom(name1), a2 = r2.getAtom(name2);
        return a1 != null && a2 != null && distance(a1, a2) < 2.0;
    }

    private void buildChains(Structure structure) {
        Map polymers = new HashMap();
        Chain ligand = null;
        for (int i = 0; i < residues.size(); i++) {
            Residue res = (Residue) residues.get(i);
            String cls = res.classification;
            if (cls == WATER) continue;
            Chain chain;
            if (cls == LIGAND) {
                Residue last = ligand == null ? null : ligand.getResidue(ligand.getResidueCount() - 1);
                if (last == null || last != residues.get(i - 1) || !last.getChainId().equals(res.getChainId())
                        || !bonded(last, res)) {
                    ligand = newChain(structure, LIGAND);
                }
                chain = ligand;
            } else {
                chain = (Chain) polymers.get(res.getChainId());
                if (chain == null) {
                    chain = newChain(structure, cls);
                    polymers.put(res.getChainId(), chain);
                }
            }
            chain.addResidue(res);
        }
    }

    private Chain newChain(Structure structure, String classification) {
        Chain chain = new Chain();
        chain.structure = structure;
        chain.classification = classification;
        chains.add(chain);
        return chain;
    }

    private boolean bonded(Residue r1, Residue r2) {
        for (int i = 0; i < r1.getAtomCount(); i++) {
            for (int j = 0; j < r2.getAtomCount(); j++) {
                if (bonded(r1.getAtom(i), r2.getAtom(j))) return true;
            }
        }
        return false;
    }

    private static boolean bonded(Atom a1, Atom a2) {
        double d = distance(a1, a2);
        return d > 0.4 && d < radius(a1) + radius(a2) + 0.4;
    }

    private static double radius(Atom atom) {
        Double r = atom.element == null ? null : (Double) COVALENT_RADII.get(atom.element.toUpperCase());
        return r == null ? 1.5 : r.doubleValue();
    }

    private static double distance(Atom a1, Atom a2) {
        double dx = a1.coordinate[0] - a2.coordinate[0];
        double dy = a1.coordinate[1] - a2.coordinate[1];
        double dz = a1.coordinate[2] - a2.coordinate[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public int getChainCount() {
        return chains.size();
    }

    public Chain getChain(int i) {
        return (Chain) chains.get(i);
    }

    /** The polymer chain of that id, else the first chain of that id, else null. */
    public Chain getChain(String chainId) {
        Chain first = null;
        for (int i = 0; i < chains.size(); i++) {
            Chain chain = getChain(i);
            if (!chain.getChainId().equals(chainId)) continue;
            if (chain.getClassification() != LIGAND) return chain;
            if (first == null) first = chain;
        }
        return first;
    }

    public int getResidueCount() {
        return residues.size();
    }

    public Residue getResidue(int i) {
        return (Residue) residues.get(i);
    }

    /** The bonds (order 1, found from covalent radii) whose two atoms are both in the given atoms. */
    public Vector getBonds(Vector atoms) {
        Vector bonds = new Vector();
        for (int i = 0; i < atoms.size(); i++) {
            Atom a1 = (Atom) atoms.get(i);
            for (int j = i + 1; j < atoms.size(); j++) {
                Atom a2 = (Atom) atoms.get(j);
                if (bonded(a1, a2)) bonds.add(new Bond(a1, a2, 1.0f));
            }
        }
        return bonds;
    }
}
