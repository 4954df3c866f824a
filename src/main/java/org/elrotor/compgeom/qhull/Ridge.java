/*
 * Holds a ridge, the dim−1 vertex indices shared by two adjacent facets of a dim-dimensional hull,
 * with links to those two facets and flags that QuickHull sets. QuickHull fills the points in
 * getRidge, sets top and bottom in constructConvexHull and clears a link when it drops a facet, so
 * a ridge with one null link lies on the boundary. Equality and hashing compare vertex sets
 * regardless of order, which lets the second sighting of a facet pair be recognized as the same
 * ridge.
 */
package org.elrotor.compgeom.qhull;

public class Ridge {

	private int _dimension;

	/**
	 * Indices into the owning hull's point list, one slot per vertex.
	 */
	private int[] _points = null;

	private Facet _topNeighborFacet;

	private Facet _bottomNeighborFacet;

	private boolean _bound = false;

	private boolean _outside = false;

	private boolean _onHull = false;

	private double[] _normal = null;


	public double[] getNormal() {
		return _normal;
	}

	public void setNormal(double[] normal) {
		this._normal = normal;
	}

	public boolean isOutside() {
		return _outside;
	}

	public void setOutside(boolean outside) {
		this._outside = outside;
	}

	public boolean isBound() {
		return _bound;
	}

	public void setBound(boolean bound) {
		this._bound = bound;
	}

	public Ridge(int dim) {
		_dimension = dim;
		// The array length is fixed here at dim−1; addPoint fills slots 0 to dim−2 by position.
		_points = new int[dim-1];
		_topNeighborFacet = null;
		_bottomNeighborFacet = null;
	}

	public int getDimension() {
		return _dimension;
	}

	public void setDimension(int dimension) {
		_dimension = dimension;
	}

	public Facet getBottomNeighborFacet() {
		return _bottomNeighborFacet;
	}

	public void setBottomNeighborFacet(Facet neighborFacet) {
		_bottomNeighborFacet = neighborFacet;
	}

	public Facet getTopNeighborFacet() {
		return _topNeighborFacet;
	}

	public void setTopNeighborFacet(Facet neighborFacet) {
		_topNeighborFacet = neighborFacet;
	}


	public int[] getPoints() {
		return _points;
	}

	public void setPoints(int[] points) {
		_points = points;
	}

	public void addPoint(int point, int i) {
		_points[i] = point;
	}

	public int getPoint(int i)
	{
		return _points[i];
	}

	/**
	 * Prints the indices as (a,b,c) and, when a normal is set, the normal in the same form.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("point: ");
		buff.append("(");
		for (int i=0;i<_points.length-1;i++)
			buff.append(_points[i]+",");
		buff.append(_points[_points.length-1]+")\n");
		if (this.getNormal()!=null)
		{
			buff.append("normal: ");
			buff.append("(");
			for (int i=0;i<_normal.length-1;i++)
				buff.append(_normal[i]+",");
			buff.append(_normal[_normal.length-1]+")\n");
		}
		return buff.toString();
	}

	/**
	 * The hash ignores point order, as equals does; ridges with equal points in another
	 * order hash alike. QuickHull keys ridges by this hash, so it is built from the sorted
	 * indices rather than from a sum that many distinct ridges share.
	 */
	@Override
	public int hashCode()
	{
		// Sorts a clone so the stored order, which other code reads by position, stays unchanged.
		int[] points = _points.clone();
		java.util.Arrays.sort(points);
		StringBuffer buff = new StringBuffer();
		for (int i=0;i<points.length;i++)
			buff.append(points[i]+" ");
		return buff.toString().hashCode();
	}

	/**
	 * Counts matches of each of this ridge's points against all of the other's and is equal at
	 * dim−1 matches, e.g. {2,3,4} and {4,2,3} with dim 4 give 3. Only this ridge's dimension is
	 * used.
	 */
	@Override
	public boolean equals(Object obj) {
	    if (this == obj) return true;
	    if (!(obj instanceof Ridge)) return false;
	    Ridge that = (Ridge) obj;
	    int count = 0;
	    for (int i=0;i<this._dimension-1;i++)
	    {
	    	int p1 = this.getPoint(i);
	    	for (int j=0;j<this._dimension-1;j++)
	    	{
	    		int p2 = that.getPoint(j);
	    		if (p1==p2)
	    			count++;
	    	}
	    }
	    if (count == this._dimension-1)
	    	return true;
	    return false;
	}

	public boolean isOnHull() {
		return _onHull;
	}

	public void setOnHull(boolean hull) {
		_onHull = hull;
	}
}
