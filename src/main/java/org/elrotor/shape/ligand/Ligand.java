/*
 * Holds a small molecule as a Vector of atom spheres, a Vector of ChemBond and a square short
 * adjacency matrix in which 1 marks a bonded pair, and writes them out as PDB HETATM and CONECT
 * text. Setters store the given references as they are, so clone produces a new Ligand that shares
 * the vectors, matrix and motif list with the original; callers that need moved atoms replace the
 * sphere vector on the copy. Matrix rows follow the order of the sphere vector, which is how
 * toPdbConect serials line up with toPdbAtom serials when both get the same start.
 */
package org.elrotor.shape.ligand;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.ontology.funcunit.FuncUnitIfc;
import org.elrotor.util.PdbIOUtil;

public class Ligand implements FuncUnitIfc, Serializable {
  public static final long serialVersionUID = "Ligand".hashCode();
  
  protected Vector _spheres;
  protected Vector _bonds = null;
  protected List _atomMotifs;
  protected short[][] _atomGraph = null;
  
  /**
   * No data is copied, only references, so adding to the copy's sphere vector also changes the
   * original's.
   */
  public Object clone() {
    Ligand newLig = new Ligand();
    newLig.setSpheres(getSpheres());
    newLig.setBonds(getBonds());
    newLig.setAtomGraph(getAtomGraph());
    newLig.setSiteMotifs(getSiteMotifs());
    return newLig;
  }

  /**
   * @return the atoms
   */
  public Vector getAtoms() {
    return _spheres;
  }
  
  public Sphere getAtom(int i) {
    return (Sphere)_spheres.get(i);
  }
  
  public ChemBond getBond(int i) {
    return (ChemBond)_bonds.get(i);
  }

  /**
   * @return the spheres
   */
  public Vector getSpheres() {
    return _spheres;
  }

  /**
   * @param spheres the spheres to set
   */
  public void setSpheres(Vector spheres) {
    _spheres = spheres;
  }

  /**
   * @return the bonds
   */
  public Vector getBonds() {
    return _bonds;
  }

  /**
   * @param bonds the bonds to set
   */
  public void setBonds(Vector bonds) {
    _bonds = bonds;
  }
  
  /**
   * The vector is created on the first add, so a Ligand made with the no-arg constructor can be
   * filled one sphere at a time.
   */
  public void addSphere(Sphere sphere) {
    if (_spheres == null) {
      _spheres = new Vector();
    }
    _spheres.add(sphere);
  }

  /* (non-Javadoc)
   * @see org.elrotor.ontology.funcunit.FuncUnitIfc#getSiteMotifs()
   */
  public List getSiteMotifs() {
    return _atomMotifs;
  }

  /* (non-Javadoc)
   * @see org.elrotor.ontology.funcunit.FuncUnitIfc#setSiteMotifs(java.util.List)
   */
  public void setSiteMotifs(List motifs) {
    _atomMotifs = motifs;
  }
  
  /**
   * Computes distance between two atoms. Note that the two atom indices are given
   * by the indeces of the original atoms array.
   * 
   * @param i
   * @param j
   * @return
   */
  public double getAtomDistance(int i, int j) {
    return GeometryUtil.distance(getAtom(i), getAtom(j));
  }
  
  /**
   * Only an entry of exactly 1 counts as a bond. The matrix must be set, and i and j must both be
   * below its size.
   */
  public boolean isBond(int i, int j) {
    if (_atomGraph[i][j] == 1)
      return true;
    else
      return false;
  }

  /**
   * @return the atomGraph
   */
  public short[][] getAtomGraph() {
    return _atomGraph;
  }

  /**
   * @param graph the atomGraph to set
   */
  public void setAtomGraph(short[][] graph) {
    _atomGraph = graph;
  }
  
  public String toString() {
    StringBuffer buff = new StringBuffer();
    // Both vectors must be non-null and every sphere must be a ChemAtom, or the cast below throws.
    buff.append("Num of Spheres: " + _spheres.size() + "\n");
    Iterator aiter=_spheres.iterator();
    while(aiter.hasNext()) {
      ChemAtom atom=(ChemAtom)aiter.next();
      buff.append(atom.toString() + "\n");
    }
    
    buff.append("Num of Bonds: " + _bonds.size() + "\n");
    Iterator biter=_bonds.iterator();
    while(biter.hasNext()) {
      ChemBond bond=(ChemBond)biter.next();
      buff.append(bond.toString() + "\n");
    }
    
    return buff.toString();
  }
  
  @SuppressWarnings("unchecked")
  public String toPdbAtom(String chain, int resIndex, int start) {
    StringBuffer buff = new StringBuffer();
    int index = start;
    Iterator iter = _spheres.iterator();
    while (iter.hasNext()) {
      ChemAtom atom = (ChemAtom)iter.next();
      String name = atom.getElement();
      // Element names longer than three characters keep only their last three, so ABCD becomes
      // BCD.
      if (name.length() > 3)
        name = name.substring(name.length()-3);
      // Atoms get serials start, start+1 and so on in vector order, all under residue name LIG
      // with the given chain and residue index.
      buff.append(
          PdbIOUtil.getPdbHetAtmLine(atom.getCoordinate(), index, name, resIndex, "LIG", chain) + "\n"
      );
      index++;
    }
    return buff.toString();
  }

  public String toPdbConect(int start) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < _atomGraph.length; i++) {
      // Starting at i+1 visits each unordered pair once, so a symmetric matrix gives one CONECT
      // line per bond; a 1 at [2][5] with start 1 writes serials 3 and 6.
      for (int j = i+1; j < _atomGraph.length; j++) {
        if (_atomGraph[i][j] == 1) {
          buff.append(PdbIOUtil.getPdbConectLine(i+start, j+start) + "\n");
        }
      }
    }
    return buff.toString();
  }
}
