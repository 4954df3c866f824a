package org.elrotor.shape.dotsurface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.elrotor.compgeom.IcosahedralDot;
import org.elrotor.compgeom.IcosahedralDotBuilder;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.qhull.Point;

/**
 * Class to define surface (representated by a list of surface dots and associated properties) of a collection of
 * spheres.
 */
public class DotSurfaceCalculator {

	/**
	 * Number of boxes along x direction to divide the system.
	 */
	protected int _nxbox;

	/**
	 * Number of boxes along y direction to divide the system.
	 */
	protected int _nybox;

	/**
	 * Number of boxes along z direction to divide the system.
	 */
	protected int _nzbox;

	/**
	 * Maximum boxes in a XY slate.
	 */
	protected int _nxy;

	/**
	 * Define surface (representated by a list of surface dots) of a collection of spheres.
	 * 
	 * @param spheres
	 *            collection of spheres.
	 * @param density
	 *            density of surface dots on each sphere.
	 * @return map with key being the sphere and the value being the associated dot surface.
	 * 
	 * @see IcosahedralDotBuilder
	 */
	public Map getSphereSurfaceProperties(Vector spheres, int density) {
		return getSphereSurfaceProperties(spheres, null, density);
	}

	/**
	 * Define surface (representated by a list of surface dots) of a collection of spheres.
	 * 
	 * @param spheres
	 *            collection of spheres.
	 * @param siteSpheres
	 *            subset of sphere collection for which the surface will be calculated, or null for all spheres.
	 * @param density
	 *            density of surface dots on each sphere.
	 * @return map with key being the sphere and the value being the associated dot surface.
	 * 
	 * @see IcosahedralDotBuilder
	 */
	public Map getSphereSurfaceProperties(Vector spheres, Vector siteSpheres, int density) {
		IcosahedralDot unitSphereTess = null;
		IcosahedralDotBuilder ustBuilder = new IcosahedralDotBuilder();
		// The builder picks the tessellation type from the requested density before building it.
		int distribution = IcosahedralDotBuilder.getIcosahedralType(density);
		unitSphereTess = ustBuilder.build(density, distribution);

		// One unit tessellation is shared by every sphere, so all spheres get the same dot
		// directions.
		return getSphereSurfaceProperties(spheres, siteSpheres, unitSphereTess);
	}

	/**
	 * Define surface (representated by a list of surface dots) of a collection of spheres.
	 * 
	 * @param spheres
	 *            collection of spheres.
	 * @param siteSpheres
	 *            subset of sphere collection for which the surface will be calculated, or null for all spheres.
	 * @param unitSphereTess
	 *            unit sphere tessellation.
	 * @return map with key being the sphere and the value being the associated dot surface.
	 * 
	 * @see IcosahedralDotBuilder
	 */
	public Map getSphereSurfaceProperties(Vector spheres, Vector siteSpheres, IcosahedralDot unitSphereTess) {
		// Parse the input and sort the sphere into cubic boxes
		Map cubicSphereMap = getCubicSphereMap(spheres);

		// For each sphere, find out its neighbor to consider
		// and map each surface spot onto unit sphere.
		Map sphereSurfProps = new HashMap();
		// Walks every box in the same x-fastest order used to build the map keys in
		// getCubicSphereMap.
		for (int iz = 0; iz < this._nzbox; iz++) {
			// Offset of the z-slab, using _nxy set by getCubicSphereMap above; that call must come
			// first.
			int iii = iz * this._nxy;
			// Neighbor range is this box and its two adjacent boxes, clamped to the grid; the end
			// bound is exclusive.
			int izs = Math.max(iz - 1, 0);
			int ize = Math.min(iz + 2, this._nzbox);
			for (int iy = 0; iy < this._nybox; iy++) {
				int ii = iy * this._nxbox + iii;
				int iys = Math.max(iy - 1, 0);
				int iye = Math.min(iy + 2, this._nybox);
				for (int ix = 0; ix < this._nxbox; ix++) {
					int i = ii + ix;
					int ixs = Math.max(ix - 1, 0);
					int ixe = Math.min(ix + 2, this._nxbox);

					// Empty boxes have no map entry and are skipped.
					List currSpheres = (List) cubicSphereMap.get(new Integer(i));
					if (currSpheres != null) {
						// Boxes are at least twice the largest radius wide, so any sphere that can
						// overlap one in this box lies in the 3x3x3 block.
						List neighborSpheres = getNeighborSpheres(cubicSphereMap, izs, ize, iys, iye, ixs, ixe);

						for (Iterator currSphereIter = currSpheres.iterator(); currSphereIter.hasNext();) {
							Sphere currSphere = (Sphere) currSphereIter.next();
							// Vector.contains uses equals, so siteSpheres must hold the same
							// Sphere instances or equal ones.
							if (siteSpheres == null || siteSpheres.contains(currSphere)) {
								DotSurface sphereSurfProp = getSphereSurfaceProperty(unitSphereTess, neighborSpheres,
										currSphere);
								sphereSurfProps.put(currSphere, sphereSurfProp);
							}
						}
					}
				}
			}
		}

		return sphereSurfProps;
	}

