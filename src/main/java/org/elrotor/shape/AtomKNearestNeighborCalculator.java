package org.elrotor.shape;

import edu.sdsc.mbt.Atom;

import java.util.Collection;
import java.util.Iterator;

import org.elrotor.compgeom.neighbor.KNearestNeighborCalculator;
import org.elrotor.shape.util.AtomGeometryUtil;

/**
 * Calculates K nearest neighbor atoms of a given atom.
 * The neighbor vertices are calculated by distances from the query atom.
 */
public class AtomKNearestNeighborCalculator extends KNearestNeighborCalculator {

  public AtomKNearestNeighborCalculator(int k, Collection spheres) {
    super(k, spheres);
  }

  /**
   * Linear scan over every sphere, kept as Atom, for the one nearest to v. Ties keep the first one
   * met. Returns null when the collection is empty, and v itself when v is in the collection,
   * since its distance 0 beats everything.
   */
  public Atom computeClosestAtom(Atom v) {
    double dist;
    double closestDist = Double.MAX_VALUE;
    Atom closestVertex = null;

    Iterator iter = _spheres.iterator();
    while (iter.hasNext()) {
      Atom neighbor = (Atom) iter.next();
      dist = AtomGeometryUtil.distance(v, neighbor);
      if (dist < closestDist) {
        closestDist = dist;
        closestVertex = neighbor;
      }
    }

    return closestVertex;
  }

  public static void main(String[] args) {}
}
