/*
 * Declares a residue group as an iterator, a sorted set, a count and a sequence string, plus a
 * segment count and a multiple-segment test.
 */
package org.obnomex.structureobj;

import java.util.Iterator;
import java.util.SortedSet;

public interface ResidueCollection extends StructureComponent {
	public Iterator residueIterator();

	public SortedSet getResidues();

	public int getResidueCount();

	public String getSequence();

	public int getSegmentCount();

	public boolean hasMultipleSegments();

}
