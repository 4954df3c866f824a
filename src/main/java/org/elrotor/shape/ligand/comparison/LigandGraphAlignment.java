/*
 * Collects the candidate ligand superpositions for one query and target pair, plus an optional
 * best one, and renders them as text. The list can be appended to, merged from another instance or
 * replaced, and the getter hands out the live list, so sorting or editing it elsewhere changes
 * what this object prints.
 */
package org.elrotor.shape.ligand.comparison;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * this class defines the object of clique alignments
 * for a pair of ligands, encoding in the form of hinge object 
 */
public class LigandGraphAlignment 
{
	/**
	 * candidate unit alignments
	 */
	private List _cliqueAlignments = new ArrayList();
	
	/**
	 * the best clique alignment
	 */
	private LigandSuperposition _bestAlignment;
	
	public LigandGraphAlignment()
	{
		
	}
	
	public void addCliqueAlignment(LigandSuperposition align)
	{
		_cliqueAlignments.add(align);
	}
	
	public void addAllCliqueAlignments(List aligns)
	{
		_cliqueAlignments.addAll(aligns);
	}
	
	public void setCliqueAlignments(List aligns)
	{
		// Keeps the given list itself, so later adds write into it and it must be modifiable.
		_cliqueAlignments = aligns;
	}
	
	public LigandSuperposition getCliqueAlignment(int i)
	{
		return (LigandSuperposition)_cliqueAlignments.get(i);
	}
	
	public List getCliqueAlignments()
	{
		return _cliqueAlignments;
	}
	
	public Iterator cliqueAlignmentsIterator()
	{
		return _cliqueAlignments.iterator();
	}
	
	public void mergeLigandGraphAlignment(LigandGraphAlignment another)
	{
		// Only the other object's candidates are appended; its best alignment is not copied.
		addAllCliqueAlignments(another.getCliqueAlignments());
	}
	
	public LigandSuperposition getBestAlignment()
	{
		return _bestAlignment;
	}
	
	public void setBestAlignment(LigandSuperposition alignment)
	{
		_bestAlignment = alignment;
	}
	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("HINGE ALIGNMENTS\n");
		Iterator iter = cliqueAlignmentsIterator();
		while (iter.hasNext())
		{
			LigandSuperposition cAlign = (LigandSuperposition)iter.next();
			buff.append(cAlign.toString());
		}


		// The best alignment stays null until set, so the header is skipped then.
		if (_bestAlignment != null)
		{
			buff.append("THE BEST ALIGNMENT:\n");
			buff.append(_bestAlignment.toString());
		}
		
		return buff.toString();
	}
}
