package org.elrotor.shape;

import edu.sdsc.mbt.Atom;

import java.util.Iterator;
import java.util.List;

import org.elrotor.compgeom.qhull.Point;

/**
 * The class ProteinAtomDelaunayTriangulation is the Delaunay
 * Triangulation of the atoms of a protein molecule, mapping
 * each triangulation point to its corresponding atom.
 *
 */
public class ProteinAtomDelaunayTriangulation
    extends ProteinDelaunayTriangulation {
  private List _atoms;

  public ProteinAtomDelaunayTriangulation() {
  }

  public ProteinAtomDelaunayTriangulation(List atoms) {
    _atoms = atoms;
  }

  public List getAtoms() {
    return _atoms;
  }

  public void setAtoms(List atoms) {
    _atoms = atoms;
  }

  public Iterator atomIterator() {
    return _atoms.iterator();
  }

  /**
   * The atom list and the inherited point list are parallel: index i in one corresponds to index i
   * in the other.
   */
  public int indexOfAtom(Atom res) {
    return _atoms.indexOf(res);
  }

  public Atom getAtom(int i) {
    return (Atom) _atoms.get(i);
  }

  public Atom getAtom(Point point) {
    // A point that is not found gives index -1, and get(-1) then throws.
    int index = _points.indexOf(point);
    return (Atom) _atoms.get(index);
  }

  public Point getPoint(Atom res) {
    int index = _atoms.indexOf(res);
    return (Point) _points.get(index);
  }
}
