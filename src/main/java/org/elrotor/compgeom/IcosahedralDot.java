package org.elrotor.compgeom;

/**
 * @brief dots placed on the unit sphere following a regular icosahedron pattern
 *
 */
public class IcosahedralDot {

	/**
	 * Set by the builder to the full planned dot count, which is also the length of the coordinate
	 * array divided by 3.
	 */
	private int _numDot;

	private double[] _xus = null;

	public int getNumDot() {

		return _numDot;

	}

	public void setNumDot(int dot) {

		_numDot = dot;

	}

	/**
	 * @return a (dot count)*3 array, holding x, y, z of each dot in turn
	 */
	public double[] getXus() {

		return _xus;

	}

	public void setXus(double[] xus) {

		_xus = xus;

	}

	@Override
	public String toString() {

		StringBuffer buff = new StringBuffer();

		buff.append("Number of Dots: " + _numDot + "\n");

		buff.append("------------------------\n");
		// Prints one line per coordinate, not per dot, so index i is dot i/3, axis i%3. Fails if
		// the coordinates were never set.
		for (int i = 0; i < _xus.length; i++)
			buff.append(i + ", " + _xus[i] + "\n");

		return buff.toString();

	}

}
