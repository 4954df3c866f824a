/*
 * Static helpers for 3D geometry on coordinate arrays and spheres: distances, segment–sphere
 * intersection, line-of-sight tests, dihedral angles, planes, enclosing and circumscribed spheres,
 * and containment tests against Delaunay facets and a hull. No state is kept between calls;
 * methods build on one another. Visibility relies on the segment test, which solves a quadratic
 * through quadraticEquationSolution. Hull containment scans facets with insideFacet, which
 * compares determinant signs. minDistanceToHull combines threePointsPlane with
 * pointTo3DPlaneDistance.
 */
package org.elrotor.compgeom;

import Jama.Matrix;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.qhull.DelaunayTriangulation;
import org.elrotor.compgeom.qhull.Facet;
import org.elrotor.compgeom.qhull.Ridge;

public class GeometryUtil {

	/**
	 * Calculate distance between two coordinates.
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static double distance(double[] c1, double[] c2) {
		// Expands |c1-c2|^2 as |c1|^2 + |c2|^2 - 2 c1·c2; e.g. c1=(1,0,0), c2=(0,1,0) gives 1+1-0
		// = 2 and a result of sqrt(2). The loops run over c1.length, so c2 must be at least as
		// long as c1.
		double d = 0;
		int i = 0;
		
		for (i=0; i<c1.length; i++) {
			d += c1[i]*c1[i];
			d += c2[i]*c2[i];
		}
		
		for (i=0; i<c1.length; i++) {
			d -= 2*c1[i]*c2[i];
		}
		
		// The expanded form can round to a tiny negative value for nearly equal points, so it is
		// clamped to zero to keep Math.sqrt from returning NaN.
		if (d < 0.0) {
			d = 0.0;
		}
		
		return Math.sqrt(d);
	}
	
	/**
	 * Calculate distance between two atoms.
	 * @param a1
	 * @param a2
	 * @return
	 */
	public static double distance(Sphere a1, Sphere a2) {
		double[] coor1 = a1.getCoordinate();
		double[] coor2 = a2.getCoordinate();
		return distance(coor1, coor2);
	}
	
	/**
	 * Average of the sphere centers.
	 * @param spheres
	 * @return
	 */
	public static double[] centerOfMass(Collection spheres) {
		// Only the first three coordinates are summed. An empty collection divides 0.0 by 0 and
		// yields NaN in every component.
		double x = 0.0, y = 0.0, z = 0.0;
		Sphere atom;
		double[] coor;
		
		Iterator iter = spheres.iterator();
		while (iter.hasNext()) {
			atom = (Sphere)iter.next();
			coor = atom.getCoordinate();
			x += coor[0];
			y += coor[1];
			z += coor[2];
		}
		
		double[] cmass = new double[3];
		cmass[0] = x / spheres.size();
		cmass[1] = y / spheres.size();
		cmass[2] = z / spheres.size();
		
		return cmass;
	}

