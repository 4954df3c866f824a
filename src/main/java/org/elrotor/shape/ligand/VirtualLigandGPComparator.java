package org.elrotor.shape.ligand;

import java.util.Comparator;

public class VirtualLigandGPComparator implements Comparator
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
		// Sorts ligands with more atoms first; ligands with equal atom counts compare as equal.
		double a1 = l1.getAtoms().size();
		double a2 = l2.getAtoms().size();

		if (a1 > a2) {
			return -1;
		}
		else if (a1 < a2) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
