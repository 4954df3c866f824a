/*
 * Feeds point sets to QuickHull as zero-radius spheres and checks the facets it returns. A cube
 * with its centre added must give a hull that leaves the centre out, and a tetrahedron with one
 * inner point must split into four Delaunay cells that all use that point.
 */
package org.elrotor.compgeom.qhull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.elrotor.compgeom.Sphere;

/**
 * Hulls and Delaunay triangulations from the qconvex program
 * (SMAP_INSTALLED_DIR/external/qhull).
 */
public class QuickHullTest extends TestCase {

	/**
	 * Each point becomes a Sphere of radius 0, so the order of the list fixes the point indices
	 * that facets refer to.
	 */
	private List spheres(double[][] coords) {
		List spheres = new ArrayList();
		for (int i = 0; i < coords.length; i++)
			spheres.add(new Sphere(coords[i], 0));
		return spheres;
	}

	public void testCubeHullLeavesCentreInside() throws Exception {
		double[][] cube = { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 }, { 1, 1, 0 }, { 1, 0, 1 },
				{ 0, 1, 1 }, { 1, 1, 1 }, { 0.5, 0.5, 0.5 } };
		ConvexHull hull = new QuickHull().computeConvexHull("test", 3, spheres(cube));
		// six square faces, each split in two triangles
		assertEquals(12, hull.getFacets().size());
		for (Iterator iter = hull.facetIterator(); iter.hasNext();) {
			// Index 8 is the cube centre, the last point given; an interior point must not be a
			// vertex of any hull triangle.
			int[] points = ((Facet) iter.next()).getPoints();
			for (int i = 0; i < 3; i++)
				assertTrue(points[i] != 8);
		}
	}

	public void testDelaunaySplitsTetrahedronAtInnerPoint() throws Exception {
		double[][] coords = { { 0, 0, 0 }, { 4, 0, 0 }, { 0, 4, 0 }, { 0, 0, 4 }, { 1, 1, 1 } };
		DelaunayTriangulation dt = new QuickHull().computeDelaunayTriangulation("test", 3, spheres(coords));
		assertEquals(4, dt.getFacets().size());
		for (Iterator iter = dt.facetIterator(); iter.hasNext();) {
			int[] points = ((Facet) iter.next()).getPoints();
			// Point 4, (1,1,1), lies inside the tetrahedron, and joining it to each of the four
			// faces gives the four cells, so every cell must contain it.
			boolean inner = false;
			for (int i = 0; i < 4; i++)
				inner |= points[i] == 4;
			assertTrue(inner);
		}
	}
}
