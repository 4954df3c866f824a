/*
 * Holds the points, ridges and facets of a hull of a given dimension in three lists, and renders
 * them as PDB text or as a readable dump. Points become ATOM records numbered by list position,
 * followed by a TER line. Every ridge becomes CONECT records joining each pair of its point
 * indices. Getters hand out the live lists, so changes made through them change the hull itself.
 */
package org.elrotor.compgeom.qhull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.elrotor.util.PdbIOUtil;

public class ConvexHull {

	/**
	 * Stored only; no method here checks it against point, ridge or facet sizes.
	 */
	protected int _dimension;
	protected List _points;
	protected List _ridges;
	protected List _facets;

	public ConvexHull(int dim) {
		_dimension = dim;
		_points = new ArrayList();
		_ridges = new ArrayList();
		_facets = new ArrayList();
	}

	public int getDimension() {
		return _dimension;
	}

	public void setDimension(int dimension) {
		_dimension = dimension;
	}

	public void addAllPoints(Collection points) {
		_points.addAll(points);
	}

	public void addAllRidges(Collection ridges) {
		_ridges.addAll(ridges);
	}

	public void addAllFacets(Collection facets) {
		_facets.addAll(facets);
	}

	public void clearFacets() {
		_facets.clear();
	}

	public void removeAllFacets(Collection facets) {
		_facets.removeAll(facets);
	}

	public void removeAllRidges(Collection ridges) {
		_ridges.removeAll(ridges);
	}

	public void addPoint(Point p) {
		_points.add(p);
	}

	public void addRidge(Ridge r) {
		_ridges.add(r);
	}

	public void addFacet(Facet f) {
		_facets.add(f);
	}

	public Iterator facetIterator() {
		return _facets.iterator();
	}

	public Iterator ridgeIterator() {
		return _ridges.iterator();
	}

	public Iterator pointIterator() {
		return _points.iterator();
	}

	/**
	 * The list itself, not a copy; getRidges and getPoints likewise return their fields.
	 */
	public List getFacets() {
		return _facets;
	}

	public void setFacets(List facets) {
		this._facets = facets;
	}

	/**
	 * indexOf relies on the element type's equals; the result is -1 when the facet is absent.
	 */
	public int indexOfFacet(Facet facet) {
		return _facets.indexOf(facet);
	}

	public List getRidges() {
		return _ridges;
	}

	public void setRidges(List ridges) {
		this._ridges = ridges;
	}

	public int indexOfRidge(Ridge ridge) {
		return _ridges.indexOf(ridge);
	}

	public List getPoints() {
		return _points;
	}

	public Point getPoint(int i) {
		return (Point) _points.get(i);
	}

	public String toPdb() {
		StringBuffer buff = new StringBuffer();
		buff.append(toPdbAtoms() + toPdbConects());
		return buff.toString();
	}

	protected String toPdbConects() {
		StringBuffer buff = new StringBuffer();
		Iterator riter = ridgeIterator();
		while (riter.hasNext()) {
			Ridge ridge = (Ridge) riter.next();
			
			int[] points = ridge.getPoints();
			for (int i=0; i<points.length; i++) {
				int first = points[i];
				for (int j=i+1; j<points.length; j++) {
					int second = points[j];
					buff.append(PdbIOUtil.getPdbConectLine(first, second) + "\n");
				}
			}	
		}
		return buff.toString();
	}

	protected String toPdbAtoms() {
		StringBuffer buff = new StringBuffer();

		int count = 0;
		Iterator piter = pointIterator();
		while (piter.hasNext()) {
			Point point = (Point) piter.next();
			double[] coor = point.getCoordinate();
			// The count starts at 0 and follows iteration order, so it equals each point's index
			// in the list.
			buff.append(PdbIOUtil.getPdbAtomLine(coor, count) + "\n");
			count++;
		}
		buff.append("TER\n");
		return buff.toString();
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("###### points ######\n");
		int index = 0;
		Iterator iter = _points.iterator();
		while (iter.hasNext()) {
			Point point = (Point) iter.next();
			buff.append(">point " + index + ":\n");
			buff.append(point.toString());
			index++;
		}
		buff.append("\n");

		buff.append("###### ridges ######\n");
		// In this dump points are numbered from 0, while ridges and facets are numbered from 1.
		index = 1;
		Iterator riter = _ridges.iterator();
		while (riter.hasNext()) {
			Ridge ridge = (Ridge) riter.next();
			buff.append(">ridge " + index + ":\n");
			buff.append(ridge.toString());
			index++;
		}
		buff.append("\n");

		buff.append("##### facets #####\n");
		index = 1;
		Iterator fiter = _facets.iterator();
		while (fiter.hasNext()) {
			Facet facet = (Facet) fiter.next();
			buff.append(">facet " + index + ": ");
			buff.append(facet.toString());
			buff.append("\n");
			index++;
		}
		buff.append("\n");

		return buff.toString();
	}

}
