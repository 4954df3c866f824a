/*
 * Holds a sphere as a coordinate array and a radius; it is serializable, and its hash codes come
 * from its text form.
 */
package org.elrotor.compgeom;

import java.io.Serializable;

public class Sphere implements Serializable {

	/**
	 * Fixed value taken from the string hash of the class name.
	 */
	public static final long serialVersionUID = "Sphere".hashCode();

	public double[] _coordinate;
	public double _radius;

	public Sphere() {

	}

	public Sphere(double[] coor, double r) {

		// Keeps the caller's array itself.
		_coordinate = coor;
		_radius = r;

	}

	public double[] getCoordinate() {

		return _coordinate;

	}

	public double getRadius() {

		return _radius;

	}

	public void setCoordinate(double[] coor) {

		_coordinate = coor;

	}

	@Override
	public int hashCode() {

		// Spheres with the same printed coordinates and radius hash alike.
		return toString().hashCode();

	}

	@Override
	public String toString() {

		StringBuffer buff = new StringBuffer();
		buff.append("coordinate: ");

		buff.append("(");
		// Needs a non-null coordinate array with at least one entry; the last entry is printed
		// without a comma.
		for (int i = 0; i < _coordinate.length -1; i ++)
			buff.append(_coordinate[i] + ",");
		buff.append(_coordinate[_coordinate.length-1] + ")\t");

		buff.append("radius: " + _radius + "\n");
		return buff.toString();
	}

}
