/*
 * Finds the atoms lying strictly closer than a fixed range to a query atom by sorting all atoms
 * into a grid of cubic boxes whose edge equals that range, then scanning only the block of up to
 * 3x3x3 boxes around the query's box. buildCubicIndex finds the bounding box, pads each axis to a
 * whole number of boxes, and fills a map from flattened box number to the atoms in that box.
 * getNeighborAtoms(Atom) reads the index held in _cubicIndex, so it needs one of the constructors
 * that sets it; the other overloads take the index as an argument.
 */
package org.elrotor.shape;

import edu.sdsc.mbt.Atom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.elrotor.compgeom.CubicIndex;
import org.elrotor.shape.util.AtomGeometryUtil;

/**
 * 
 * Calculates neighbor atoms within a specified range
 * of a given atom using Kabsch/Sander Cubic Indexing Method.
 *
 */
public class AtomRangeNeighborCalculator {
  /**
   * Data structure for cubic index building
   */
  protected CubicIndex _cubicIndex;

  /**
   * Leaves _cubicIndex null, so only the overloads that are handed a CubicIndex can be used on
   * such an instance.
   */
  public AtomRangeNeighborCalculator() {
  }

  public AtomRangeNeighborCalculator(CubicIndex cubicIndex) {
    _cubicIndex = cubicIndex;
  }

  /**
   * Builds the index at once; the vector must hold at least one Atom, because buildCubicIndex
   * reads element 0.
   */
  public AtomRangeNeighborCalculator(Vector atoms, double range) {
    _cubicIndex = buildCubicIndex(atoms, range);
  }

  /**
   * Calculates neighbor atoms within a specified range of a given atom.
   *
   * @param atom the query atom
   * @return neighbor atoms
   */
  public List getNeighborAtoms(Atom atom) {
    return getNeighborAtoms(_cubicIndex, atom);
  }

  public List getNeighborAtoms(CubicIndex cubicIndex,
                               Atom atom) {

    int nxbox = cubicIndex.getNxbox();
    int nybox = cubicIndex.getNybox();
    int nzbox = cubicIndex.getNzbox();

    // The query atom's box is clamped into the grid, so an atom lying outside the indexed bounds
    // is treated as sitting in the nearest edge box.
    int[] boxIndex =
        getBoxIndex(cubicIndex.getXmin(), cubicIndex.getYmin(), cubicIndex.getZmin(),
                    cubicIndex.getRange(), nxbox, nybox, nzbox, atom);

    // Because the box edge equals the range, any atom closer than the range lies in the query's
    // box or in a box next to it. Start bounds are clamped to 0, and exclusive end bounds are
    // clamped to the box count: box 0 in x with nxbox 5 scans x boxes 0 and 1 (ixs 0, ixe 2).
    int ixs = Math.max(boxIndex[0] - 1, 0);
    int ixe = Math.min(boxIndex[0] + 2, nxbox);
    int iys = Math.max(boxIndex[1] - 1, 0);
    int iye = Math.min(boxIndex[1] + 2, nybox);
    int izs = Math.max(boxIndex[2] - 1, 0);
    int ize = Math.min(boxIndex[2] + 2, nzbox);

    return getNeighborAtoms(cubicIndex, izs, ize, iys, iye, ixs, ixe, atom);
  }


  /**
   * Bounds are half-open, and each box number is rebuilt as jx + jy*nxbox + jz*nxbox*nybox, the
   * same layout getIndexKey uses when filling the map.
   */
  public List getNeighborAtoms(CubicIndex cubicIndex,
                               int izs,
                               int ize,
                               int iys,
                               int iye,
                               int ixs,
                               int ixe,
                               Atom atom) {

    Map cubicAtomMap = cubicIndex.getIndices();
    int nxbox = cubicIndex.getNxbox();
    int nxy = nxbox * cubicIndex.getNybox();
    double range = cubicIndex.getRange();

    List neighborAtoms = new ArrayList();

    int j;
    int jz;
    int jy;
    int jx;
    int jjj;
    int jj;
    for (jz = izs; jz < ize; jz++) {
      jjj = jz * nxy;
      for (jy = iys; jy < iye; jy++) {
        jj = jy * nxbox + jjj;
        for (jx = ixs; jx < ixe; jx++) {
          j = jj + jx;
          // Empty boxes never get a map entry, so a null list just means no atoms there.
          List cubicAtoms = (List) cubicAtomMap.get(new Integer(j));

          if (cubicAtoms != null) {
            Iterator iter = cubicAtoms.iterator();

            while (iter.hasNext()) {
              Atom neighbor = (Atom) iter.next();

              // The query atom is left out by reference, not by equals, so a different Atom object
              // at the same spot is still returned; the distance test is strict, so an atom
              // exactly one range away is excluded.
              if ( (neighbor != atom) && (AtomGeometryUtil.distance(neighbor, atom) < range)) {
                neighborAtoms.add(neighbor);
              }
            } // END while
          } // if end
        } // END for jx
      } // END for jy
    } // END for jz

    return neighborAtoms;
  }