	/**
	 * Calculates the surface property for the input sphere, after some neighbor spheres are removed (because they do
	 * not intersect with it).
	 * 
	 * @param unitSphereTess
	 *            unit sphere tessellation.
	 * @param neighborSpheres
	 *            neighbor spheres.
	 * @param currSphere
	 *            input sphere.
	 * @return surface properties on the input sphere.
	 */
	private DotSurface getSphereSurfaceProperty(IcosahedralDot unitSphereTess, List neighborSpheres,
			Sphere currSphere) {
		// Calculate each surface spot around a Sphere currSphere
		// Extract unit sphere spot coordinates
		double xus[] = unitSphereTess.getXus();
		int numDot = unitSphereTess.getNumDot();
		// Each dot stands for an equal share of the unit sphere area, e.g. 100 dots give 4*pi/100,
		// about 0.1257.
		double fareap = 4.0 * Math.PI / (double) numDot;

		// remove neighbor spheres that do not generate an overlap.
		List wknb = getWorkingNeighborSpheres(neighborSpheres, currSphere);

		// Consider disconnected surface spots
		int wkdot[] = new int[numDot];
		// Count of dots not buried by any neighbor.
		int i_ac = 0;
		if (wknb.size() > 0) {

			// loop over each surface spot.
			for (int l = 0; l < numDot; l++) {

				// loop over each working neighbor sphere
				boolean occluded = false;
				for (Iterator sIter = wknb.iterator(); sIter.hasNext();) {
					Sphere sphere = (Sphere) sIter.next();

					// Calculate distance from current Sphere
					// center to each neighbor Sphere center Project on unit
					// vector
					if (sphere._coordinate[0] * xus[3 * l] + sphere._coordinate[1] * xus[3 * l + 1] + sphere._coordinate[2]
							* xus[3 * l + 2] > sphere._radius) {

						// Occluded
						occluded = true;
						break;
					}
				}

				if (!occluded) {
					i_ac++;
					wkdot[l] = 1;
				}
			}
		} else {
			// With no overlapping neighbor every dot is exposed, so the area is the full sphere
			// area.
			i_ac = numDot;
			for (int l = 0; l < numDot; l++) {
				wkdot[l] = 1;
			}
		}

		// Calculate total area of current Sphere
		double ai = currSphere.getRadius();
		// Example: radius 1.8 with 60 of 100 dots exposed gives 1.8*1.8*0.1257*60, about 24.4.
		double surfArea = ai * ai * fareap * i_ac;

		// generate the final result
		List dots = new ArrayList();
		for (int l = 0; l < numDot; l++) {
			if (wkdot[l] != 0) {
				// surface dot position on the current Sphere
				double coor[] = new double[3];
				// Dots are placed on the sphere of the current radius, scaled from the unit
				// direction and shifted to its center.
				coor[0] = ai * xus[3 * l] + currSphere._coordinate[0];
				coor[1] = ai * xus[1 + 3 * l] + currSphere._coordinate[1];
				coor[2] = ai * xus[2 + 3 * l] + currSphere._coordinate[2];

				// The normal is the unit direction itself, so each dot points straight out from
				// its sphere center.
				double[] normal = new double[3];
				normal[0] = xus[3 * l];
				normal[1] = xus[3 * l + 1];
				normal[2] = xus[3 * l + 2];

				Point dot = new Point(3, coor);
				dot.setNormal(normal);
				dots.add(dot);
			}
		}

		DotSurface surfProp = new DotSurface();
		surfProp.setSurfArea(surfArea);
		surfProp.setSurfDots(dots);

		return surfProp;
	}

