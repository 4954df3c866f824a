package org.elrotor.shape.ligand;

import edu.sdsc.mbt.Atom;

import java.io.Serializable;

/**
 * Adds name, chain, compound and residue id to the base atom so ligands can be matched by atom
 * name.
 */
public class PdbAtom extends ChemAtom implements Serializable, Cloneable {
  public static final long serialVersionUID = "PdbAtom".hashCode();
  
  private String _name;
  private String _chainId;
  private String _compound;
  private int _residueId;
  
  public PdbAtom() {
    super();
  }

  /**
   * @param atom
   * @param prefix
   */
  public PdbAtom(Atom atom, String prefix) {
    super(atom);
    // Despite its name this sets _name; a non-null prefix means some name in the chain starts with
    // "A".
    getAtomName(atom, prefix);
    _chainId = atom.chain_id;
    _compound = atom.compound;
    _residueId = atom.residue_id;
  }

  /**
   * Sets the atom name.
   * Some of the Atom Names from MBT are like AC, AN3, AO1. Extra "A"
   * makes these names longer. This function removes the "A".
   * 
   * @param atom
   * @param prefix
   */
  private void getAtomName(Atom atom, String prefix) {
    if (prefix != null) {
      String name = atom.name.trim();
      if (name.startsWith("A")) {
        // "AN3" becomes "N3"; names without the leading A get the prefix instead, e.g. "C1"
        // becomes "XC1", keeping the two groups distinct.
        _name = name.substring(1);
      } else {
        // Uses the untrimmed name, so surrounding spaces from the source are kept after the
        // prefix.
        _name = prefix + atom.name;
      }
    } else {
      _name = atom.name.trim();
    }
  }
  
  /**
   * @return the chainId
   */
  public String getChainId() {
    return _chainId;
  }

  /**
   * @param id the chainId to set
   */
  public void setChainId(String id) {
    _chainId = id;
  }

  /**
   * @return the compound
   */
  public String getCompound() {
    return _compound;
  }

  /**
   * @param comp the compound to set
   */
  public void setCompound(String comp) {
    _compound = comp;
  }

  /**
   * @return the name
   */
  public String getName() {
    return _name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    _name = name;
  }

  /**
   * @return the residueId
   */
  public int getResidueId() {
    return _residueId;
  }

  /**
   * @param residueId the residueId to set
   */
  public void setResidueId(int residueId) {
    _residueId = residueId;
  }
  
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
