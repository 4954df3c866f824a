/*
 * Orders structure components by atom id first, then residue id, chain id, entity id and structure
 * id. The first key that differs decides the order. One shared stateless instance is exposed for
 * sorting.
 */
package org.obnomex.structureobj.impl.comparators;

import java.io.Serializable;
import java.util.Comparator;

import org.obnomex.structureobj.impl.interfaces.StructureComponentSort;

public class AtomFirstStructureComponentComparator implements Comparator, Serializable {

   /**
    * Single shared instance; the private constructor keeps callers on it.
    */
   public static final Comparator comparator = new AtomFirstStructureComponentComparator();

   private AtomFirstStructureComponentComparator() {
   }

   public int compare(Object o1, Object o2) {
      int BEFORE = -1;
      int EQUAL  = 0;
      int AFTER  = 1;

      if (o1 == o2) { return EQUAL; }

      StructureComponentSort scs1 = (StructureComponentSort) o1;
      StructureComponentSort scs2 = (StructureComponentSort) o2;

      // Atom and residue ids are Integers, so they compare numerically: atom 2 sorts before atom
      // 10.
      int comparison = scs1.getAtomId().compareTo(scs2.getAtomId());
      if (comparison != EQUAL) { return comparison; }

      comparison =  scs1.getResidueId().compareTo(scs2.getResidueId());
      if (comparison != EQUAL) { return comparison; }

      // Shorter chain ids come first, so "B" precedes "AA"; only ids of equal length fall through
      // to the lexical check.
      comparison = scs1.getChainId().length() - scs2.getChainId().length();
      if (comparison != EQUAL) { return comparison; }

      comparison = scs1.getChainId().compareTo(scs2.getChainId());
      if (comparison != EQUAL) { return comparison; }

      comparison = scs1.getEntityId().compareTo(scs2.getEntityId());
      if (comparison != EQUAL) { return comparison; }

      comparison = scs1.getStructureId().compareTo(scs2.getStructureId());
      if (comparison != EQUAL) { return comparison; }

      return EQUAL;
   }
}

//end
