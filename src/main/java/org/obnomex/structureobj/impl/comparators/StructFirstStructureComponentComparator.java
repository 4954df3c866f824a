/*
 * Orders structure components from the outermost level inward: structure id, entity id, chain id,
 * residue id, then atom id. Members of one structure, entity and chain therefore end up next to
 * each other. The first key that differs decides.
 */
package org.obnomex.structureobj.impl.comparators;

import java.io.Serializable;
import java.util.Comparator;

import org.obnomex.structureobj.impl.interfaces.StructureComponentSort;

public class StructFirstStructureComponentComparator implements Comparator, Serializable {

   public static final Comparator comparator = new StructFirstStructureComponentComparator();

   private StructFirstStructureComponentComparator() {
   }

   public int compare(Object o1, Object o2) {
      int BEFORE = -1;
      int EQUAL  = 0;
      int AFTER  = 1;

      if (o1 == o2) { return EQUAL; }

      StructureComponentSort scs1 = (StructureComponentSort) o1;
      StructureComponentSort scs2 = (StructureComponentSort) o2;

      int comparison =  scs1.getStructureId().compareTo(scs2.getStructureId());
      if (comparison != EQUAL) { return comparison; }

      // Entity and chain ids compare by length first, then lexically. Entity "2" sorts before
      // "10", which plain String order would reverse.
      comparison = scs1.getEntityId().length() - scs2.getEntityId().length();
      if (comparison != EQUAL) { return comparison; }

      comparison = scs1.getEntityId().compareTo(scs2.getEntityId());
      if (comparison != EQUAL) { return comparison; }

      comparison = scs1.getChainId().length() - scs2.getChainId().length();
      if (comparison != EQUAL) { return comparison; }

      comparison = scs1.getChainId().compareTo(scs2.getChainId());
      if (comparison != EQUAL) { return comparison; }

      // Residue and atom ids are Integers, compared numerically within one chain.
      comparison =  scs1.getResidueId().compareTo(scs2.getResidueId());
      if (comparison != EQUAL) { return comparison; }

      comparison =  scs1.getAtomId().compareTo(scs2.getAtomId());
      if (comparison != EQUAL) { return comparison; }

      return EQUAL;
   }
}

//end
