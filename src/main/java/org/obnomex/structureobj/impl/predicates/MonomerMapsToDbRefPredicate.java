/*
 * Accepts a residue unless it reports being inserted for structure determination. Anything that is
 * not a Residue, including null, is rejected.
 */
package org.obnomex.structureobj.impl.predicates;

import java.io.Serializable;

import org.apache.commons.collections.Predicate;
import org.obnomex.structureobj.Residue;

public class MonomerMapsToDbRefPredicate implements Predicate, Serializable {

   public boolean evaluate(Object object) {

      // Starts false, so input that is not a residue falls through as rejected.
      boolean satisfies = false;

      if ( object instanceof Residue ) {
         Residue residue = (Residue) object;

         if (residue.wasInsertedForStructureDetermination()) {
            // insert residues do not map
            satisfies = false;
         } else {
            satisfies = true;
         }
      }

      return satisfies;
   }
}
//end
