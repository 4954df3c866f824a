package org.elrotor.siteengine.mappedsite;

import edu.sdsc.mbt.Atom;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.neighbor.KNearestNeighborCalculator;
import org.elrotor.compgeom.neighbor.RangeNeighborCalculator;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.shape.util.AtomGeometryUtil;

/**
 * Static helpers that map a ligand onto receptor residues, giving each contacted residue id its
 * shortest contact distance.
 */
public class LigandMappedResidueFactory
{
	
	/**
	 * A receptor atom counts as contacting only when its closest ligand sphere is nearer than
	 * this; the visibility test uses the same range.
	 */
	private static final double CONTACT_THRESHOLD = 10.0;
	/**
	 * 
	 * Computes the contacting residues to ligand given the receptor atoms and the pdb ligand
	 * 
	 * @param recetproAtoms: receptor atoms
	 * @param ligand: ligand
	 * 
	 * @return map of residue id to minimum distance
	 */
	public static Map getLigandContactResidues(Collection recetproAtoms, PdbLigand ligand)
	{
		Vector ligAtoms = ligand.getAtoms();
		
		// The atom Vector is a Collection, so this resolves to the sphere-based overload and the
		// ligand atoms are used as the ligand spheres.
		return getLigandContactResidues(recetproAtoms, ligAtoms);
	}
	
	
	/**
	 * Returns the ligand spheres that have no receptor sphere within a range of 1.7 Angstrom
	 */
	public static Vector getIsolatedLigandSpheres(Collection receptorSpheres, Collection ligandspheres)
	{
		// A ligand sphere with any receptor sphere within 1.7 sits inside the receptor and is not
		// returned.
		RangeNeighborCalculator rangeCalc = new RangeNeighborCalculator(receptorSpheres , 1.7);
		Vector isolatedSpheres = new Vector();
		
		for (Iterator iter = ligandspheres.iterator(); iter.hasNext();)
		{
			Sphere sphere = (Sphere) iter.next();
			List neighbors = rangeCalc.getNeighborSpheres(sphere);
			
			if (neighbors.isEmpty())
			{
				isolatedSpheres.add(sphere);
			}
		}	
		
		return isolatedSpheres;
	}
	
	
	/**
	 * Computes the contacting residues to ligand given the receptor atoms and virtual ligand spheres. Isolated spheres are detected via 
	 * a RangeNeighborCalculator with a range of 1.7 Angstrom. 
	 * 
	 * @param receptorAtoms: receptor atoms
	 * @param ligandSpheres: ligand spheres
	 * 
	 * @return map of residue id to minimum distance
	 */
	public static Map getLigandContactResidues(Collection receptorAtoms, Collection ligandSpheres)
	{
		Vector receptorSpheres = AtomGeometryUtil.getAtomSpheres(receptorAtoms);	
		Vector isolatedSpheres = getIsolatedLigandSpheres(receptorSpheres, ligandSpheres);
		// Only isolated spheres are candidates, and k = 1 yields the single closest one.
		KNearestNeighborCalculator neighborCalc = new KNearestNeighborCalculator(1, isolatedSpheres);		
		Map resDistMap = new HashMap();
				
		for (Iterator riter = receptorAtoms.iterator(); riter.hasNext();)
		{		
			Atom receptorAtom = (Atom) riter.next();
			Sphere receptorSphere = AtomGeometryUtil.getAtomSphere(receptorAtom); 
			Sphere ligSphere = neighborCalc.computeClosestSphere(receptorSphere);
			double dist = GeometryUtil.distance(receptorSphere, ligSphere);
			
			// && short-circuits, so the visibility test runs only for pairs already under the
			// threshold.
			if (dist < CONTACT_THRESHOLD && GeometryUtil.isVisible(receptorSphere, ligSphere, receptorSpheres, CONTACT_THRESHOLD))
			{
				int resId = receptorAtom.residue_id;
				
				// Keeps the smallest distance per residue; atoms at 4.2 and 3.1 in residue 12
				// leave 12 mapped to 3.1.
				if (!resDistMap.containsKey(resId))
				{
					resDistMap.put(resId, dist);
				}
				else if ((Double)resDistMap.get(resId) > dist)
				{
					resDistMap.put(resId, dist);
				}
			}
			
		}
		
		return resDistMap;
	}
}