	/**
	 * Remove certain neighbor spheres to come up with a "working" neighbor list.
	 * 
	 * @param neighborSpheres
	 *            neighbor sphere list.
	 * @param currSphere
	 *            input sphere.
	 * @return list of spheres that are (partly) within the distance range that has an overlap with the input sphere.
	 */
	private List getWorkingNeighborSpheres(List neighborSpheres, Sphere currSphere) {

		double ai = currSphere.getRadius();
		double aisq = ai * ai;
		double xi = currSphere._coordinate[0];
		double yi = currSphere._coordinate[1];
		double zi = currSphere._coordinate[2];

		List wknb = new ArrayList();
		for (int j = 0; j < neighborSpheres.size(); j++) {
			Sphere neighborSphere = (Sphere) neighborSpheres.get(j);
			// ignore self
			if (currSphere == neighborSphere) {
				continue;
			}

			double aj = neighborSphere.getRadius();
			double ajsq = aj * aj;

			// Calculate distance current Sphere center to every
			// neighbor Sphere center
			double dx = neighborSphere._coordinate[0] - xi;
			double dy = neighborSphere._coordinate[1] - yi;
			double dz = neighborSphere._coordinate[2] - zi;
			double dd = dx * dx + dy * dy + dz * dz;

			// If the range not overlap, pick next one
			double as = ai + aj;
			// Spheres whose centers are farther apart than the sum of radii cannot hide any dot;
			// squared values avoid a square root.
			if (dd > as * as) {
				continue;
			}

			// save working Sphere
			// center at origin
			// center coordinate of working Sphere are loaded
			double coor[] = new double[3];
			// The neighbor center is stored relative to the current sphere, matching the unit dot
			// directions used in the test.
			coor[0] = dx;
			coor[1] = dy;
			coor[2] = dz;

			// New radius of working Sphere
			Sphere ctnb = new Sphere();
			ctnb._coordinate = coor;
			// Distance along the center line, times the center distance, to the plane where the
			// two spheres meet. Example: ai=2, aj=2, d=3 gives (9+4-4)/4=2.25, i.e. 0.75*3.
			ctnb._radius = (dd + aisq - ajsq) / (2.0 * ai);

			wknb.add(ctnb);

		}

		return wknb;
	}

	/**
	 * Retrieves neighbor spheres
	 * 
	 * @param cubicSphereMap
	 * @param izs
	 * @param ize
	 * @param iys
	 * @param iye
	 * @param ixs
	 * @param ixe
	 * @return list of neighbor spheres
	 */
	private List getNeighborSpheres(Map cubicSphereMap, int izs, int ize, int iys, int iye, int ixs, int ixe) {
		// Sphere lists of all boxes in the given half-open ranges, including the center box.
		List neighborSpheres = new ArrayList();
		for (int jz = izs; jz < ize; jz++) {
			int jjj = jz * this._nxy;
			for (int jy = iys; jy < iye; jy++) {
				int jj = jy * this._nxbox + jjj;
				for (int jx = ixs; jx < ixe; jx++) {
					int j = jj + jx;

					List cubicSpheres = (List) cubicSphereMap.get(new Integer(j));
					if (cubicSpheres != null) {
						neighborSpheres.addAll(cubicSpheres);
					}
				}
			}
		}

		return neighborSpheres;
	}

