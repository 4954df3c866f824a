/*
 * Returns the k spheres of a fixed collection nearest to a query sphere, or just the single
 * nearest one. getNeighborSpheres has buildTree sort every distance in a TreeSet and group spheres
 * by distance in a map, then walks the distances in ascending order until k spheres are taken.
 * computeClosestSphere instead does one linear scan.
 */
package org.elrotor.compgeom.neighbor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;

public class KNearestNeighborCalculator {

	protected Collection _spheres;
	protected int _k;

	public KNearestNeighborCalculator(int k, Collection spheres) {
		_k = k;
		_spheres = spheres;
	}

	/**
	 * Spheres at exactly the same distance share one Double key, so the map holds a list for each
	 * distance and the set holds each distance once.
	 */
	private void buildTree(Sphere v, Set tree, Map sphereMap) {
		Iterator iter = _spheres.iterator();
		while (iter.hasNext()) {
			Sphere neighbor = (Sphere) iter.next();
			Double dist = new Double(GeometryUtil.distance(
						v, neighbor));
			tree.add(dist);
			java.util.List neighbors = (java.util.List) sphereMap
				.get(dist);
			if (neighbors == null) {
				neighbors = new ArrayList();
			}
			neighbors.add(neighbor);
			sphereMap.put(dist, neighbors);
		}
	}

	public java.util.List getNeighborSpheres(Sphere v) {
		Set tree = new TreeSet();
		java.util.Map sphereMap = new HashMap();
		buildTree(v, tree, sphereMap);

		java.util.List neighbors = new ArrayList();
		Object[] arr = tree.toArray();
		int count = 0;
		// there may be fewer distinct distances than k
		for (int i = 0; i < _k && i < arr.length; i++) {
			Double dist = (Double) arr[i];
			java.util.List spheres = (java.util.List) sphereMap.get(dist);
			Iterator iter = spheres.iterator();
			while (iter.hasNext()) {
				Sphere sphere = (Sphere) iter.next();
				// Caps the result at k even when one distance holds several spheres: with k=2 and
				// distances 1.0 to [a, b] and 2.0 to [c], the result is [a, b].
				if (count < _k) {
					neighbors.add(sphere);
					count++;
				}
			}
		}

		return neighbors;
	}

	public Sphere computeClosestSphere(Sphere v) {
		double closestDist = Double.MAX_VALUE;
		Sphere closestVertex = null;
		Iterator iter = _spheres.iterator();
		while (iter.hasNext()) {
			Sphere neighbor = (Sphere) iter.next();
			double dist = GeometryUtil.distance(v, neighbor);
			// Strict less-than keeps the first sphere met among equally near ones.
			if (dist < closestDist) {
				closestDist = dist;
				closestVertex = neighbor;
			}
		}
		// Null when the collection is empty.
		return closestVertex;
	}

	public static void main(String[] args) {

	}

}
