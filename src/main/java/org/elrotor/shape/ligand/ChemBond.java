/*
 * Links two ChemAtom ends, held in a two-slot array, with a numeric bond order. Ligand keeps a
 * Vector of these, and its toString prints each one.
 */
package org.elrotor.shape.ligand;

import java.io.Serializable;

public class ChemBond implements Serializable {
  public static final long serialVersionUID = "PdbBond".hashCode();
  
  private ChemAtom[] _atoms = null;
  private double _order;
  
  public ChemBond() {
    super();
    // Both slots start null. Only 0 and 1 are valid indices for setAtom and getAtom; any other
    // index throws ArrayIndexOutOfBoundsException.
    _atoms = new ChemAtom[2];
  }

  /**
   * @param atom1
   * @param atom2
   * @param order
   */
  public ChemBond(ChemAtom atom1, ChemAtom atom2, float order) {
    this();
    setAtom(atom1, 0);
    setAtom(atom2, 1);
    setOrder(order);
  }
  
  public void setAtom(ChemAtom atom, int i) {
    _atoms[i] = atom;
  }
  
  /**
   * @return the atom
   */
  public ChemAtom getAtom(int i) {
    return _atoms[i];
  }

  /**
   * @return the order
   */
  public double getOrder() {
    return _order;
  }

  /**
   * @param order the order to set
   */
  public void setOrder(double order) {
    _order = order;
  }
  
  public String toString() {
    StringBuffer buff = new StringBuffer();
    // Both ends must be set, or this throws NullPointerException; atoms C1 and O2 print as
    // C1<->O2.
    buff.append(_atoms[0].getElement() + _atoms[0].getNumber() + "<->" + _atoms[1].getElement() + _atoms[1].getNumber());
    return buff.toString();
  }
}
