/*
 * Holds the three numbers parsed from one docking result line: an affinity and two crash values,
 * which stay adjustable through public setters.
 */
package org.elrotor.docking;

public class SurflexDockScore {
  private double _affinity;
  private double _interCrash;
  private double _selfCrash;
  
  /**
   * Package-private, so only code in org.elrotor.docking can create a score.
   */
  SurflexDockScore(double affinity, double interCrash, double selfCrash){
    _affinity = affinity;
    _interCrash = interCrash;
    _selfCrash = selfCrash;
  }
  
  public double getAffinity() {
    return _affinity;
  }
  public void setAffinity(double _affinity) {
    this._affinity = _affinity;
  }
  public double getInterCrash() {
    return _interCrash;
  }
  public void setInterCrash(double crash) {
    _interCrash = crash;
  }
  public double getSelfCrash() {
    return _selfCrash;
  }
  public void setSelfCrash(double crash) {
    _selfCrash = crash;
  }
  
  
}
