/*
 * Orders entities by type, polymer type, the getEc value, entity id and finally structure id, and
 * returns the first nonzero result.
 */
package org.obnomex.structureobj.impl.comparators;

import java.io.Serializable;
import java.util.Comparator;

import org.obnomex.structureobj.Entity;

public class EntityTypeComparator implements Comparator, Serializable {

   /**
    * Stateless shared instance; the private constructor blocks other instances.
    */
   public static final Comparator comparator = new EntityTypeComparator();

   private EntityTypeComparator() {
   }

   public int compare(Object o1, Object o2) {
      int BEFORE = -1;
      int EQUAL  = 0;
      int AFTER  = 1;

      if (o1 == o2) { return EQUAL; }

      Entity ce1 = (Entity) o1;
      Entity ce2 = (Entity) o2;

      int comparison =  ce1.getType().compareTo(ce2.getType());
      if (comparison != EQUAL) { return comparison; }

      comparison =  ce1.getPolymerType().compareTo(ce2.getPolymerType());
      if (comparison != EQUAL) { return comparison; }

      comparison =  ce1.getEc().compareTo(ce2.getEc());
      if (comparison != EQUAL) { return comparison; }

      // Entity ids go straight to compareTo with no length step, unlike chain ids in the chain
      // ordering.
      comparison = ce1.getEntityId().compareTo(ce2.getEntityId());
      if (comparison != EQUAL) { return comparison; }

      comparison = ce1.getStructureId().compareTo(ce2.getStructureId());
      if (comparison != EQUAL) { return comparison; }

      return EQUAL;
   }
}

//end
