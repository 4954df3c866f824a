/*
 * A Sphere that carries values set by callers: a below-hull flag, a distance to the hull, a
 * geometric potential and a set of neighbouring residue strings.
 */
package org.elrotor.shape.ligand;

import java.util.HashSet;
import java.util.Set;

import org.elrotor.compgeom.Sphere;

public class VirtualAtom extends Sphere {
  private boolean _belowHull = false;
  private double _distToHull;
  private double _geomPotential;
  
  /**
   * The set is created with the object, so the getter never returns null. It returns the live set,
   * so changes to it alter this atom.
   */
  private Set<String> _neighborResidues = new HashSet<String>();

  public VirtualAtom() {
    super();
  }

  public VirtualAtom(double[] coor, double r) {
    super(coor, r);
  }

  public VirtualAtom(Sphere sphere) {
    // Builds from another sphere's coordinate array and radius through the two-argument
    // constructor; the flag, values and neighbor set start at their defaults.
    this(sphere._coordinate, sphere._radius);
  }

  public boolean isBelowHull() {
    return _belowHull;
  }

  public void setBelowHull(boolean hull) {
    _belowHull = hull;
  }

  public double getDistToHull() {
    return _distToHull;
  }

  public void setDistToHull(double toHull) {
    _distToHull = toHull;
  }

  public double getGeomPotential() {
    return _geomPotential;
  }

  public void setGeomPotential(double potential) {
    _geomPotential = potential;
  }

  public Set<String> getNeighborResidues() {
    return _neighborResidues;
  }
  
  public void addAllNeighborResidues(Set<String> residues) {
    // Merges into the existing set, so a repeated string is kept once.
    _neighborResidues.addAll(residues);
  }

  public String toString() {
    StringBuffer buff = new StringBuffer();
    // Appends the neighbor set after whatever the Sphere form prints.
    buff.append(super.toString());
    buff.append("Neighbor Residues: " + _neighborResidues + "\n");
    return buff.toString();
  }

}
