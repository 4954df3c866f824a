/*
 * Builds a transformed copy of each virtual atom by applying an array of least-square fits through
 * the inherited transform. transformVirtualAtoms walks a collection and calls transformVirtualAtom
 * once per atom, so the result has one new atom per input atom, in iteration order.
 */
package org.elrotor.shape.ligand;

import java.util.Collection;
import java.util.Iterator;

import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.compgeom.lsfit.LeastSquareFitFactory;

public class VirtualLigandLeastSquareFitFactory extends LeastSquareFitFactory
{
	
	public static Collection transformVirtualAtoms(Collection vAtoms, LeastSquareFit[] lsFit)
	{
		// The result keeps the Set or List kind of the input; any other collection is copied into
		// a list.
		Collection transformed = newCollectionLike(vAtoms);
		Iterator iter = vAtoms.iterator();
		while(iter.hasNext()) {
			VirtualAtom vAtom = (VirtualAtom) iter.next();
			
			VirtualAtom transformedAtom = transformVirtualAtom(lsFit, vAtom);
			
			transformed.add(transformedAtom);
		}
		return transformed;
	}
	
	public static VirtualAtom transformVirtualAtom(LeastSquareFit[] lsFit, VirtualAtom vAtom)
	{
		Sphere transformedSphere = LeastSquareFitFactory.transform(vAtom, lsFit);
		VirtualAtom transformedAtom = new VirtualAtom(transformedSphere);
		// The new atom is built from the transformed sphere alone, so the original atom's neighbor
		// residues are copied onto it here.
		transformedAtom.addAllNeighborResidues(vAtom.getNeighborResidues());
		return transformedAtom;
	}
	
	public static void main(String[] args)
	{
	
	}
}
