/*
 * Finds, for a query sphere, the other spheres within a fixed range without comparing against
 * every sphere. The constructor buckets all spheres into a grid of cubes and keys each cube by a
 * flattened box number. A query computes its own box and checks only the 3x3x3 block around it,
 * clamped to the grid. Bucketing and querying both go through getBoxIndex, so they agree on box
 * numbers.
 */
package org.elrotor.compgeom.neighbor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elrotor.compgeom.CubicIndex;
import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;

/**
 * Finds neighbor spheres within a range using a grid of cubic boxes
 * whose edge length equals the range.
 */
public class RangeNeighborCalculator {

	/**
	 * Built once in the constructor; queries only read it.
	 */
	protected CubicIndex _cubicIndex;

	public RangeNeighborCalculator(Collection spheres, double range) {
		_cubicIndex = buildCubicIndex(spheres, range);
	}

	public List getNeighborSpheres(Sphere sphere) {
		int nxbox = _cubicIndex.getNxbox();
		int nybox = _cubicIndex.getNybox();
		int nzbox = _cubicIndex.getNzbox();
		int[] boxIndex = getBoxIndex(_cubicIndex.getXmin(), _cubicIndex
				.getYmin(), _cubicIndex.getZmin(), _cubicIndex.getRange(),
				nxbox, nybox, nzbox, sphere);
		// With box edge equal to range, two centers within range differ by at most one box index
		// per axis. Starts are inclusive and ends exclusive, hence -1 and +2, clamped to 0 and to
		// the box count.
		int ixs = Math.max(boxIndex[0] - 1, 0);
		int ixe = Math.min(boxIndex[0] + 2, nxbox);
		int iys = Math.max(boxIndex[1] - 1, 0);
		int iye = Math.min(boxIndex[1] + 2, nybox);
		int izs = Math.max(boxIndex[2] - 1, 0);
		int ize = Math.min(boxIndex[2] + 2, nzbox);
		return getNeighborSpheres(izs, ize, iys, iye, ixs, ixe, sphere);
	}

	/**
	 * Scans boxes over half-open index ranges, flattening each to the same key as getIndexKey;
	 * empty boxes have no map entry and are skipped.
	 */
	public List getNeighborSpheres(int izs, int ize, int iys, int iye, int ixs,
			int ixe, Sphere sphere) {
		Map cubicSphereMap = _cubicIndex.getIndices();
		int nxbox = _cubicIndex.getNxbox();
		int nxy = nxbox * _cubicIndex.getNybox();
		double range = _cubicIndex.getRange();
		List neighborSpheres = new ArrayList();
		for (int jz = izs; jz < ize; jz++) {
			int zOffset = jz * nxy;
			for (int jy = iys; jy < iye; jy++) {
				int yOffset = jy * nxbox + zOffset;
				for (int jx = ixs; jx < ixe; jx++) {
					int index = yOffset + jx;
					List cubicSpheres = (List) cubicSphereMap.get(new Integer(
							index));
					if (cubicSpheres != null) {
						Iterator iter = cubicSpheres.iterator();
						while (iter.hasNext()) {
							Sphere neighbor = (Sphere) iter.next();
							// The query is excluded by identity only, so an equal but distinct
							// sphere object is still returned.
							if (neighbor != sphere) {
								// Inclusive test: a sphere at exactly the range counts.
								if (GeometryUtil.distance(neighbor, sphere) <= range) {
									neighborSpheres.add(neighbor);
								}
							}
						}
					}
				}
			}
		}
		return neighborSpheres;
	}

