package org.elrotor.shape;

import java.io.Serializable;

import org.elrotor.compgeom.qhull.Point;
import org.elrotor.shape.dotsurface.DotSurface;

public class ProteinSphereShape implements Serializable {
	/**
	 * Derived from a fixed string's hash, so the value stays constant across builds as long as the
	 * string is unchanged.
	 */
	public static final long serialVersionUID="ProteinShphereShape".hashCode();
	protected DotSurface _dotSurface;
	protected Point _point;
	protected double _geomPotential;
	protected double _neighborDensity;
	
	/**
	 * @return Returns the geometric potential.
	 */

	public double getGeomPotential() {
		return _geomPotential;
	}
	/**
	 * @param potential The geometric potential to set.
	 */

	public void setGeomPotential(double potential) {
		_geomPotential = potential;
	}

	public DotSurface getDotSurface() {
		return _dotSurface;
	}
	/**
	 * @param dotSurface The _dotSurface to set.
	 */
	public void setDotSurface(DotSurface dotSurface) {
		_dotSurface = dotSurface;
	}
	/**
	 * @return Returns the dt Point.
	 */
	public Point getPoint() {
		return _point;
	}
	/**
	 * @param point The dt Point to set.
	 */
	public void setPoint(Point point) {
		_point = point;
	}
	public String toString(){
		StringBuffer buff=new StringBuffer();
		// Throws if no point has been set.
		buff.append(getPoint().toString());
		return buff.toString();
	}

	
}
