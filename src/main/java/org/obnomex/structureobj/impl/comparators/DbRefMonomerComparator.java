/*
 * Orders residues by their reference database monomer id and breaks ties with the three-letter id.
 * Residues equal on both keys compare as equal.
 */
package org.obnomex.structureobj.impl.comparators;

import java.util.Comparator;

import org.obnomex.structureobj.Residue;

public class DbRefMonomerComparator implements Comparator {

   public static final Comparator comparator = new DbRefMonomerComparator();

   private DbRefMonomerComparator() {
   }

   public int compare(Object o1, Object o2) {
      int BEFORE = -1;
      int EQUAL  = 0;
      int AFTER  = 1;

      // The same reference returns 0 before any cast, so comparing an object with itself never
      // calls its getters.
      if ( o1 == o2 ) return EQUAL;

      Residue r1 = (Residue) o1;
      Residue r2 = (Residue) o2;

      int comparison =  r1.getRefDbMonomerId().compareTo(r2.getRefDbMonomerId());
      if (comparison != EQUAL) { return comparison; }

      comparison =  r1.getThreeLetterId().compareTo(r2.getThreeLetterId());
      if (comparison != EQUAL) { return comparison; }

      return EQUAL;

   }
}

//end
