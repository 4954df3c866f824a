package org.elrotor.shape.ligand.comparison;

import java.util.ArrayList;
import java.util.List;

import org.elrotor.compgeom.Sphere;
import org.elrotor.graph.WeightedGraph;
import org.elrotor.shape.ligand.Ligand;

/**
 * represent a weighted graph with each node being a pair of matched atoms.
 */

public class AssociateAtomGraph extends WeightedGraph {

	/**
	 * the set of pairwise atoms. 
	 * Note that the graph node order and this list order are consistent
	 */
	protected List _atomPairs = null;
	
	/**
	 * the first ligand entity
	 */
	protected Ligand _s1;
	
	/**
	 * the second ligand entity
	 */
	protected Ligand _s2;
	
	public AssociateAtomGraph(Ligand s1, Ligand s2)
	{
		super();
		
		// Starts empty so getAtomPair fails with an index error until setAtomPairs is called.
		_atomPairs = new ArrayList();
		
		_s1 = s1;
		_s2 = s2;
	}
	
	/**
	 * setter method for atom pair list
	 * @param pairs
	 */
	public void setAtomPairs(List pairs)
	{
		// The list is stored as given, not copied; position i must match graph node i, so later
		// edits to the caller's list change what node i means.
		_atomPairs = pairs;
	}
	
	/**
	 * getter method for atom pair list
	 * @param i the index of the atom pair
	 * @return the atom pair
	 */
	public AssociateAtom getAtomPair(int i)
	{
		return (AssociateAtom)_atomPairs.get(i);
	}
	/**
	 * get the atom on the first structure
	 */
	public Sphere getFirstAtomOfPair(int i)
	{
		AssociateAtom pair = getAtomPair(i);
		int index = pair.getFirstAtomIndex();
		// The index is resolved against _s1 rather than the stored Sphere, so it must be a valid
		// atom index of the first ligand.
		return _s1.getAtom(index);
	}
	
	/**
	 * get the atom on the second structure
	 */
	public Sphere getSecondResidueOfPair(int i)
	{
		AssociateAtom pair = getAtomPair(i);
		int index = pair.getSecondAtomIndex();
		// Same as above but against _s2; despite the name this returns an atom, not a residue.
		return _s2.getAtom(index);		
	}

}
