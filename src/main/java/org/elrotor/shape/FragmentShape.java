package org.elrotor.shape;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Vector3d;

/**
 * Fragment Shape Model.
 * This geometric model defines the Fragment Neighbor Shape Descriptor,
 * the constituent element in the computation of the Fragment Neighbor Profile.
 *
 *
 * A fragment is a six residue subsequence of a protein.
 * A fragment's outer shape of interest is determined by the direct and
 * two-stepped neighboring residue of the six residue fragment.
 * Computing the residue shapes for all protein fragments is intractable
 * and duplicative.
 *
 * Therefore, the FragmentNeighborShape Descriptor will actually computing
 * just the a subset of residue shapes according to the NC-N' vector.
 * This fragment shape includes: (1) the fragment's own residues (6 residues),
 * (2) the direct neighbor residues (in the backbone),
 * (3) and residues two-steps from fragment backbone.
 *
 */
@SuppressWarnings("serial")
public class FragmentShape implements Serializable, FragmentShapeInf {
  public static final long serialVersionUID = 100000000L;

  /**
   * Naturally orderable
   */
  private String _chainId;

  /**
   * Naturally orderable
   */
  private int _startPos;

  /**
   * Naturally orderable
   */
  private int _endPos;

  /**
   * Residues whose molecular shape is within a threshold of this fragment.
   */
  private Set _residueShapes = new HashSet();

  private Vector3d _ncNormal;

  /**
   * Constructor with start and end positions of a fragment
   * @param chainId chain id
   * @param start start position
   * @param end end position
   */
  public FragmentShape(String chainId, int start, int end) {
    this();
    _chainId = chainId;
    _startPos = start;
    _endPos = end;
  }

  public FragmentShape() {
  }

  /**
   * Duplicates are collapsed by ResidueShape equality, because the backing store is a HashSet.
   */
  public void addResidueShape(ResidueShape res) {
    _residueShapes.add(res);
  }

  public Set getResidueShapes() {
    return _residueShapes;
  }

  public int getEndPos() {
    return _endPos;
  }

  public void setEndPos(int pos) {
    _endPos = pos;
  }

  public int getStartPos() {
    return _startPos;
  }

  public void setStartPos(int pos) {
    _startPos = pos;
  }

  /**
   * Hashes on start position only, while equals is inherited from Object. Distinct fragments with
   * equal starts therefore only collide, and are never merged in hash sets.
   */
  public int hashCode() {
    return _startPos;
  }

  public String getChainId() {
    return _chainId;
  }

  public void setChainId(String id) {
    _chainId = id;
  }

  public String toString() {
    StringBuffer buff = new StringBuffer();

    buff.append("Fragment: " + "start=" + _startPos + ", " +
                "end=" + _endPos + ", " +
                "total residues=" + _residueShapes.size() + "\n");

    return buff.toString();
  }

  public Vector3d getNcNormal() {
    return _ncNormal;
  }

  public void setNcNormal(Vector3d normal) {
    this._ncNormal = normal;
  }
}
