package org.elrotor.shape;

import java.util.List;

import org.elrotor.compgeom.qhull.DelaunayTriangulation;
import org.elrotor.compgeom.qhull.Facet;

/**
 * The class ProteinDelaunayTriangulation is the Delaunay
 * Triangulation of a protein molecule constructed
 * using Qhull outputs.
 *
 * It contains all the triangulation information needed
 * to identify the convex hull of the protein.
 *
 */
public class ProteinDelaunayTriangulation extends DelaunayTriangulation {
  private List _outsideFacets;
  private List _outsideRidges;

  public ProteinDelaunayTriangulation() {
    // Fixed to three dimensions.
    super(3);
  }

  public List getOutsideFacets() {
    return _outsideFacets;
  }

  public Facet getOutsideFacet(int i) {
    return (Facet) _outsideFacets.get(i);
  }

  public void setOutsideFacets(List facets) {
    _outsideFacets = facets;
  }

  public List getOutsideRidges() {
    return _outsideRidges;
  }

  public void setOutsideRidges(List ridges) {
    _outsideRidges = ridges;
  }

  /**
   * Returns -1 when the facet is absent, and throws if the outside facets have never been set.
   */
  public int indexOfOutsideFacet(Facet facet) {
    return _outsideFacets.indexOf(facet);
  }
}
