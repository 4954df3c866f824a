package org.elrotor.compgeom;

import java.util.Map;

/**
 * Represents a node index calculated for Cubic Oct-Tree spatial search algorithm
 */
public class CubicIndex{
  /*
   *In the oct-tree algorithm the space is divided in to cubic grid.
   *Each node (pixel) is indexed based on its position in the cube.
   *The grid is reconstructed on the fly and only contains
   *indexes of nodes present in the space.
   */
  private Map _indices;

  /*
   *To save the initial status of the grid the range and min/max values
   *is saved in variables
   */
  private double _xmin, _ymin, _zmin, _xmax, _ymax, _zmax, _range;

  /*
   *Number of boxes/cells of the grid along the three dimensions.
   */
  private int _nxbox, _nybox, _nzbox;

  /**
   * Returns the stored map itself, so changes made by a caller show up in this index and the other
   * way round.
   */
  public Map getIndices() {
      return _indices;
  }

  /**
   * Keeps the reference passed in; a null argument is stored as is and getIndices will then return
   * null.
   */
  public void setIndices(Map _indices) {
      this._indices = _indices;
  }

  public int getNxbox() {
      return _nxbox;
  }

  /**
   * No check is made that the box count is positive or matches the range.
   */
  public void setNxbox(int _nxbox) {
      this._nxbox = _nxbox;
  }

  public int getNybox() {
      return _nybox;
  }

  public void setNybox(int _nybox) {
      this._nybox = _nybox;
  }

  public int getNzbox() {
      return _nzbox;
  }

  public void setNzbox(int _nzbox) {
      this._nzbox = _nzbox;
  }

  public double getRange() {
      return _range;
  }

  /**
   * The range is stored independently of the min and max values, so changing a bound does not
   * update it; callers must keep the two consistent.
   */
  public void setRange(double _range) {
      this._range = _range;
  }

  public double getXmax() {
      return _xmax;
  }

  public void setXmax(double _xmax) {
      this._xmax = _xmax;
  }

  public double getXmin() {
      return _xmin;
  }

  public void setXmin(double _xmin) {
      this._xmin = _xmin;
  }

  public double getYmax() {
      return _ymax;
  }

  public void setYmax(double _ymax) {
      this._ymax = _ymax;
  }

  public double getYmin() {
      return _ymin;
  }

  public void setYmin(double _ymin) {
      this._ymin = _ymin;
  }

  public double getZmax() {
      return _zmax;
  }

  public void setZmax(double _zmax) {
      this._zmax = _zmax;
  }

  public double getZmin() {
      return _zmin;
  }

  public void setZmin(double _zmin) {
      this._zmin = _zmin;
  }
}
