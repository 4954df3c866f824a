package org.elrotor.shape;

/**
 * Fragment Shape Interface.
 */
public interface FragmentShapeInf {
  // Secondary structure name short constants
  short COIL = 0;
  /**
   * Values stored as short codes. COIL is 0, so a zero-initialised field reads as coil.
   */
  short HELIX = 1;
  short SHEET = 2;
}
