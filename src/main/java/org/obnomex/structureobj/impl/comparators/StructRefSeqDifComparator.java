/*
 * Orders sequence difference records by align id, then by the ordinal value, and returns 0 when
 * both match.
 */
package org.obnomex.structureobj.impl.comparators;

import java.util.Comparator;

import org.obnomex.ormapping.Struct_ref_seq_dif;

public class StructRefSeqDifComparator implements Comparator {
   public static Comparator comparator = new StructRefSeqDifComparator();

   private StructRefSeqDifComparator() {
   }

   public int compare(Object o1, Object o2) {
      int BEFORE = -1;
      int EQUAL  = 0;
      int AFTER  = 1;

      if ( o1 == o2 ) return EQUAL;

      Struct_ref_seq_dif s1 = (Struct_ref_seq_dif) o1;
      Struct_ref_seq_dif s2 = (Struct_ref_seq_dif) o2;

      // Only these two keys are read. Records equal on both are treated as equal, so a sorted set
      // keeps only one of them.
      int comparison =  s1.getAlign_id().compareTo(s2.getAlign_id());
      if (comparison != EQUAL) { return comparison; }

      comparison =  s1.getPdbx_ordinal().compareTo(s2.getPdbx_ordinal());
      if (comparison != EQUAL) { return comparison; }

      return EQUAL;
   }
}

//end
