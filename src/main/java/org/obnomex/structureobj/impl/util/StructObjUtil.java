package org.obnomex.structureobj.impl.util;

public class StructObjUtil {

/**
   * Note: "sequences", when read from the database, can have crude-parentheses;
   * an example is 1evy, chain F, with seq: A(2OT)R; this can not be parsed by
   * splitMonomers so the simple method of replacing by X is used.
   * @param sequence
   * @return The given sequence String with parenthasised monomers replaced with X.
   */
  public static String removeBracketsFromSequences(String sequence) {
    if (sequence.indexOf("(") != -1) {
      StringBuffer sb = new StringBuffer(sequence);
      while (sb.indexOf("(") != -1) {
        // Each parenthesised group, brackets included, becomes one X; for example "A(2OT)R" gives
        // "AXR". A "(" with no ")" after it makes the end index 0 and makes replace throw.
        sb.replace(sb.indexOf("("), sb.indexOf(")") + 1, "X");
      }
      sequence = sb.toString();
    }
    return sequence;
  }
	
}