	/**
	 * Whether the segment from center to round is blocked by none of the
	 * spheres closer than range to center.
	 * @param center
	 * @param round
	 * @param spheres
	 * @param range
	 * @return
	 */
	public static boolean isVisible(Sphere center, Sphere round,
		List spheres, double range) {
		int count = 0;
		Sphere neighbor;
		double centerdist;
		
		Iterator iter = spheres.iterator();
		while (iter.hasNext()) {
			neighbor = (Sphere)iter.next();
			centerdist = distance(center, neighbor);
			// Only neighbours whose centres lie strictly closer than range to center are tested.
			// The first one whose sphere the segment crosses makes the method return false, so the
			// result depends only on whether any such neighbour exists.
			if (centerdist < range) {
				boolean inter = isSegmentSphereIntersection(
					center, round, neighbor);
				if (inter) {
					count ++;
				}
			}
			
			if (count > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the segment between a1 and a2 intersects the sphere another.
	 * @param a1
	 * @param a2
	 * @param another
	 * @return
	 */
	public static boolean isSegmentSphereIntersection(
		Sphere a1, Sphere a2, Sphere another) {
		double[] c1 = a1.getCoordinate();
		double[] c2 = a2.getCoordinate();
		double[] ca = another.getCoordinate();
		double r = another.getRadius();
		
		boolean inter = false;
		
		// Substituting c1 + t*(c2-c1) into |x - ca|^2 = r^2 gives a*t^2 + b*t + c = 0. Here a =
		// |c2-c1|^2, b = 2 (c2-c1)·(c1-ca) and c = |c1-ca|^2 - r^2, with c written out in expanded
		// form. Example: c1=(0,0,0), c2=(4,0,0), ca=(2,0,0), r=1 gives a=16, b=-16, c=3, roots
		// 0.75 and 0.25.
		double a = (c1[0]-c2[0])*(c1[0]-c2[0])
			+ (c1[1]-c2[1])*(c1[1]-c2[1])
			+ (c1[2]-c2[2])*(c1[2]-c2[2]);
		double b = 2*((c2[0]-c1[0])*(c1[0]-ca[0])
			+ (c2[1]-c1[1])*(c1[1]-ca[1])
			+ (c2[2]-c1[2])*(c1[2]-ca[2]));
		double c = ca[0]*ca[0] + ca[1]*ca[1] + ca[2]*ca[2] +
			c1[0]*c1[0] + c1[1]*c1[1] + c1[2]*c1[2] -
			2*(ca[0]*c1[0] + ca[1]*c1[1] + ca[2]*c1[2]) - r*r;
		
		double[] root = quadraticEquationSolution(a, b, c);
		
		// Zero real roots means the line through the endpoints misses the sphere entirely.
		if (root[0] == 0) {
			inter = false;
		} else {
			// The line is parametrised as c1 + t*(c2-c1), matching the direction the quadratic
			// was solved for.
			double rx1 = c1[0] + root[1] * (c2[0]-c1[0]);
			double rx2 = c1[0] + root[2] * (c2[0]-c1[0]);
			double ry1 = c1[1] + root[1] * (c2[1]-c1[1]);
			double ry2 = c1[1] + root[2] * (c2[1]-c1[1]);
			double rz1 = c1[2] + root[1] * (c2[2]-c1[2]);
			double rz2 = c1[2] + root[2] * (c2[2]-c1[2]);
			
			// The first axis on which the endpoints differ is used to check that both intersection
			// points lie between them, so true needs the whole chord inside the segment. In the
			// example, rx1=3 and rx2=1 both fall within [0,4], giving true. When c1 equals c2, no
			// branch applies and the result stays false.
			if (c1[0] < c2[0]) {
				if (rx1>=c1[0] && rx1<=c2[0] && rx2>=c1[0] && rx2<=c2[0]) {
					inter = true;
				} else {
					inter = false;
				}
			} else if (c1[0] > c2[0]) {
				if (rx1>=c2[0] && rx1<=c1[0] && rx2>=c2[0] && rx2<=c1[0]) {
					inter = true;
				} else {
					inter = false;
				}
			} else if (c1[1] < c2[1]) {
				if (ry1>=c1[1] && ry1<=c2[1] && ry2>=c1[1] && ry2<=c2[1]) {
					inter = true;
				} else {
					inter = false;
				}
			} else if (c1[1] > c2[1]) {
				if (ry1>=c2[1] && ry1<=c1[1] && ry2>=c2[1] && ry2<=c1[1]) {
					inter = true;
				} else {
					inter = false;
				}
			} else if (c1[2] < c2[2]) {
				if (rz1>=c1[2] && rz1<=c2[2] && rz2>=c1[2] && rz2<=c2[2]) {
					inter = true;
				} else {
					inter = false;
				}
			} else if (c1[2] > c2[2]) {
				if (rz1>=c2[2] && rz1<=c1[2] && rz2>=c2[2] && rz2<=c1[2]) {
					inter = true;
				} else {
					inter = false;
				}
			}
		}
		
		return inter;
	}

	/**
	 * Whether two spheres are inside with each other.
	 * @param a1
	 * @param a2
	 * @return boolean
	 */
	public static boolean isWithinSpheres(Sphere a1, Sphere a2) {
		// True when the centre distance is at most the larger radius, i.e. the centre of one
		// sphere lies inside or on the larger sphere. Radii 1 and 3 at distance 2.5 give true; at
		// distance 3.5 they give false.
		double dist = distance(a1, a2);
		double r2 = Math.max(a1.getRadius(), a2.getRadius());
		if (dist > r2) {
			return false;
		}
		return true;
	}

	/**
	 * Whether two spheres touch or overlap.
	 * @param a1 Sphere
	 * @param a2 Sphere
	 * @return boolean
	 */ 
	public static boolean isTouchedSpheres(Sphere a1, Sphere a2) {
		// Equality counts as touching. Radii 1 and 2 with centres exactly 3 apart return true.
		double dist = distance(a1, a2);
		double r2 = a1.getRadius() + a2.getRadius();
		if (dist > r2) {
			return false;
		}
		return true;
	}

	/**
	 * Solves a*x^2 + b*x + c = 0; root[0] holds the number of real
	 * solutions, root[1] and root[2] the solutions.
	 * @param a
	 * @param b
	 * @param c
	 * @return
	 */ 
	public static double[] quadraticEquationSolution(double a, double b, double c) {
		double[] root = new double[3]; 
		// Tangency (one root) is reported only when the discriminant is exactly zero. If w is NaN,
		// no branch runs and root stays {0,0,0}, which callers read as no solution.
		double w = b*b - 4*a*c;
		if (w < 0) {
			// no solution
			root[0] = 0;
			root[1] = Double.NaN;
			root[2] = Double.NaN;
		} else if (w == 0) {
			// one solution
			root[0] = 1;
			root[1] = -b/a/2;
			root[2] = root[1]; 
		} else if (w > 0) {
			// two solutions
			root[0] = 2;
			// The '+' root goes in root[1]; with a > 0 it is the larger one. The divisions by a
			// assume a is nonzero.
			root[1] = (-b + Math.sqrt(w)) / a / 2;
			root[2] = (-b - Math.sqrt(w)) / a / 2;
		}
		return root; 
	}
	
	public static double dihedralAngle(
		Vector3d v1, Vector3d v2, Vector3d v3, Vector3d v4) {
		// Mu and Mv are the normals of the planes (v1,v2,v3) and (v1,v2,v4), built from cross
		// products of differences from v1 and v2. The angle between them, divided by pi, lies in
		// [0,1]. Example: v1=(0,0,0), v2=(1,0,0), v3=(0,1,0), v4=(0,0,1) gives Mu=(0,0,1),
		// Mv=(0,-1,0), dot 0 and a result of 0.5.
		Vector3d Mu = new Vector3d();
		Vector3d Mv = new Vector3d();
		Vector3d diff1 = new Vector3d();
		diff1.sub(v3, v1);
		Vector3d diff2 = new Vector3d();
		diff2.sub(v3, v2);
		Vector3d diff3 = new Vector3d();
		diff3.sub(v4, v1);
		Vector3d diff4 = new Vector3d();
		diff4.sub(v4, v2);
		Mu.cross(diff1, diff2);
		Mv.cross(diff3, diff4);
		Mu.normalize();
		Mv.normalize();
		double angle = Math.acos(Mu.dot(Mv)) / Math.PI;
		return angle;
	}

	/**
	 * Dihedral angle around the edge v1-v2, as a fraction of pi.
	 * @param v1
	 * @param v2
	 * @param v3
	 * @param v4
	 * @return
	 */
	public static double dihedralAngle(
		double[] v1, double[] v2, double[] v3, double[] v4) {
		// Same computation as the Vector3d overload, reading the first three entries of each
		// array.
		Vector3d Mu = new Vector3d();
		Vector3d Mv = new Vector3d();
		Vector3d diff1 = new Vector3d(
			v3[0]-v1[0], v3[1]-v1[1], v3[2]-v1[2]);
		Vector3d diff2 = new Vector3d(
			v3[0]-v2[0], v3[1]-v2[1], v3[2]-v2[2]);
		Vector3d diff3 = new Vector3d(
			v4[0]-v1[0], v4[1]-v1[1], v4[2]-v1[2]);
		Vector3d diff4 = new Vector3d(
			v4[0]-v2[0], v4[1]-v2[1], v4[2]-v2[2]);
		Mu.cross(diff1, diff2);
		Mv.cross(diff3, diff4);
		Mu.normalize();
		Mv.normalize();
		double angle = Math.acos(Mu.dot(Mv)) / Math.PI;
		return angle;
	}
	
	public static Sphere geometryCenter(double[][] p) {
		// Averages the rows componentwise over the length of p[0]. p must be non-empty, and every
		// row at least that long. Only the coordinate field of the returned sphere is set.
		double[] coor = new double[p[0].length];
		int i,j;
		for (i=0; i<p.length; i++) {
			for (j=0; j<coor.length; j++) {
				coor[j] += p[i][j];
			}
		}
		for (j=0; j<coor.length; j++) {
			coor[j] /= p.length;
		}
		Sphere sphere = new Sphere();
		sphere._coordinate = coor;
		return sphere;
	}

	/**
	 * Dot product of two vectors.
	 * @param v1
	 * @param v2
	 * @param dim
	 * @return double
	 */ 
	public static double dotProduct(double[] v1, double[] v2, int dim) {
		double dot = 0.0;
		
		// A null vector yields 0.0 rather than an exception. Otherwise the first dim components
		// are multiplied pairwise.
		if (v1 == null || v2 == null) {
			return dot;
		}
		
		int i = 0;
		for (i=0; i<dim; i++) {
			dot += v1[i] * v2[i];
		}
		return dot;
	}

	/**
	 * Calculate distance from a point to a 3D plane
	 * @param point
	 * @param plane
	 * @return double
	 */ 
	public static double pointTo3DPlaneDistance(
		double[] point, double[] plane) {
		// plane holds (A,B,C,D) of Ax+By+Cz+D=0, and the result is |A x + B y + C z + D| /
		// sqrt(A^2+B^2+C^2). Example: plane (0,0,1,-2) and point (5,5,5) give |5-2|/1 = 3.
		double a = plane[3];
		int i=0;
		for (i=0; i<3; i++) {
			a += point[i] * plane[i];
		}
		double b = 0.0;
		for (i=0; i<3; i++) {
			b += plane[i]*plane[i];
		}
		b = Math.sqrt(b);
		return Math.abs(a / b);
	}
	
	public static double[] threePointsPlane(
		double[] p1, double[] p2, double[] p3) {
		
		// Each of d1, d2 and d3 replaces one coordinate column with ones. These cofactor
		// determinants equal the components of (p2-p1)×(p3-p1), and -d equals -n·p1, so the plane
		// passes through all three points. Example: (1,0,0), (0,1,0), (0,0,1) give (1,1,1,-1),
		// i.e. x+y+z-1=0. Collinear points give all-zero coefficients.
		double[] plane = new double[4];
		
		double[][] A1 = new double[3][3];
		
		double[][] A2 = new double[3][3];
		
		double[][] A3 = new double[3][3];
		
		double[][] A = new double[3][3];
		
		{	
			A1[0][0] = 1.0;
			A1[0][1] = p1[1];
			A1[0][2] = p1[2];
			
			A1[1][0] = 1.0;
			A1[1][1] = p2[1];
			A1[1][2] = p2[2];
			
			A1[2][0] = 1.0;
			A1[2][1] = p3[1];
			A1[2][2] = p3[2];
			
			A2[0][0] = p1[0];
			A2[0][1] = 1.0;
			A2[0][2] = p1[2];
			
			A2[1][0] = p2[0];
			A2[1][1] = 1.0;
			A2[1][2] = p2[2];
			
			A2[2][0] = p3[0];
			A2[2][1] = 1.0;
			A2[2][2] = p3[2];
			
			A3[0][0] = p1[0];
			A3[0][1] = p1[1];
			A3[0][2] = 1.0;
			
			A3[1][0] = p2[0];
			A3[1][1] = p2[1];
			A3[1][2] = 1.0;
			
			A3[2][0] = p3[0];
			A3[2][1] = p3[1];
			A3[2][2] = 1.0;
			
			A[0][0] = p1[0];
			A[0][1] = p1[1];
			A[0][2] = p1[2];
			
			A[1][0] = p2[0];
			A[1][1] = p2[1];
			A[1][2] = p2[2];
			
			A[2][0] = p3[0];
			A[2][1] = p3[1];
			A[2][2] = p3[2];
		}
		
		Matrix M1 = new Matrix(A1);
		double d1 = M1.det();
		
		Matrix M2 = new Matrix(A2);
		double d2 = M2.det();
		
		Matrix M3 = new Matrix(A3);
		double d3 = M3.det();
		
		Matrix M = new Matrix(A);
		double d = M.det();
		
		{
			plane[0] = d1;
			plane[1] = d2;
			plane[2] = d3;
			plane[3] = -d;
		}
		
		return plane;
	}
	
	public static Sphere weightedCenterSphere(List spheres) {
		Sphere sphere;
		double maxDist;
		double dist;
		double[] coor;
		
		// The centre is the plain centroid of the sphere centres, and the radius is the largest
		// centre-to-centroid distance. Sphere radii are not used. An empty list leaves a NaN
		// centre and radius -1.0.
		double[] weightedCenter = new double[3];
		
		Iterator iter = spheres.iterator();
		while (iter.hasNext()) {
			sphere = (Sphere)iter.next();
			coor = sphere.getCoordinate();
			for (int i=0; i<3; i++) {
				weightedCenter[i] += coor[i];
			}
		}
		for (int i=0; i<3; i++) {
			weightedCenter[i] /= (double)spheres.size();
		}
		
		maxDist = -1.0;
		iter = spheres.iterator();
		while (iter.hasNext()) {
			sphere = (Sphere)iter.next();
			coor = sphere.getCoordinate();
			dist = distance(sphere.getCoordinate(), weightedCenter);
			if (dist > maxDist) maxDist = dist;
		}
		
		sphere = new Sphere(weightedCenter, maxDist);
		return sphere;
	}

	public static Sphere weightedCenterSphere(
		double[] p1, double[] p2, double[] p3, double[] p4) {
		Sphere sphere;
		double maxDist;
		
		// Centroid of the four points, with radius equal to the distance to the farthest one, so
		// all four lie on or inside the sphere. It is generally not the smallest such sphere.
		double[] weightedCenter = new double[3];
		
		for (int i=0; i<3; i++) {
			weightedCenter[i] = (p1[i]+p2[i]+p3[i]+p4[i]) / 4.0;
		}
		
		double[] dists = new double[4];
		dists[0] = distance(weightedCenter, p1);
		dists[1] = distance(weightedCenter, p2);
		dists[2] = distance(weightedCenter, p3);
		dists[3] = distance(weightedCenter, p4);
		
		maxDist = -1.0;
		for (int i=0; i<4; i++) {
			if (dists[i] > maxDist) maxDist = dists[i];
		}
		
		sphere = new Sphere(weightedCenter, maxDist);
		return sphere;
	}
	
	/**
	 * Calculate the circumscribed sphere of a tetrahedron.
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @return Sphere
	 */ 
	public static Sphere circumscribedSphere(
		double[] p1, double[] p2, double[] p3, double[] p4)
		throws Exception {
		// Determinant form of the sphere through four points. M1_1 is [x y z 1], which is zero
		// when the points are coplanar. M1_2, M1_3 and M1_4 replace one coordinate column with
		// x^2+y^2+z^2 and drop it from the rest. M1_5 is [|p|^2 x y z].
		double[][] M1_1 = new double[4][4];
		
		double[][] M1_2 = new double[4][4];
		
		double[][] M1_3 = new double[4][4];
		
		double[][] M1_4 = new double[4][4];
		
		double[][] M1_5 = new double[4][4];
		
		{
			M1_1[0][0] = p1[0];
			M1_1[0][1] = p1[1];
			M1_1[0][2] = p1[2];
			M1_1[0][3] = 1.0;
			
			M1_1[1][0] = p2[0];
			M1_1[1][1] = p2[1];
			M1_1[1][2] = p2[2];
			M1_1[1][3] = 1.0;
			
			M1_1[2][0] = p3[0];
			M1_1[2][1] = p3[1];
			M1_1[2][2] = p3[2];
			M1_1[2][3] = 1.0;
			
			M1_1[3][0] = p4[0];
			M1_1[3][1] = p4[1];
			M1_1[3][2] = p4[2];
			M1_1[3][3] = 1.0;
			
			
			M1_2[0][0] = p1[0]*p1[0] + p1[1]*p1[1] + p1[2]*p1[2];
			M1_2[0][1] = p1[1];
			M1_2[0][2] = p1[2];
			M1_2[0][3] = 1.0;
			
			M1_2[1][0] = p2[0]*p2[0] + p2[1]*p2[1] + p2[2]*p2[2];
			M1_2[1][1] = p2[1];
			M1_2[1][2] = p2[2];
			M1_2[1][3] = 1.0;
			
			M1_2[2][0] = p3[0]*p3[0] + p3[1]*p3[1] + p3[2]*p3[2];
			M1_2[2][1] = p3[1];
			M1_2[2][2] = p3[2];
			M1_2[2][3] = 1.0;
			
			M1_2[3][0] = p4[0]*p4[0] + p4[1]*p4[1] + p4[2]*p4[2];
			M1_2[3][1] = p4[1];
			M1_2[3][2] = p4[2];
			M1_2[3][3] = 1.0;
			
			
			M1_3[0][0] = p1[0]*p1[0] + p1[1]*p1[1] + p1[2]*p1[2];
			M1_3[0][1] = p1[0];
			M1_3[0][2] = p1[2];
			M1_3[0][3] = 1.0;
			
			M1_3[1][0] = p2[0]*p2[0] + p2[1]*p2[1] + p2[2]*p2[2];
			M1_3[1][1] = p2[0];
			M1_3[1][2] = p2[2];
			M1_3[1][3] = 1.0;
			
			M1_3[2][0] = p3[0]*p3[0] + p3[1]*p3[1] + p3[2]*p3[2];
			M1_3[2][1] = p3[0];
			M1_3[2][2] = p3[2];
			M1_3[2][3] = 1.0;
			
			M1_3[3][0] = p4[0]*p4[0] + p4[1]*p4[1] + p4[2]*p4[2];
			M1_3[3][1] = p4[0];
			M1_3[3][2] = p4[2];
			M1_3[3][3] = 1.0;
			
			
			M1_4[0][0] = p1[0]*p1[0] + p1[1]*p1[1] + p1[2]*p1[2];
			M1_4[0][1] = p1[0];
			M1_4[0][2] = p1[1];
			M1_4[0][3] = 1.0;
			
			M1_4[1][0] = p2[0]*p2[0] + p2[1]*p2[1] + p2[2]*p2[2];
			M1_4[1][1] = p2[0];
			M1_4[1][2] = p2[1];
			M1_4[1][3] = 1.0;
			
			M1_4[2][0] = p3[0]*p3[0] + p3[1]*p3[1] + p3[2]*p3[2];
			M1_4[2][1] = p3[0];
			M1_4[2][2] = p3[1];
			M1_4[2][3] = 1.0;
			
			M1_4[3][0] = p4[0]*p4[0] + p4[1]*p4[1] + p4[2]*p4[2];
			M1_4[3][1] = p4[0];
			M1_4[3][2] = p4[1];
			M1_4[3][3] = 1.0;
			
			
			M1_5[0][0] = p1[0]*p1[0] + p1[1]*p1[1] + p1[2]*p1[2];
			M1_5[0][1] = p1[0];
			M1_5[0][2] = p1[1];
			M1_5[0][3] = p1[2];
			
			M1_5[1][0] = p2[0]*p2[0] + p2[1]*p2[1] + p2[2]*p2[2];
			M1_5[1][1] = p2[0];
			M1_5[1][2] = p2[1];
			M1_5[1][3] = p2[2];
			
			M1_5[2][0] = p3[0]*p3[0] + p3[1]*p3[1] + p3[2]*p3[2];
			M1_5[2][1] = p3[0];
			M1_5[2][2] = p3[1];
			M1_5[2][3] = p3[2];
			
			M1_5[3][0] = p4[0]*p4[0] + p4[1]*p4[1] + p4[2]*p4[2];
			M1_5[3][1] = p4[0];
			M1_5[3][2] = p4[1];
			M1_5[3][3] = p4[2];
		}
		
		Matrix m1_1 = new Matrix(M1_1);
		Matrix m1_2 = new Matrix(M1_2);
		Matrix m1_3 = new Matrix(M1_3);
		Matrix m1_4 = new Matrix(M1_4);
		Matrix m1_5 = new Matrix(M1_5);
		double d1_1 = m1_1.det();
		double d1_2 = m1_2.det();
		double d1_3 = m1_3.det();
		double d1_4 = m1_4.det();
		double d1_5 = m1_5.det();
		
		Sphere sphere = new Sphere();
		// A near-zero d1_1 means the four points are coplanar or repeated, and a plain Exception
		// is thrown instead of dividing.
		if (Math.abs(d1_1) < 0.000000000000001) {
			throw new Exception();
		} else {
			double[] coor = new double[3];
			double r;
			
			{
				// The centre is (Dx, -Dy, Dz) / (2*d1_1), and r^2 = |centre|^2 - d1_5/d1_1.
				// Example: (0,0,0), (2,0,0), (0,2,0), (0,0,2) give d1_1=-8, d1_2=-16, d1_3=16,
				// d1_4=-16 and d1_5=0. That yields centre (1,1,1) and r = sqrt(3).
				coor[0] = 0.5 * d1_2/d1_1;
				coor[1] = -0.5 * d1_3/d1_1;
				coor[2] = 0.5 * d1_4/d1_1;
				r = Math.sqrt(coor[0]*coor[0] + coor[1]*coor[1] + 
					coor[2]*coor[2] - d1_5/d1_1);
			}
			
			sphere.setCoordinate(coor);
			sphere._radius = r;
		}
		return sphere;
	}
	
	/**
	 * Convert an array to Vector3d.
	 * @param arr
	 * @return Vector3d
	 */
	public static Vector3d arrToVector3d(double[] arr) {
		// Reads only the first three entries; longer arrays are truncated.
		Vector3d vec = new Vector3d(arr[0], arr[1], arr[2]);
		return vec;
	}
	
	/**
	 * Convert Vector3d to arr.
	 * @param vec
	 * @return double[]
	 */
	public static double[] vector3dToArr(Vector3d vec) {
		double[] arr = new double[3];
		arr[0] = vec.x;
		arr[1] = vec.y;
		arr[2] = vec.z;
		return arr;
	}
	
	/**
	 * Whether a sphere is inside the space of a facet.
	 * @param f
	 * @param sphere
	 * @return boolean
	 */
	public static boolean insideFacet(Facet f, Sphere sphere) {
		// Facet point indices are resolved to coordinates through the facet's triangulation. Each
		// row of fcoords is then replaced by the array getCoordinate returns.
		DelaunayTriangulation dt = f.getDelaunayTriangulation();
		
		/* coordinates */
		int numPoints = f.getPoints().length;
		double[][] fcoords = new double[numPoints][numPoints-1];
		double[] scoords = sphere.getCoordinate();
		int i = 0;
		for (i=0; i<numPoints; i++) {
			fcoords[i] = dt.getPoint(f.getPoint(i)).getCoordinate();
		}
		
		return insideFacet(numPoints, fcoords, scoords);		
	}

	/**
	 * Whether a sphere is inside a facet, by comparing the signs of
	 * determinants with each facet point replaced by the sphere center.
	 * @param numPoints
	 * @param fcoords
	 *            one row per facet point: x y z ...
	 * @param scoords
	 * @return
	 */
	private static boolean insideFacet(int numPoints,
		double[][] fcoords, double[] scoords) {
		{
			// Barycentric sign test. d0 is the determinant of the facet points in homogeneous form
			// [x y z 1]. Each di recomputes it with point i-1 swapped for the sphere centre. The
			// centre is inside or on the boundary exactly when no di has the opposite sign to d0.
			int i=0, j=0;

			/* original facet */
			double[][] arr0 = new double[numPoints][numPoints];
			// Coordinates use numPoints-1 columns, and the fixed replacements below touch rows 0
			// to 3. The test therefore expects numPoints = 4, i.e. a tetrahedron in 3D, with
			// scoords having at least three entries.
			for (i=0; i<numPoints; i++) {
				for (j=0; j<numPoints-1; j++) {
					arr0[i][j] = fcoords[i][j];
				}
				arr0[i][numPoints-1] = 1.0;
			}

			/* replace first point */
			double[][] arr1 = new double[numPoints][numPoints];
			for (i=0; i<numPoints; i++) {
				if (i == 0) {
					for (j=0; j<numPoints-1; j++) {
						arr1[i][j] = scoords[j];
					}
				} else {
					for (j=0; j<numPoints-1; j++) {
						arr1[i][j] = fcoords[i][j];
					}
				}
				arr1[i][numPoints-1] = 1.0;
			}

			/* replace second point */
			double[][] arr2 = new double[numPoints][numPoints];
			for (i=0; i<numPoints; i++) {
				if (i == 1) {
					for (j=0; j<numPoints-1; j++) {
						arr2[i][j] = scoords[j];
					}
				} else {
					for (j=0; j<numPoints-1; j++) {
						arr2[i][j] = fcoords[i][j];
					}
				}
				arr2[i][numPoints-1] = 1.0;
			}

			/* replace third point */
			double[][] arr3 = new double[numPoints][numPoints];
			for (i=0; i<numPoints; i++) {
				if (i == 2) {
					for (j=0; j<numPoints-1; j++) {
						arr3[i][j] = scoords[j];
					}
				} else {
					for (j=0; j<numPoints-1; j++) {
						arr3[i][j] = fcoords[i][j];
					}
				}
				arr3[i][numPoints-1] = 1.0;
			}

			/* replace fourth point */
			double[][] arr4 = new double[numPoints][numPoints];
			for (i=0; i<numPoints; i++) {
				if (i == 3) {
					for (j=0; j<numPoints-1; j++) {
						arr4[i][j] = scoords[j];
					}
				} else {
					for (j=0; j<numPoints-1; j++) {
						arr4[i][j] = fcoords[i][j];
					}
				}
				arr4[i][numPoints-1] = 1.0;
			}

			Matrix m0 = new Matrix(arr0);
			double d0 = m0.det();
			Matrix m1 = new Matrix(arr1);
			double d1 = m1.det();
			Matrix m2 = new Matrix(arr2);
			double d2 = m2.det();
			Matrix m3 = new Matrix(arr3);
			double d3 = m3.det();
			Matrix m4 = new Matrix(arr4);
			double d4 = m4.det();
			
			// Products of zero count as inside, so a centre on a face or vertex returns true. When
			// the four facet points are coplanar, d0 is zero, every product is zero and the result
			// is true.
			if (d0*d1 >= 0 && d0*d2 >= 0 && d0*d3 >= 0 && d0*d4 >= 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Whether a sphere is inside the outer space of a hull.
	 * @param facets
	 * @param sphere
	 * @return Facet
	 */
	public static Facet insideHull(List facets, Sphere sphere) {
		// Returns the first facet in list order that contains the sphere centre, or null if none
		// does. A centre on a face shared by two facets yields whichever comes first.
		Facet facet;
		Iterator iter = facets.iterator();
		while (iter.hasNext()) {
			facet = (Facet)iter.next();
			if (insideFacet(facet, sphere)) {
				return facet;
			}
		}
		return null;
	}
	
	/**
	 * Calculate the minimum distance from a sphere to the hull.
	 * @param dt
	 * @param sphere
	 * @return double
	 */
	public static double minDistanceToHull(DelaunayTriangulation dt,
		Sphere sphere) {
		// Stays Double.MAX_VALUE when no hull ridge has a normal.
		double minDist = Double.MAX_VALUE;
		Ridge ridge;
		double[] c0, c1, c2;
		Vector3d normal;
		
		double[] scoor = sphere.getCoordinate();
		
		Iterator iter = dt.ridgeIterator();
		while (iter.hasNext()) {
			ridge = (Ridge)iter.next();
			// Only the first three points of each ridge are read, defining the plane used for the
			// distance.
			c0 = dt.getPoint(ridge.getPoint(0)).getCoordinate();
			c1 = dt.getPoint(ridge.getPoint(1)).getCoordinate();
			c2 = dt.getPoint(ridge.getPoint(2)).getCoordinate();
			
			if (ridge.isOnHull()) {
				if (ridge.getNormal() != null) {
					normal = arrToVector3d(ridge.getNormal());
					Vector3d orient = new Vector3d(
						(scoor[0]-c0[0]), (scoor[1]-c0[1]),
						(scoor[2]-c0[2]));
					double dot = normal.dot(orient);
					double[] plane = threePointsPlane(c0, c1, c2);
					double dist = pointTo3DPlaneDistance(
						sphere._coordinate, plane);
					// A positive dot product puts the centre on the side the ridge normal points
					// to. The method then returns the negated plane distance at once, without
					// checking the remaining ridges. Otherwise it keeps the smallest distance
					// seen. Distances are to the infinite plane through the ridge, not to the
					// triangle itself.
					if (dot > 0) {
						return -dist;
					} else {
						if (dist < minDist) {
							minDist = dist;
						}
					}
				}
			}
		}
		return minDist;
	}

	public static void main(String[] args) {
		// The unit-corner tetrahedron and a point with all three coordinates sqrt(3)/6 ≈ 0.289
		// (sum ≈ 0.866 < 1). The point lies strictly inside, so every replaced determinant shares
		// d0's sign and "Inside: true" is printed.
		int numPoints = 4;
		double[][] fcoords = {{0,0,1},{1,0,0},{0,1,0},{0,0,0}};
		double[] scoords = {
			Math.sqrt(3)/6, Math.sqrt(3)/6, Math.sqrt(3)/6};
		boolean inside = insideFacet(numPoints, fcoords, scoords);
		System.out.println("Inside: "+inside);
	}
}
