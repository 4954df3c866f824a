/*
 * Static geometry helpers for atoms: distances, conversion of coordinates to vectors, pseudo-atoms
 * placed at the centroid or at the circumscribed-sphere center of four points, and visibility and
 * contact tests. Those tests model each atom as a sphere whose radius is its CPK radius plus
 * SOLVENT_RADIUS.
 */
package org.elrotor.shape.util;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.viewables.AtomRadiusByCpk;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;

public class AtomGeometryUtil {
	public static final AtomRadiusByCpk ATOM_RADIUS = AtomRadiusByCpk.create();
	/**
	 * Added to every CPK radius below, so each atom sphere is 1.4 larger than the bare atom.
	 */
	public static final double SOLVENT_RADIUS = 1.4;
	
	public static double distance(Atom a1, Atom a2)
	{
		double[]coor1 = a1.coordinate;
		double[]coor2 = a2.coordinate;

		return GeometryUtil.distance(coor1, coor2);
	}
	
	/**
	 * The array is the same length and in the same order as the collection, and a null atom leaves
	 * null at its position.
	 */
	public static Vector3d[] getCoordinateArr(Collection atoms)
	{
		Vector3d[] arr = new Vector3d[atoms.size()];
		int i = 0;
		for(Iterator iter = atoms.iterator(); iter.hasNext();) {
			Atom atom = (Atom)iter.next();
			if(atom != null) {
				Vector3d vec = GeometryUtil.arrToVector3d(atom.coordinate);
				arr[i] = vec;
			}
			else arr[i] = null;
		
			i++;
		}
		return arr;
	}
	
	/**
	 * Averages each axis. For example, points (0,0,0), (4,0,0), (0,4,0) and (0,0,4) give (1,1,1).
	 */
	public static Atom tetrahedonCenterAtom(double[] p1, double[] p2, double[] p3, double[] p4)
	{
	
		double[] coor = new double[3];
		coor[0] = (p1[0] + p2[0] + p3[0] + p4[0])/4.0;
		coor[1] = (p1[1] + p2[1] + p3[1] + p4[1])/4.0;
		coor[2] = (p1[2] + p2[2] + p3[2] + p4[2])/4.0;
		return pointAtom(coor);
	}
	
	/**
	 * Fixed compound, element and name labels let the point be written out like an ordinary CA
	 * atom. The coordinate array is stored as given, not copied.
	 */
	private static Atom pointAtom(double[] coor)
	{
		Atom atom = new Atom();
		atom.coordinate = coor;
		atom.compound = "PSEDO";
		atom.element = "C";
		atom.name = "CA";
		return atom;
	}	

	public static Atom fourPointsAtom(double[] p1, double[] p2, double[] p3, double[] p4)
	{
	
		Sphere sphere = null;
		try {
			// Any exception from the sphere computation is rethrown as IllegalArgumentException,
			// with the original as its cause.
			sphere = GeometryUtil.circumscribedSphere(p1, p2, p3, p4);
		} catch(Exception e) {
			throw new IllegalArgumentException("No sphere passes through the four points", e);
		}
		return pointAtom(sphere._coordinate);
	}
	
	/**Given an atom list, this method search those atoms
	 * that hinder visibility from center atom to round atom
	 */
	public static boolean isVisible(Atom center, Atom round, List atoms, double range)
	{
		int count = 0;
		for(Iterator iter = atoms.iterator(); iter.hasNext();)
		{
			Atom neighbor = (Atom)iter.next();
			double centerdist = AtomGeometryUtil.distance(center, neighbor);
			// Only neighbors closer than range to center are tested. The first one that blocks the
			// segment returns false, so count never gets past 1.
			if(centerdist < range) {
				boolean inter = AtomGeometryUtil.isSegmentAtomIntersection(center, round, neighbor);
				if(inter) count++;
				if(count > 0) return false;
			}
		}
		return true;
	}	
	
	public static boolean isSegmentAtomIntersection(Atom a1, Atom a2, Atom another)
	{
		// Both segment endpoints are also inflated by their radius plus the solvent radius before
		// the intersection test.
		Sphere s1 = new Sphere(a1.coordinate, ATOM_RADIUS.getAtomRadius(a1) + SOLVENT_RADIUS);
		Sphere s2 = new Sphere(a2.coordinate, ATOM_RADIUS.getAtomRadius(a2) + SOLVENT_RADIUS);
		Sphere sa = new Sphere(another.coordinate, ATOM_RADIUS.getAtomRadius(another) + SOLVENT_RADIUS);
		return GeometryUtil.isSegmentSphereIntersection(s1, s2, sa);
	}
	
	public static boolean isContact(Atom a1, Atom a2)
	{
		// Because each radius includes 1.4, the two spheres reach 2.8 further together than the
		// bare CPK spheres.
		Sphere s1 = new Sphere(a1.coordinate, ATOM_RADIUS.getAtomRadius(a1) + SOLVENT_RADIUS);
		Sphere s2 = new Sphere(a2.coordinate, ATOM_RADIUS.getAtomRadius(a2) + SOLVENT_RADIUS);
		return GeometryUtil.isTouchedSpheres(s1, s2);		
	}
	
	public static Vector getAtomSpheres(Collection atoms)
	{
		// A null collection returns null. An empty one returns an empty Vector.
		if(atoms == null) return null;
		Vector spheres = new Vector();
		for(Iterator iter = atoms.iterator(); iter.hasNext();) {
			Atom atom = (Atom)iter.next();
			Sphere sphere = AtomGeometryUtil.getAtomSphere(atom);
			spheres.add(sphere);
		}	
		return spheres;	
	}
	
	public static Sphere getAtomSphere(Atom atom)
	{
		double r = AtomGeometryUtil.ATOM_RADIUS.getAtomRadius(atom) + SOLVENT_RADIUS;
		Sphere sphere = new Sphere();
		// The sphere shares the atom's coordinate array, so later changes to the atom's
		// coordinates also move the sphere.
		sphere._coordinate = atom.coordinate;
		sphere._radius = r;			
		return sphere;	
	}	
}
