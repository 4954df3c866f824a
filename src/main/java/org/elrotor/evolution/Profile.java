/*
 * Stores per-residue maps and two numeric parameters, all set and read through plain accessors;
 * toString is the only code here that reads several maps together.
 */
package org.elrotor.evolution;

import java.util.Iterator;
import java.util.Map;

/**
 * Per-residue profile data (frequencies, PSSM, weights) keyed by residue
 * index string.
 *
 */
public class Profile {
  
  public Map getFreq() {
    return _freq;
  }

  public void setFreq(Map _freq) {
    this._freq = _freq;
  }

  public Map getGapWeight() {
    return _gapWeight;
  }

  public void setGapWeight(Map weight) {
    _gapWeight = weight;
  }

  public Map getPssm() {
    return _pssm;
  }

  public void setPssm(Map _pssm) {
    this._pssm = _pssm;
  }

  public Map getSeqWeight() {
    return _seqWeight;
  }

  public void setSeqWeight(Map weight) {
    _seqWeight = weight;
  }

  /**
   * toString expects _freq and _pssm to use the same index keys as _residue.
   */
  Map _residue = null;
  Map _pssm = null;
  Map _freq = null;
  Map _seqWeight;
  Map _gapWeight;
  double _lambda;
  double _kappa;
  
  public double getKappa() {
    return _kappa;
  }

  public void setKappa(double _kappa) {
    this._kappa = _kappa;
  }

  public double getLambda() {
    return _lambda;
  }

  public void setLambda(double _lambda) {
    this._lambda = _lambda;
  }

  public Map getResidue() {
    return _residue;
  }

  public void setResidue(Map _residue) {
    this._residue = _residue;
  }

  /**
   * Prints one line per residue key with the first entry of its frequency and PSSM arrays.
   * _residue must be set and each of its keys must map to a non-empty int[] in both _freq and
   * _pssm, or this throws. Line order follows the map's own key order.
   */
  public String toString(){
    StringBuffer buff = new StringBuffer();
    String index, res;
    int[] freq, pssm;
    for (Iterator iter=_residue.keySet().iterator(); iter.hasNext();){
      index = (String) iter.next();
      res = (String) _residue.get(index);
      freq = (int[]) _freq.get(index);
      pssm = (int[]) _pssm.get(index);
      buff.append(res + ": " + freq[0] + "\t" + pssm[0] + "\n");
    }
    return buff.toString();
  }
 
}
