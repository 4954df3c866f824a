/*
 * Delaunay triangulation over residue CA points, where the residue list runs parallel to the
 * inherited point list: index i in _residues is the residue of point i. Lookups between points and
 * residues take indexOf on one list and get on the other. toPdb writes every point as a PDB ATOM
 * record, then a second block of records displaced along each point's normal, then the connect
 * records from the superclass.
 */
package org.elrotor.shape;

import edu.sdsc.mbt.Residue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elrotor.compgeom.qhull.Point;
import org.elrotor.util.PdbIOUtil;

/**
 * The class ProteinCaDelaunayTriangulation is the Delaunay
 * Triangulation of a protein CA molecule constructed
 * using Qhull outputs.
 *
 */
public class ProteinCaDelaunayTriangulation
    extends ProteinDelaunayTriangulation {
  /**
   * Must have the same order and length as the inherited point list; every lookup below depends on
   * the matching indices.
   */
  private List _residues;

  public ProteinCaDelaunayTriangulation() {
  }

  public ProteinCaDelaunayTriangulation(List residues) {
    _residues = residues;
  }

  public List getResidues() {
    return _residues;
  }

  public void setResidues(List residues) {
    _residues = residues;
  }

  public Iterator residueIterator() {
    return _residues.iterator();
  }

  public int indexOfResidue(Residue res) {
    return _residues.indexOf(res);
  }

  public Residue getResidue(int i) {
    return (Residue) _residues.get(i);
  }

  /**
   * The lookup uses equals through indexOf; a point not in the list gives -1, and get then throws.
   */
  public Residue getResidue(Point point) {
    int index = _points.indexOf(point);
    return (Residue) _residues.get(index);
  }

  public Point getPoint(Residue res) {
    int index = _residues.indexOf(res);
    return (Point) _points.get(index);
  }

  /**
   * Returns the pdb string.
   *
   * @param surfProps surface property map
   * @return the pdb string of this Delaunay triangulation
   */
  public String toPdb(Map surfProps) {
    StringBuffer buff = new StringBuffer();

    //load atoms pdb
    buff.append(toPdbAtoms(surfProps));

    // load the connects
    buff.append(toPdbConects());

    return buff.toString();
  }

  public String toPdbAtoms(Map surfProps) {
    StringBuffer buff = new StringBuffer();

    int atomIndex = 0;
    Iterator piter = this.pointIterator();
    while (piter.hasNext()) {
      Point point = (Point) piter.next();

      // surfProps must map every residue to a ResidueShape; a missing entry makes getGeomPotential
      // fail with a NullPointerException.
      Residue res = this.getResidue(atomIndex);
      ResidueShape surfProp = (ResidueShape) surfProps.get(res);
      double gp = surfProp.getGeomPotential();

      double[] coor = point.getCoordinate();

      if (point.isBound()) { // is bound
        buff.append(PdbIOUtil.getPdbAtomLine(coor, gp, atomIndex, "CA",
                                             atomIndex, res.getCompoundCode(),
                                             "P")
                    + "\n");
      }
      else { // is on border
        buff.append(PdbIOUtil.getPdbAtomLine(coor, gp, atomIndex, "CA",
                                             atomIndex, res.getCompoundCode(),
                                             "P")
                    + "\n");
      }

      atomIndex++;
    }
    // TER closes the CA block before the normal markers begin.
    buff.append("TER\n");

    // i advances with every point, so each normal line carries its own point's residue. The atom
    // serial stays at the count from the first loop.
    int i = 0;
    for (Iterator iter = pointIterator(); iter.hasNext(); ) {
      Point p = (Point) iter.next();
      Residue res = this.getResidue(i);
      ResidueShape surfProp = (ResidueShape) surfProps.get(res);
      double gp = surfProp.getGeomPotential();

      double[] normal = p.getNormal();
      // Points without a normal write nothing. Otherwise the record is placed at coordinate plus
      // normal: point (1,2,3) with normal (0,0,1) is written at (1,2,4).
      if (normal != null) {
        double[] coor = p.getCoordinate();
        double[] pdbCoor = new double[3];
        pdbCoor[0] = coor[0] + normal[0];
        pdbCoor[1] = coor[1] + normal[1];
        pdbCoor[2] = coor[2] + normal[2];
        buff.append(PdbIOUtil.getPdbAtomLine(pdbCoor, gp, atomIndex, "N",
                                             res.getResidueId(),
                                             res.getCompoundCode(), "N") +
                    "\n");
      }
      i++;
    }
    buff.append("TER\n");

    return buff.toString();
  }

  /**
   * Same layout as the map-taking version but with potential 0.0 and no normal block; bound points
   * are named CA and the rest N.
   */
  protected String toPdbAtoms() {
    StringBuffer buff = new StringBuffer();

    int atomIndex = 0;
    Iterator piter = this.pointIterator();
    while (piter.hasNext()) {
      Point point = (Point) piter.next();

      Residue res = this.getResidue(atomIndex);

      double[] coor = point.getCoordinate();

      if (point.isBound()) { // is bound
        buff.append(PdbIOUtil.getPdbAtomLine(coor, 0.0, atomIndex, "CA",
                                             atomIndex, res.getCompoundCode(),
                                             "P")
                    + "\n");
      }
      else { // is on border
        buff.append(PdbIOUtil.getPdbAtomLine(coor, 0.0, atomIndex, "N",
                                             atomIndex, res.getCompoundCode(),
                                             "P")
                    + "\n");
      }

      atomIndex++;
    }
    buff.append("TER\n");

    return buff.toString();
  }

  /**
   * Adds nothing to the superclass connect records.
   */
  public String toPdbConects() {
    StringBuffer buff = new StringBuffer();

    // load the connects
    buff.append(super.toPdbConects());

    return buff.toString();
  }
}
