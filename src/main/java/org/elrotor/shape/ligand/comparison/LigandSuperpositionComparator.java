package org.elrotor.shape.ligand.comparison;

import java.util.Comparator;

/**
 * this class defines the comparator for the ligand superposition objects.
 * the alignments are ordered by their clique score, the highest first.
 */
public class LigandSuperpositionComparator implements Comparator
{
	public LigandSuperpositionComparator()
	{
		
	}
	
	public int compare(Object o1, Object o2)
	{
		LigandSuperposition l1 = (LigandSuperposition)o1;
		LigandSuperposition l2 = (LigandSuperposition)o2;
		
		double a1 = l1.getLigandSuperpositionStatistics().getCliqueScore();
		double a2 = l2.getLigandSuperpositionStatistics().getCliqueScore();
		
		// Descending order: a higher clique score sorts first. NaN scores compare equal to
		// everything.
		if (a1 > a2)
		{
			return -1;
		}
		else if (a1 < a2)
		{
			return 1;
		}
		return 0;
		
	}
	
}
