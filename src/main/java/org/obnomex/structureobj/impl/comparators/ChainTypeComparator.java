/*
 * Orders chains by type, then polymer type, then the getEc value, then chain id, then structure
 * id, and returns the first nonzero comparison. Identical references return equal at once.
 */
package org.obnomex.structureobj.impl.comparators;

import java.io.Serializable;
import java.util.Comparator;

import org.obnomex.structureobj.Chain;

public class ChainTypeComparator implements Comparator, Serializable {

   public static final Comparator comparator = new ChainTypeComparator();

   private ChainTypeComparator() {
   }

   public int compare(Object o1, Object o2) {
      int BEFORE = -1;
      int EQUAL  = 0;
      int AFTER  = 1;

      if (o1 == o2) { return EQUAL; }

      Chain ce1 = (Chain) o1;
      Chain ce2 = (Chain) o2;

      // Each key is read from the first chain and has compareTo called on it, so a null key on
      // that chain throws NullPointerException.
      int comparison =  ce1.getType().compareTo(ce2.getType());
      if (comparison != EQUAL) { return comparison; }
       
      comparison =  ce1.getPolymerType().compareTo(ce2.getPolymerType());
      if (comparison != EQUAL) { return comparison; }

      comparison =  ce1.getEc().compareTo(ce2.getEc());
      if (comparison != EQUAL) { return comparison; }

      // Length is compared before lexical order, so chain "Z" sorts before "AB", while "A" and "B"
      // fall through to compareTo.
      comparison = ce1.getChainId().length() - ce2.getChainId().length();
      if (comparison != EQUAL) { return comparison; }

      comparison = ce1.getChainId().compareTo(ce2.getChainId());
      if (comparison != EQUAL) { return comparison; }

      comparison = ce1.getStructureId().compareTo(ce2.getStructureId());
      if (comparison != EQUAL) { return comparison; }

      return EQUAL;
   }
}

//end
