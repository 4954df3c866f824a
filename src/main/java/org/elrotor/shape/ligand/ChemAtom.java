/*
 * Represents one atom as a Sphere that carries an element symbol and a serial number. It can be
 * built from an MBT Atom by copying that atom's element, number and three coordinates into its own
 * array. The fit factories clone it and then give the clone new coordinates, so transformed atoms
 * keep their element and number.
 */
package org.elrotor.shape.ligand;

import edu.sdsc.mbt.Atom;

import java.io.Serializable;

import org.elrotor.compgeom.Sphere;

public class ChemAtom extends Sphere implements Serializable, Cloneable {
  /**
   * The ID is the hash of a fixed string, so it stays the same across builds as long as that
   * string does.
   */
  public static final long serialVersionUID = "ChemAtom".hashCode();
  
  protected int _number;
  protected String _element;
  
  public ChemAtom() {
    super();
  }

  /**
   * @param atom
   */
  public ChemAtom(Atom atom) {
    this();
    _element = atom.element;
    _number = atom.number;
    // A new array is made, so later edits to the MBT atom's coordinate array do not move this
    // atom.
    _coordinate = new double[3];
    _coordinate[0] = atom.coordinate[0];
    _coordinate[1] = atom.coordinate[1];
    _coordinate[2] = atom.coordinate[2];
  }

  /**
   * @return the element
   */
  public String getElement() {
    return _element;
  }

  /**
   * @param element the element to set
   */
  public void setElement(String element) {
    _element = element;
  }

  /**
   * @return the number
   */
  public int getNumber() {
    return _number;
  }

  /**
   * @param number the number to set
   */
  public void setNumber(int number) {
    _number = number;
  }
  
  public String toString() {
    StringBuffer buff = new StringBuffer();
    // Prints the element, then the number, then the coordinates: element C, number 5 at (1.0, 2.0,
    // 3.0) gives C5: (1.0,2.0,3.0).
    buff.append(_element + _number + ": (" + _coordinate[0] + "," + _coordinate[1] + "," 
        + _coordinate[2] + ")");
    return buff.toString();
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
