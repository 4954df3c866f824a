/*
 * Stores one hull facet as arrays sized by its dimension, together with flags and links that other
 * code sets. addRidge fills the ridges into the first free slot, and the hash code is built from
 * the point indices.
 */
package org.elrotor.compgeom.qhull;

import org.elrotor.compgeom.Sphere;

/**
 * A facet of a convex hull, described by its point indices, its ridges
 * and its normal. A facet of dimension d holds up to d ridges.
 */
public class Facet {
	/**
	 * Fixes the length of the point, ridge and normal arrays at construction; setDimension later
	 * changes only this number, not the arrays.
	 */
	private int _dimension;
	private int[] _points = null;
	private Ridge[] _ridges = null; // one slot per dimension
	private double[] _normal = null;
	
	/**
	 * Plain flags with no logic here; they are only read and written through their accessors.
	 */
	private boolean _bound = false;
	private boolean _outside = false;

	private boolean _onHull = false;
	private Sphere _weightedCenterSphere = null;
	private DelaunayTriangulation _delaunayTriangulation = null;

	/**
	 * @return Returns the outside.
	 */
	public boolean isOutside() {
		return _outside;
	}
	/**
	 * @param outside The outside to set.
	 */
	public void setOutside(boolean outside) {
		this._outside = outside;
	}
	/**
	 * @return Returns the bound.
	 */
	public boolean isBound() {
		return _bound;
	}
	/**
	 * @param bound The bound to set.
	 */
	public void setBound(boolean bound) {
		this._bound = bound;
	}
	public Facet(int dim) {
		_dimension = dim;
		_points = new int[dim];
		_ridges = new Ridge[dim];
		_normal = new double[dim];
	}

	public int getDimension() {
		return _dimension;
	}

	public void setDimension(int dimension) {
		_dimension = dimension;
	}

	public Ridge[] getRidges() {
		return _ridges;
	}

	public void addRidge(Ridge ridge) {
		boolean added = false;
		// Takes the first null slot in order; once every slot is filled, the ridge is not stored
		// and the facet and ridge are printed instead.
		for (int i=0; i<_dimension; i++) {
			if (_ridges[i] == null) {
				_ridges[i] = ridge;
				added = true;
				break;
			}
		}
		if (!added) {
			System.out.println(">Extra ridge");
			System.out.println(toString());
			System.out.println(ridge.toString());
		}
	}

	public Ridge getRidge(int i) {
		return _ridges[i];
	}

	public void setRidges(Ridge[] ridges) {
		_ridges = ridges;
	}
	
	public int[] getPoints() {
		return _points;
	}

	/**
	 * Replaces the array reference, so its length may differ from the dimension.
	 */
	public void setPoints(int[] points) {
		this._points = points;
	}

	/**
	 * The index i must be below the array length, or the access throws.
	 */
	public void addPoint(int point, int i) {
		_points[i] = point;
	}
	
	public int getPoint(int i) {
		return _points[i];
	}

	public int hashCode() {		
		StringBuffer buff = new StringBuffer();
		// Space-separated indices make order matter: points {3, 5, 7} hash the string "3 5 7 ",
		// while {7, 5, 3} hash "7 5 3 ".
		for (int i = 0; i < _points.length; i++) {
			buff.append(_points[i] + " ");
		}
		return buff.toString().hashCode();
	}
	
	public double[] getNormal() {
		return _normal;
	}

	public void setNormal(double[] normal) {
		_normal = normal;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("point: ");
		buff.append("(");
		// Prints every point but the last with a trailing comma, then the last one with the
		// closing parenthesis.
		for (int i=0; i<_points.length-1; i++) {
			buff.append(_points[i] + ",");
		}
		buff.append(_points[_points.length-1] + ")\n");
		if (getNormal() != null) {
			buff.append("normal: ");
			buff.append("(");
			for (int i=0; i<_normal.length-1; i++) {
				buff.append(_normal[i] + ",");
			}
			buff.append(_normal[_dimension-1] + ")\n");
		}
		return buff.toString();
	}

	public boolean isOnHull() {
		return _onHull;
	}

	public void setOnHull(boolean hull) {
		_onHull = hull;
	}
	
	public DelaunayTriangulation getDelaunayTriangulation() {
		return _delaunayTriangulation;
	}

	public void setDelaunayTriangulation(DelaunayTriangulation triangulation) {
		_delaunayTriangulation = triangulation;
	}

	public Sphere getWeightedCenterSphere() {
		return _weightedCenterSphere;
	}

	public void setWeightedCenterSphere(Sphere centerSphere) {
		_weightedCenterSphere = centerSphere;
	}

}
