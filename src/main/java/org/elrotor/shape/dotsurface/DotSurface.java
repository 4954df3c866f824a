/*
 * Holds a list of surface dots and the values computed for them: area, relative accessible area,
 * normal, hydrophobicity and electrocity, each filled in by callers through the setters. The
 * surface calculators build instances with the area and dot list set. Subclasses tie the same data
 * to an atom, chain, residue or structure. toPdb turns the dot list into PDB text.
 */
package org.elrotor.shape.dotsurface;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.elrotor.compgeom.qhull.Point;
import org.elrotor.util.PdbIOUtil;

/**
 * Base class for dot surface, or molecular surface object.
 */
public class DotSurface implements Serializable {

	/**
	 * Subclasses that also implement Serializable, such as ResidueDotSurface, declare their own
	 * value.
	 */
	public static final long serialVersionUID = 1100L;
	
	/**
	 * Surface dot list.
	 */
	protected List _surfDots;
	
	/**
	 * Surface area.
	 */
	protected double _surfArea;
	
	/**
	 * Relative accessible surface area.
	 */
	protected double _relASA;
	
	/**
	 * Normal vector.
	 */
	protected double[] _normal = null;
	
	/**
	 * Average hydrophobicity of the entire surface;
	 */
	protected double _hydrophobicity;
	
	protected double _electrocity;
	
	public double getElectrocity() {
		return _electrocity;
	}

	public void setElectrocity(double electrocity) {
		_electrocity = electrocity;
	}

	public double getHydrophobicity() {
		return _hydrophobicity;
	}

	public void set_hydrophobicity(double hydrophobicity) {
		this._hydrophobicity = hydrophobicity;
	}

	public double[] getNormal() {
		return _normal;
	}

	public void setNormal(double[] normal) {
		this._normal = normal;
	}

	public double getRelASA() {
		return _relASA;
	}

	public void setRelASA(double relasa) {
		_relASA = relasa;
	}

	public double getSurfArea() {
		return _surfArea;
	}

	public void setSurfArea(double area) {
		_surfArea = area;
	}

	public List getSurfDots() {
		return _surfDots;
	}

	public void setSurfDots(List dots) {
		_surfDots = dots;
	}

	/**
	 * The dot list must be set before this call, and each element must be a Point, or the cast
	 * fails. Dots are numbered from 0 in list order, and a single TER line closes the output, even
	 * when the list is empty.
	 */
	protected String toPdb() {
		StringBuffer buff = new StringBuffer();
		Point dot;
		int i = 0;
		for (Iterator iter = _surfDots.iterator(); iter.hasNext();) {
			dot = (Point) iter.next();
			buff.append(PdbIOUtil.getPdbAtomLine(dot.getCoordinate(), i) + "\n");
			i++;
		}
		buff.append("TER\n");
		return buff.toString();
	}

}
