package org.elrotor.shape.ligand;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Bond;
import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.StructureMap;

import java.util.Iterator;
import java.util.Vector;

import org.elrotor.compgeom.Sphere;
import org.elrotor.util.PdbIOUtil;

public class PdbLigandBuilder {
  private StructureMap _structMap = null;
  
  public PdbLigandBuilder() {
    
  }

  /**
   * @param structMap
   */
  public PdbLigandBuilder(StructureMap structMap) {
    _structMap = structMap;
  }

  public PdbLigand computePdbLigand(String chainid) {
    // Returns null when the chain is not found. A ligand chain carries the chain id of its
    // protein chain, so a ligand chain of that id comes first.
    Chain chain = null;
    for (Iterator it = PdbIOUtil.getLigandChains(_structMap).iterator(); chain == null && it.hasNext();) {
      Chain ligand = (Chain)it.next();
      if (ligand.getChainId().equals(chainid)) chain = ligand;
    }
    if (chain == null) chain = PdbIOUtil.getPdbChain(_structMap, chainid);
    if (chain == null)
      return null;
    
    return computePdbLigand(chain);    
  }
  
  private boolean isContainA(Vector atoms) {
    Iterator iter = atoms.iterator();
    while (iter.hasNext()) {
      Atom atom = (Atom)iter.next();
      String name = atom.name.trim();
      if (name.startsWith("A")) {
        return true;
      }
    }
    return false;
  }
  
  public PdbLigand computePdbLigand(Chain chain) {
    PdbLigand pdbLigand = new PdbLigand();
    
    Vector atoms = PdbIOUtil.getChainAtoms(chain);
    // Some of the Atom Names from MBT are like AC, AN3, AO1. Extra "A"
    // makes these names longer. This is a workaround to remove the "A".
    // So any atom name starts with "A" is failed.
    Vector bonds = _structMap.getBonds(atoms);

    // The prefix is chosen for the whole chain, so every atom name is rewritten consistently.
    String prefix = null;
    if (isContainA(atoms)) {
      prefix = "X";
    }
    
    // Map each Atom to a new PdbAtom.
    Vector pdbAtoms = getPdbAtoms(atoms, prefix);
    // Bonds are mapped by index between the source atoms and the new atoms, so both vectors must
    // keep the same order.
    Vector pdbBonds = getPdbBonds(pdbAtoms, atoms, bonds);
    short[][] atomG = getAtomGraph(pdbAtoms, pdbBonds);
    
    pdbLigand.setSpheres(pdbAtoms);
    pdbLigand.setBonds(pdbBonds);
    pdbLigand.setAtomGraph(atomG);
    pdbLigand.setChainId(chain.getChainId());
    pdbLigand.setName(PdbIOUtil.getLigandName(chain));
    
    return pdbLigand;
  }

  public short[][] getAtomGraph(Vector atoms, Vector bonds) {
    // Builds a graph of atoms and bonds
    short[][] atomG = new short[atoms.size()][atoms.size()];
    Iterator iter = bonds.iterator();
    while (iter.hasNext()) {
      ChemBond bond = (ChemBond)iter.next();
      Sphere a1 = bond.getAtom(0);
      // indexOf uses equals; an atom missing from the list gives -1 and the array access throws.
      int i1 = atoms.indexOf(a1);
      Sphere a2 = bond.getAtom(1);
      int i2 = atoms.indexOf(a2);
      
      short[] ss = atomG[i1];
      // Both directions are set, keeping the matrix symmetric for toPdbConect's upper-triangle
      // scan.
      atomG[i2][i1] = 1;
      ss[i2] = 1;
    }
    return atomG;
  }
  
  /**
   * Generate PDBAtoms from Atoms resulted from MBT.
   * 
   * @param atoms Atoms from MBT
   * @param prefix
   * @return PdbAtoms. Note that these atoms are of new PdbAtom objects.
   */
  private Vector getPdbAtoms(Vector atoms, String prefix) {
    Vector pdbAtoms = new Vector();
    Iterator iter = atoms.iterator();
    while(iter.hasNext()) {
      Atom atom = (Atom)iter.next();
      
      PdbAtom pdbAtom = new PdbAtom(atom, prefix);
      pdbAtoms.add(pdbAtom);
    }
    return pdbAtoms;
  }
  
  /**
   * Generate PdbBonds with new created PdbAtoms.
   * 
   * @param pdbAtoms
   * @param atoms
   * @param bonds
   * @return
   */
  private Vector getPdbBonds(Vector pdbAtoms, Vector atoms, Vector bonds) {
    Vector pdbBonds = new Vector();
    Iterator iter = bonds.iterator();
    while(iter.hasNext()) {
      Bond bond = (Bond)iter.next();
      
      ChemAtom a1 = getBondPdbAtom(pdbAtoms, atoms, bond, 0);
      ChemAtom a2 = getBondPdbAtom(pdbAtoms, atoms, bond, 1);
      
      ChemBond pdbBond = new ChemBond(a1,a2,bond.getOrder());
      pdbBonds.add(pdbBond);
    }
    return pdbBonds;
  }
  
  /**
   * Return a PdbAtom consisting a PDBBond
   * @param pdbAtoms
   * @param atoms
   * @param bond
   * @param ai1
   * @return
   */
  private ChemAtom getBondPdbAtom(Vector pdbAtoms, Vector atoms, Bond bond, int ai1) {
    Atom a1 = bond.getAtom(ai1);
    // The PdbAtom at the same position as the source atom is taken, relying on getPdbAtoms
    // preserving order.
    int i1 = atoms.indexOf(a1);
    ChemAtom pdbAtom1 = (ChemAtom)pdbAtoms.get(i1);
    return pdbAtom1;
  }
  
  public static void main(String[] args) {
    StructureMap structMap = PdbIOUtil.getStructureMap("1i95");
    PdbLigandBuilder ligBuilder = new PdbLigandBuilder(structMap);
    PdbLigand lig = ligBuilder.computePdbLigand("I");
    System.out.println(lig.toString());
  }
}
