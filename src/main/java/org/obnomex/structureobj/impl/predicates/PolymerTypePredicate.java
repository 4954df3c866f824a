/*
 * Accepts chain entities whose polymer type is in a set given at construction, either a single
 * type or a set supplied by the caller. Other objects, including null, are rejected.
 */
package org.obnomex.structureobj.impl.predicates;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.obnomex.structureobj.ChainEntity;

public class PolymerTypePredicate implements Predicate, Serializable {

   Set polymerTypes;

   public PolymerTypePredicate(String polymerType) {
      polymerTypes = new HashSet();
      polymerTypes.add(polymerType);
   }

   public PolymerTypePredicate(Set polymerTypes) {
      // The caller's set reference is kept, so later changes to that set change what this
      // predicate accepts.
      this.polymerTypes = polymerTypes;
   }

   public boolean evaluate(Object object) {

      boolean satisfies = false;

      if ( object instanceof ChainEntity ) {
         ChainEntity polymer = (ChainEntity) object;

         if ( polymerTypes.contains(polymer.getPolymerType()) ) {
            satisfies = true;
         }
      }

      return satisfies;
   }
}

//end
