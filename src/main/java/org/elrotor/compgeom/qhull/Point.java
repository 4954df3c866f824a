/*
 * Represents a hull input point as a zero-radius sphere with a dimension, an optional normal and
 * two flags. equals compares coordinates within a tolerance. clone copies the dimension, the
 * coordinates, the bound flag and the normal reference.
 */
package org.elrotor.compgeom.qhull;

import org.elrotor.compgeom.Sphere;

public class Point extends Sphere {

	private int _dimension;
	private boolean _onHull = false;
	private boolean _bound = false;
	private double[] _normal = null;

	/**
	 * Allocates a zero-filled coordinate array of length dim.
	 */
	public Point(int dim) {
		_dimension = dim;
		_coordinate = new double[dim];
		_radius = 0.0;
	}
	
	/**
	 * The radius is fixed at 0.0 through the superclass constructor.
	 */
	public Point(int dim, double[] coor) {
		super(coor, 0.0);
		_dimension = dim;
	}

	public double[] getNormal() {
		return _normal;
	}

	public void setNormal(double[] normal) {
		_normal = normal;
	}

	public boolean isBound() {
		return _bound;
	}

	public void setBound(boolean bound) {
		_bound = bound;
	}

	public double[] getCoordinate() {
		return _coordinate;
	}

	public void setCoordinate(double[] coordinate) {
		this._coordinate = coordinate;
	}
	
	public int getDimension() {
		return _dimension;
	}

	public void setDimension(int dimension) {
		_dimension = dimension;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("coordinate: ");
		buff.append("(");
		for (int i=0; i<_coordinate.length-1; i++) {
			buff.append(_coordinate[i] + ",");
		}
		// The last element is read at index dimension - 1, so the coordinate array is expected to
		// hold dimension values.
		buff.append(_coordinate[_dimension-1] + ")\n");
		if (getNormal() != null) {
			buff.append("normal: ");
			buff.append("(");
			for (int i=0; i<_normal.length-1; i++) {
				buff.append(_normal[i] + ",");
			}
			buff.append(_normal[_dimension-1] + ")\n");
		}
		else {
			buff.append("normal: null\n");
		}
		return buff.toString();
	}
	
	/**
	 * Hash comes only from the coordinate count, because equals compares coordinates within 1e-6
	 * and no finer hash stays the same for every pair of points that equals treats as equal.
	 */
	public int hashCode() {
		return getCoordinate().length;
	}
	
	public boolean equals(Object obj) {
		if(this == obj) return true;		
	    if (!(obj instanceof Point)) 
	    	return false;

		Point that = (Point) obj;
		double[] thatCoor = that.getCoordinate();
		double[] thisCoor = this.getCoordinate();

		// coordinates match within a small tolerance
		if (thatCoor.length != thisCoor.length)
			return false;
		for (int i = 0; i < thisCoor.length; i++) {
			// Each coordinate must differ by less than 1e-6: (0, 0) and (0, 0.0000005) are equal,
			// while (0, 0) and (0, 0.000001) are not.
			if (Math.abs(thatCoor[i] - thisCoor[i]) >= 1.0E-6)
				return false;
		}
		return true;
	}	
	
	public Object clone() {
		// The normal array is shared with the clone rather than copied, and the on-hull flag is
		// not carried over, so the clone starts with it false.
		Point point = new Point(getDimension(), getCoordinate());
		point.setBound(isBound());
		point.setNormal(getNormal());
		return point;		
	}

	public boolean isOnHull() {
		return _onHull;
	}

	public void setOnHull(boolean hull) {
		_onHull = hull;
	}
}
