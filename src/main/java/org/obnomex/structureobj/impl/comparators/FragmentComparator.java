/*
 * Orders fragments by fragment id alone, so two fragments with equal ids count as equal even if
 * they differ otherwise. One shared instance is exposed.
 */
package org.obnomex.structureobj.impl.comparators;

import java.io.Serializable;
import java.util.Comparator;

import org.obnomex.structureobj.Fragment;

public class FragmentComparator implements Comparator, Serializable {

   public static final Comparator comparator = new FragmentComparator();

   private FragmentComparator() {
   }

   public int compare(Object o1, Object o2) {
      int BEFORE = -1;
      int EQUAL  = 0;
      int AFTER  = 1;

      if (o1 == o2) { return EQUAL; }

      // An argument that is not a Fragment fails here with ClassCastException.
      Fragment f1 = (Fragment) o1;
      Fragment f2 = (Fragment) o2;

      int comparison =  f1.getFragmentId().compareTo(f2.getFragmentId());
      if (comparison != EQUAL) { return comparison; }

      return EQUAL;
   }
}

//end