	/**
	 * Sort sphere collection into 3D cubic boxes.
	 * 
	 * @param spheres
	 *            sphere collection.
	 * @return sorted results packed into a cubic sphere map, where key is the integer cube number (cube number is
	 *         counted by integer 0, 1, 2, 3 ... along x direction then y direction then z direction. Basically, its
	 *         data structure is similar to 3D FORTRAN array that assumes the first index to run over fastest.) and
	 *         value is sphere collection in that cube.
	 */
	public Map getCubicSphereMap(Vector spheres) {
		Map cubicSphereMap = new HashMap();

		// Spliting the system region into boxes of (2 * maxRad)
		// 2 * Max rad
		// Edge of region
		Sphere firstSphere = (Sphere) spheres.get(0);
		double xmin = firstSphere._coordinate[0];
		double xmax = xmin;
		// The sums start from the first sphere, so the loop begins at index 1 and the average
		// covers all spheres.
		double xs = xmin;
		double ymin = firstSphere._coordinate[1];
		double ymax = ymin;
		double ys = ymin;
		double zmin = firstSphere._coordinate[2];
		double zmax = zmin;
		double zs = zmin;
		double ra2max = firstSphere.getRadius();
		int numSphere = spheres.size();
		for (int iat = 1; iat < numSphere; iat++) {
			Sphere sphere = (Sphere) spheres.get(iat);
			xmin = Math.min(xmin, sphere._coordinate[0]);
			xmax = Math.max(xmax, sphere._coordinate[0]);
			ymin = Math.min(ymin, sphere._coordinate[1]);
			ymax = Math.max(ymax, sphere._coordinate[1]);
			zmin = Math.min(zmin, sphere._coordinate[2]);
			zmax = Math.max(zmax, sphere._coordinate[2]);
			xs = xs + sphere._coordinate[0];
			ys = ys + sphere._coordinate[1];
			zs = zs + sphere._coordinate[2];

			ra2max = Math.max(ra2max, sphere.getRadius());
		}

		// Set Center of Geometry to be the average of all the atoms
		xs = xs / numSphere;
		ys = ys / numSphere;
		zs = zs / numSphere;

		// Get box size (2x of the hightest radius)
		ra2max = ra2max * 2.0;

		// x direction
		double d = xmax - xmin;
		// At least one box per axis, so a flat or single-point spread still yields a valid grid.
		this._nxbox = (int) Math.max(Math.ceil(d / ra2max), 1);
		// Center the box grid on the region
		d = (double) this._nxbox * ra2max - d;
		d = d / 2.0;
		xmin -= d;
		xmax += d;

		// y direction
		d = ymax - ymin;
		this._nybox = (int) Math.max(Math.ceil(d / ra2max), 1);
		// Center the box grid on the region
		d = (double) this._nybox * ra2max - d;
		d = d / 2.0;
		ymin -= d;
		ymax += d;

		// z direction
		d = zmax - zmin;
		this._nzbox = (int) Math.max(Math.ceil(d / ra2max), 1);
		// Center the box grid on the region
		d = (double) this._nzbox * ra2max - d;
		d = d / 2.0;
		zmin -= d;
		zmax += d;

		// Maximum boxes in one slate
		this._nxy = this._nxbox * this._nybox;

		// Sort spheres into each box
		for (int iat = 0; iat < numSphere; iat++) {
			Sphere sphere = (Sphere) spheres.get(iat);

			// Indices are clamped to the grid so rounding at the edges cannot give an out-of-range
			// box.
			int i = (int) Math.max(Math.floor((sphere._coordinate[0] - xmin) / ra2max), 0);
			i = Math.min(i, this._nxbox - 1);
			int j = (int) Math.max(Math.floor((sphere._coordinate[1] - ymin) / ra2max), 0);
			j = Math.min(j, this._nybox - 1);
			int l = (int) Math.max(Math.floor((sphere._coordinate[2] - zmin) / ra2max), 0);
			l = Math.min(l, this._nzbox - 1);

			// Note that the box index starts from ZERO
			Integer key = new Integer(i + j * this._nxbox + l * this._nxy);
			List cubicSpheres = (List) cubicSphereMap.get(key);
			if (cubicSpheres == null) {
				cubicSpheres = new ArrayList();
			}
			cubicSpheres.add(sphere);
			cubicSphereMap.put(key, cubicSpheres);
		}
		return cubicSphereMap;
	}

	public static void main(String[] args) {

	}
}
