package org.elrotor.shape;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Residue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.elrotor.compgeom.qhull.Point;

/**
 * Builds atom shapes from the atoms of given residues.
 *
 */
public class AtomShapeBuilder {
  /**
   * Not read by any code in this class.
   */
  protected static final int DOT_DENSITY = 100;

  protected String _structId;

  protected TreeSet _chainIds;

  /**
   * <code>Map</code> for storing collection of atom shapes.
   * The pair: <residue, list of atom shapes>
   */
  protected Map _atomShapes = null;

  /**
   * structure surface dots collection
   */
  protected Map _atomSurfDots = null;

  /**
   * Delaunay Triangulation representation of atoms
   */
  protected ProteinAtomDelaunayTriangulation _dt = null;

  public AtomShapeBuilder() {
  }

  public AtomShapeBuilder(String structId, TreeSet chainIds) {
    this();
    _structId = structId;
    _chainIds = chainIds;
  }

  /**
   * Returns the ProteinDelaunayTriangulation of this protein.
   *
   * @return the ProteinDelaunayTriangulation, null if it has not been built.
   */
  public ProteinDelaunayTriangulation getProteinDelaunayTriangulation() {
    return _dt;
  }

  public void computeAtomShapes(List residues) {
    initAtomShapes(residues);
  }

  /**
   * Initializes the atom shapes of each of the given residues.
   *
   * @param residues the list of residues
   */
  protected void initAtomShapes(List residues) {
    // Each call replaces the whole map, so shapes from earlier calls are dropped. Keys are Residue
    // objects, so lookups depend on Residue equality.
    _atomShapes = new HashMap();

    for (int i = 0; i < residues.size(); i++) {
      // pair to insert
      Residue res = (Residue) residues.get(i);
      Vector atoms = res.getAtoms();

      List resAtomShapes = initResidueAtomShapes(atoms);

      _atomShapes.put(res, resAtomShapes);
    }
  }

  /**
   * Initializes atom atomShapes to the given atoms.
   *
   * @param atoms the given atoms
   * @return list of atom atomShapes
   */
  protected List initResidueAtomShapes(Vector atoms) {
    List atomShapes = new ArrayList();

    Iterator iter = atoms.iterator();
    while (iter.hasNext()) {
      Atom atom = (Atom) iter.next();
      AtomShape atomShape = initAtomShape(atom);
      atomShapes.add(atomShape);
    }

    return atomShapes;
  }

  /**
   * Initializes atom atomShape to the given atom.
   *
   * @param atom the given atom
   * @return atom shape
   */
  protected AtomShape initAtomShape(Atom atom) {
    // The atom's coordinate array is handed straight to Point, and the atom number becomes the
    // shape's id.
    Point atomPoint = new Point(3, atom.coordinate);
    AtomShape atomShape = new AtomShape(atom.number);
    atomShape.setName(atom.name);
    atomShape.setElement(atom.element);

    atomShape.setPoint(atomPoint);

    return atomShape;
  }

  public Map getAtomShapeMap() {
    return _atomShapes;
  }

  /**
   * Returns the atom atomShape list of the given residue.
   *
   * @param res the given residue
   * @return atom atomShape list
   */
  public List getAtomShapeList(Residue res) {
    // Throws if computeAtomShapes has not run, because the map is still null. Returns null for a
    // residue that was not in the list.
    return (List) _atomShapes.get(res);
  }

  public static void main(String[] args) {}
}
