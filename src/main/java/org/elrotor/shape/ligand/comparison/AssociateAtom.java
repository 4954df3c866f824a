package org.elrotor.shape.ligand.comparison;

import org.elrotor.compgeom.Sphere;
import org.elrotor.shape.ligand.ChemAtom;
import org.elrotor.shape.ligand.PdbAtom;

/**
 * this class defines the vertex in the product graph
 */

public class AssociateAtom {
	/**
	 * the atom index on the query ligand
	 */
	private int _atomIndex1;
	
	/**
	 * the atom index on the target ligand
	 */
	private int _atomIndex2;
	
	/**
	 * the atom on the query ligand
	 */
	private Sphere _atom1 = null;
	
	/**
	 * the atom on the target ligand
	 */
	private Sphere _atom2 = null;
	
	/**
	 * distance between the atomPairs
	 */
	private double _distance;
	
	/**
	 * Index-only constructor; the Sphere fields stay null until set, so toString throws unless
	 * setFirstAtom and setSecondAtom are called first.
	 */
	public AssociateAtom(int index1, int index2)
	{
		_atomIndex1 = index1;
		_atomIndex2 = index2;
	}
	
	/**
	 * Atom-only constructor; both indices stay 0, so index-based lookups in the graph would point
	 * at atom 0 of each ligand.
	 */
	public AssociateAtom(ChemAtom atom1, ChemAtom atom2)
	{
		_atom1 = atom1;
		_atom2 = atom2;
	}
	
	public int getFirstAtomIndex()
	{
		return _atomIndex1;
	}
	
	public int getSecondAtomIndex()
	{
		return _atomIndex2;
	}
	
	public Sphere getFirstAtom()
	{
		return _atom1;
	}
	
	public Sphere getSecondAtom()
	{
		return _atom2;
	}
	
	public void setFirstAtom(Sphere unit1)
	{
		_atom1 = unit1;
	}
	
	public void setSecondAtom(Sphere unit2)
	{
		_atom2 = unit2;
	}
	
	public double getDistance()
	{
		return _distance;
	}
	
	public void setDistance(double _distance)
	{
		this._distance = _distance;
	}
	
	public String toString()
	{
		// Both atoms must be ChemAtom instances and non-null; the casts below throw otherwise.
		// PdbAtom atoms also get their name after the element.
		StringBuffer buff = new StringBuffer();
		
		//the first unit
		buff.append(((ChemAtom)_atom1).getElement());
		if (_atom1 instanceof PdbAtom)
		{
			buff.append("_" + ((PdbAtom)_atom1).getName());
		}
		
		//the vertex representation
		buff.append("<->");
		
		//the second unit
		buff.append(((ChemAtom)_atom2).getElement());
		if (_atom2 instanceof PdbAtom)
		{
			buff.append("_" + ((PdbAtom)_atom2).getName());
		}
		
		//the distance
		buff.append(":\t\t" + _distance + "\n");
		
		return buff.toString();
	}

}