  /**
   * Calculates and returns the cubic index of a set of points.
   * The data structure used to return information is a class
   * <code>CubicIndex</code>.
   *
   * @param atoms the set of given coordinate points
   * @param range range size
   * @return cubic index
   */
  public CubicIndex buildCubicIndex(Vector atoms, double range) {
    // Get min and max of coordinates
    Atom firstAtom = (Atom) atoms.get(0);
    // The first atom seeds the min, max and sum values, so the loop below starts at index 1.
    double xmin = firstAtom.coordinate[0];
    double xmax = xmin;
    double xs = xmin;

    double ymin = firstAtom.coordinate[1];
    double ymax = ymin;
    double ys = ymin;

    double zmin = firstAtom.coordinate[2];
    double zmax = zmin;
    double zs = zmin;

    int numAtom = atoms.size();
    for (int iat = 1; iat < numAtom; iat++) {
      Atom atom = (Atom) atoms.get(iat);
      xmin = Math.min(xmin, atom.coordinate[0]);
      xmax = Math.max(xmax, atom.coordinate[0]);
      ymin = Math.min(ymin, atom.coordinate[1]);
      ymax = Math.max(ymax, atom.coordinate[1]);
      zmin = Math.min(zmin, atom.coordinate[2]);
      zmax = Math.max(zmax, atom.coordinate[2]);
      xs += atom.coordinate[0];
      ys += atom.coordinate[1];
      zs += atom.coordinate[2];
    }

    xs /= numAtom;
    ys /= numAtom;
    zs /= numAtom;

    // origins of cubic box
    double d = xmax - xmin;
    // Example: an x extent of 7.0 with range 3.0 gives ceil(2.33) = 3 boxes. The padding d = (9 -
    // 7) / 2 = 1 lowers xmin and raises xmax by 1, so the span is exactly 9. A zero extent still
    // gets one box, padded by range/2 on each side.
    int nxbox = (int) Math.max(Math.ceil(d / range), 1.0);
    d = (nxbox * range - d) / 2.0;
    xmin -= d;
    xmax += d;

    d = ymax - ymin;
    int nybox = (int) Math.max(Math.ceil(d / range), 1.0);
    d = (nybox * range - d) / 2.0;
    ymin -= d;
    ymax += d;

    d = zmax - zmin;
    int nzbox = (int) Math.max(Math.ceil(d / range), 1.0);
    d = (nzbox * range - d) / 2.0;
    zmin -= d;
    zmax += d;

    // Assign atoms to boxes
    Integer key;
    Map cubicAtomMap = new HashMap();

    for (int iat = 0; iat < numAtom; iat++) {
      Atom atom = (Atom) atoms.get(iat);
      // Each atom goes into exactly one box list; a list is created the first time its key is
      // seen.
      key = getIndexKey(xmin, ymin, zmin, range, nxbox, nybox,
                        nzbox, atom);
      List cubicAtoms = (List) cubicAtomMap.get(key);
      if (cubicAtoms == null) {
        cubicAtoms = new ArrayList();
      }
      cubicAtoms.add(atom);

      cubicAtomMap.put(key, cubicAtoms);
    }

    // create and set the cubic index
    CubicIndex cubicIndex = new CubicIndex();
    cubicIndex.setIndices(cubicAtomMap);
    cubicIndex.setNxbox(nxbox);
    cubicIndex.setNybox(nybox);
    cubicIndex.setNzbox(nzbox);
    cubicIndex.setRange(range);
    cubicIndex.setXmin(xmin);
    cubicIndex.setXmax(xmax);
    cubicIndex.setYmin(ymin);
    cubicIndex.setYmax(ymax);
    cubicIndex.setZmin(zmin);
    cubicIndex.setZmax(zmax);

    return cubicIndex;
  }

  /**
   *  Get index key for hashMap used in cubic box index
   */
  private Integer getIndexKey(double xmin,
                              double ymin,
                              double zmin,
                              double range,
                              int nxbox,
                              int nybox,
                              int nzbox,
                              Atom atom) {
    int[] boxIndex = getBoxIndex(xmin, ymin, zmin,
                                 range, nxbox, nybox,
                                 nzbox, atom);
    // The key is flattened with x varying fastest, then y, then z: with nxbox 3 and nybox 4, box
    // (2,1,1) gives 2 + 3 + 12 = 17.
    Integer key = new Integer(boxIndex[0] + boxIndex[1] * nxbox +
                              boxIndex[2] * nxbox * nybox);
    return key;
  }

  private int[] getBoxIndex(double xmin,
                            double ymin,
                            double zmin,
                            double range,
                            int nxbox,
                            int nybox,
                            int nzbox,
                            Atom atom) {

    int[] boxIndex = new int[3];
    // Floor of offset over range gives the box. Negative offsets clamp to 0, and an offset at or
    // past the far edge (such as a coordinate exactly at xmax, which gives nxbox) clamps to the
    // last box.
    int i = (int) Math.max(Math.floor( (atom.coordinate[0] -
                                        xmin) / range),
                           0.0);
    boxIndex[0] = Math.min(i, nxbox - 1);

    int j = (int) Math.max(Math.floor( (atom.coordinate[1] -
                                        ymin) / range),
                           0.0);
    boxIndex[1] = Math.min(j, nybox - 1);

    int l = (int) Math.max(Math.floor( (atom.coordinate[2] -
                                        zmin) / range),
                           0.0);
    boxIndex[2] = Math.min(l, nzbox - 1);

    return boxIndex;
  }


  public static void main(String[] args) {
  }
}
