/*
 * Serializable surface node that adds an atom's id, name, element and parent residue to the point
 * and geometric potential it inherits from ProteinSphereShape; clone copies all of these into a
 * fresh instance.
 */
package org.elrotor.shape;

import java.io.Serializable;

/**
 * Stores the properties of the protein surface at its corresponding surface
 * point. Properties can be anything, such as geometry potential.
 *
 */
@SuppressWarnings("serial")
public class AtomShape extends ProteinSphereShape implements Serializable {
  /**
   * String.hashCode is fixed by the Java specification, so this id is the same on every JVM.
   */
  public static final long serialVersionUID = "AtomShape".hashCode();

  /**
   * The atom's unique id
   */
  protected int _atomId;

  protected String _name;

  protected String _element;

  /**
   * The parent residue of which atom belongs to
   */
  protected ResidueShape _parentResidueShape;

  public AtomShape() {
  }

  public AtomShape(int atomId) {
    this();
    _atomId = atomId;
  }

  public int getAtomId() {
    return _atomId;
  }

  public void setAtomId(int id) {
    _atomId = id;
  }

  public ResidueShape getParentResidueShape() {
    return _parentResidueShape;
  }

  public void setParentResidueShape(ResidueShape residueShape) {
    _parentResidueShape = residueShape;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getElement() {
    return _element;
  }

  public void setElement(String element) {
    _element = element;
  }

  /**
   * The fields are copied through setters. The parent residue is shared, not copied, and the value
   * from getPoint is passed to setPoint without being copied in this method.
   */
  public Object clone() {
    AtomShape atomShape = new AtomShape();

    ResidueShape resShape = this.getParentResidueShape();

    atomShape.setAtomId(getAtomId());
    atomShape.setElement(getElement());
    atomShape.setGeomPotential(getGeomPotential());
    atomShape.setName(getName());
    atomShape.setParentResidueShape(resShape);
    atomShape.setPoint(getPoint());

    return atomShape;
  }

  /**
   * The name comes first on its own line, followed by the superclass text; a null name prints as
   * "null".
   */
  public String toString() {
    StringBuffer buff = new StringBuffer();

    buff.append(getName() + "\n");
    buff.append(super.toString());

    return buff.toString();
  }
}