	public CubicIndex buildCubicIndex(Collection spheres, double range) {
		double xmin = Double.MAX_VALUE;
		double xmax = Double.MIN_VALUE;
		double ymin = Double.MAX_VALUE;
		double ymax = Double.MIN_VALUE;
		double zmin = Double.MAX_VALUE;
		double zmax = Double.MIN_VALUE;
		Iterator iter = spheres.iterator();
		while (iter.hasNext()) {
			Sphere sphere = (Sphere) iter.next();
			xmin = Math.min(xmin, sphere._coordinate[0]);
			xmax = Math.max(xmax, sphere._coordinate[0]);

			ymin = Math.min(ymin, sphere._coordinate[1]);
			ymax = Math.max(ymax, sphere._coordinate[1]);

			zmin = Math.min(zmin, sphere._coordinate[2]);
			zmax = Math.max(zmax, sphere._coordinate[2]);
		}
		// Box count per axis is extent over range, rounded up and at least one, and the leftover
		// length is split equally on both sides to centre the grid. For example, extent 2 with
		// range 1.99 gives 2 boxes and padding (3.98 - 2) / 2 = 0.99, so xmin moves from 0 to
		// -0.99.
		double d = xmax - xmin;
		int nxbox = (int) Math.max(Math.ceil(d / range), 1);
		d = (nxbox * range - d) / 2;
		xmin -= d;
		xmax += d;

		d = ymax - ymin;
		int nybox = (int) Math.max(Math.ceil(d / range), 1);
		d = (nybox * range - d) / 2;
		ymin -= d;
		ymax += d;

		d = zmax - zmin;
		int nzbox = (int) Math.max(Math.ceil(d / range), 1);
		d = (nzbox * range - d) / 2;
		zmin -= d;
		zmax += d;

		// Second pass: with the grid fixed, each sphere is appended to the list of its box key.
		Map cubicSphereMap = new HashMap();
		iter = spheres.iterator();
		while (iter.hasNext()) {
			Sphere sphere = (Sphere) iter.next();
			Integer key = getIndexKey(xmin, ymin, zmin, range, nxbox, nybox,
					nzbox, sphere);
			List cubicSpheres = (List) cubicSphereMap.get(key);
			if (cubicSpheres == null) {
				cubicSpheres = new ArrayList();
			}
			cubicSpheres.add(sphere);
			cubicSphereMap.put(key, cubicSpheres);
		}

		CubicIndex cubicIndex = new CubicIndex();
		cubicIndex.setIndices(cubicSphereMap);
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

	private Integer getIndexKey(double xmin, double ymin, double zmin,
			double range, int nxbox, int nybox, int nzbox, Sphere sphere) {
		int[] boxIndex = getBoxIndex(xmin, ymin, zmin, range, nxbox, nybox,
				nzbox, sphere);
		// Row-major flattening with x fastest: box (1, 0, 1) in a 2x2x2 grid gives key 1 + 0 + 4 =
		// 5.
		Integer key = new Integer(boxIndex[0] + boxIndex[1] * nxbox
				+ boxIndex[2] * nxbox * nybox);
		return key;
	}

	private int[] getBoxIndex(double xmin, double ymin, double zmin,
			double range, int nxbox, int nybox, int nzbox, Sphere sphere) {
		int[] boxIndex = new int[3];
		// Floor of offset over range picks the box, and clamping to [0, n-1] sends coordinates on
		// or past the top edge, or a query outside the grid, into the nearest edge box.
		int i = (int) Math.max(Math.floor((sphere._coordinate[0] - xmin)/range), 0);
		boxIndex[0] = Math.min(i, nxbox-1); 
		int j = (int) Math.max(Math.floor((sphere._coordinate[1] - ymin)/range), 0);
		boxIndex[1] = Math.min(j, nybox-1);
		int l = (int)Math.max(Math.floor((sphere._coordinate[2] - zmin)/range), 0);
		boxIndex[2] = Math.min(l, nzbox-1);
		return boxIndex;
	}

	/**
	 * Demo: seven zero-radius spheres at unit and doubled axis offsets plus (1,1,1) are indexed,
	 * and the origin, which is not indexed, is queried with range 1.99.
	 */
	public static void main(String[] args) {
		double[] c1 = { 0, 0, 0 };
		Sphere s1 = new Sphere(c1, 0);

		double[] c2 = { 1, 0, 0 };
		Sphere s2 = new Sphere(c2, 0);

		double[] c3 = { 0, 1, 0 };
		Sphere s3 = new Sphere(c3, 0);

		double[] c4 = { 0, 0, 1 };
		Sphere s4 = new Sphere(c4, 0);

		double[] c5 = { 2, 0, 0 };
		Sphere s5 = new Sphere(c5, 0);

		double[] c6 = { 0, 2, 0 };
		Sphere s6 = new Sphere(c6, 0);

		double[] c7 = { 0, 0, 2 };
		Sphere s7 = new Sphere(c7, 0);

		double[] c8 = { 1, 1, 1 };
		Sphere s8 = new Sphere(c8, 0);
		

		List spheres = new ArrayList();
		spheres.add(s2);
		spheres.add(s3);
		spheres.add(s4);
		spheres.add(s5);
		spheres.add(s6);
		spheres.add(s7);
		spheres.add(s8);

		RangeNeighborCalculator nCalc = new RangeNeighborCalculator(spheres,
				1.99);
		List neighbors = nCalc.getNeighborSpheres(s1);
		Iterator iter = neighbors.iterator();
		while (iter.hasNext()) {
			Sphere sphere = (Sphere) iter.next();
			System.out.println(sphere.toString());
		}
	}

}
