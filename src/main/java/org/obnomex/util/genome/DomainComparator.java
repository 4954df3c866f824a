/*
 * Orders domain fragments by ascending start and, for equal starts, by descending end, so the
 * longer fragment comes first. Fragments with identical start and end compare as 0, and a TreeSet
 * then keeps only one of them.
 */
package org.obnomex.util.genome;

import java.util.Comparator;

import org.obnomex.derived.GenomeDomainFragment;

public class DomainComparator implements Comparator {

    public int compare(Object o1, Object o2){
        int st1 = ((GenomeDomainFragment) o1).getStartPos();
        int st2 = ((GenomeDomainFragment) o2).getStartPos();
        int ed1 = ((GenomeDomainFragment) o1).getEndPos();
        int ed2 = ((GenomeDomainFragment) o2).getEndPos();

        if(st1 > st2){
            return 1;
        } else if(st1 < st2){
            return -1;
        } else {
            if(ed1 < ed2){
                return 1;
            } else if (ed1 > ed2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
