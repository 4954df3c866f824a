package org.elrotor.compgeom.qhull;

import java.util.Iterator;

import org.elrotor.util.PdbIOUtil;

/**
 * A Delaunay triangulation is a convex hull in one higher dimension.
 * Thus, a Delaunay triangulation of 2-D points is a convex hull
 * in 3-D space.
 */
public class DelaunayTriangulation extends ConvexHull {

	public DelaunayTriangulation(int dim) {
		// The hull is built one dimension above the input points, so dim is the input dimension.
		super(dim+1);
	}

	/**
	 * After the point atoms, one extra atom is written per point that has a normal, placed at
	 * coordinate plus normal; it uses only the first three coordinates.
	 */
	public String toPdb() {
		StringBuffer buff = new StringBuffer();
		buff.append(toPdbAtoms());
		int i = 1 + getPoints().size();
		Iterator iter = pointIterator();
		while (iter.hasNext()) {
			Point p = (Point) iter.next();
			double[] normal = p.getNormal();
			if (normal != null) {
				double[] coor = p.getCoordinate();
				double[] pdbCoor = new double[3];
				pdbCoor[0] = coor[0] + normal[0];
				pdbCoor[1] = coor[1] + normal[1];
				pdbCoor[2] = coor[2] + normal[2];
				buff.append(PdbIOUtil.getPdbAtomLine(pdbCoor[0], pdbCoor[1], pdbCoor[2], i, "N", "B") + "\n");
				// This serial continues after the point atoms and is offset by the point atom
				// count.
				i++;
			}
		}
		buff.append("TER\n");
		buff.append(toPdbConects());
		return buff.toString();
	}

	public String toPdbConects() {
		StringBuffer buff = new StringBuffer();
		Iterator riter = ridgeIterator();
		while (riter.hasNext()) {
			Ridge ridge = (Ridge) riter.next();
			// Only bound ridges are written as bonds, unlike the base class, which writes every
			// ridge.
			if (ridge.isBound()) {
				int[] points = ridge.getPoints();
				for (int i=0; i<points.length; i++) {
					int first = points[i];
					for (int j=i+1; j<points.length; j++) {
						int second = points[j];
						buff.append(PdbIOUtil.getPdbConectLine(first, second) + "\n");
					}
				}
			}
		}
		return buff.toString();
	}
}
