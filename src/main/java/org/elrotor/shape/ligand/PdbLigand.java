/*
 * Extends Ligand with a PDB entry id, a chain id, a ligand name and a co-bound flag, and keeps a
 * fixed set of three-letter ligand codes. clone copies these fields except the flag and, like
 * Ligand.clone, shares the atom, bond and graph references. toPdbAtom writes the same HETATM lines
 * as Ligand but uses the ligand's name as the residue name instead of LIG.
 */
package org.elrotor.shape.ligand;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.elrotor.util.PdbIOUtil;

public class PdbLigand extends Ligand implements Serializable {
  public static final long serialVersionUID = "PdbLigand".hashCode();

  /**
   * Public and mutable; the static block below fills it once with six codes.
   */
  public static final Set ADENINE_LIGANDS = new HashSet();
  static {
    ADENINE_LIGANDS.add("ADP");
    ADENINE_LIGANDS.add("ATP");
    ADENINE_LIGANDS.add("FAD");
    ADENINE_LIGANDS.add("NAD");
    ADENINE_LIGANDS.add("SAH");
    ADENINE_LIGANDS.add("SAM");
  }
  
  private String _pdbId;
  private String _chainId;           

  private String _name;                                                        
  
  private boolean _coBound = false;
  
  public Object clone() {
    // Overrides Ligand.clone so the copy keeps its PdbLigand type and identifiers; coBound falls
    // back to false.
    PdbLigand newLig = new PdbLigand();
    newLig.setAtomGraph(getAtomGraph());
    newLig.setBonds(getBonds());
    newLig.setChainId(getChainId());
    newLig.setName(getName());
    newLig.setPdbId(getPdbId());
    newLig.setSiteMotifs(getSiteMotifs());
    newLig.setSpheres(getSpheres());
    return newLig;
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
   * @return the pdbId
   */
  public String getPdbId() {
    return _pdbId;
  }
  
  /**
   * @param id the pdbId to set
   */
  public void setPdbId(String id) {
    _pdbId = id;
  }
  
  /**
   * @return the coBound
   */
  public boolean isCoBound() {
    return _coBound;
  }

  /**
   * @param bound the coBound to set
   */
  public void setCoBound(boolean bound) {
    _coBound = bound;
  }

  public String toPdbAtom(String chain, int resIndex, int start) {
    StringBuffer buff = new StringBuffer();
    int index = start;
    // Serials run from start in sphere order, and element names are cut to their last three
    // characters, as in Ligand.
    Iterator atomIter = _spheres.iterator();
    while (atomIter.hasNext()) {
      ChemAtom atom = (ChemAtom)atomIter.next();
      String name = atom.getElement();
      if (name.length() > 3)
        name = name.substring(name.length()-3);
      buff.append(
          PdbIOUtil.getPdbHetAtmLine(atom.getCoordinate(), index, name, resIndex, getName(), chain) + "\n"
      );
      index++;
    }
    return buff.toString();
  }
}
