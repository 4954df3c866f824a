package org.elrotor.shape.ligand;

import java.util.Comparator;

/**
 * A comparator used for sorting groves of virtual atoms according to the grove
 * size, that is sort the groves from largest to smallest
 *
 */
public class VirtualLigandSizeComparator implements Comparator
{
	/**
	 * Compares its two arguments for order.  Returns a negative
	 * integer, zero, or a positive integer as the first argument is
	 * less than, equal to, or greater than the second.
	 */
	public int compare(Object o1, Object o2)
	{
		VirtualLigand l1 = (VirtualLigand)o1;
		VirtualLigand l2 = (VirtualLigand)o2;
		// Returns a negative value when the first ligand is larger, so an ascending sort puts the
		// largest groves first.
		int s1 = l1.getSpheres().size();
		int s2 = l2.getSpheres().size();

		if (s1 > s2) {
			return -1;
		}
		else if (s1 < s2) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
