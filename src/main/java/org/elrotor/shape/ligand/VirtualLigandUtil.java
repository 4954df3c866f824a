package org.elrotor.shape.ligand;

import java.util.Collection;
import java.util.Iterator;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.qhull.DelaunayTriangulation;
import org.elrotor.compgeom.qhull.Facet;
import org.elrotor.util.PdbIOUtil;

public class VirtualLigandUtil
{
	public VirtualLigandUtil()
	{
	}

	public static VirtualAtom computeVirtualAtom(Facet facet)
	{
		DelaunayTriangulation dt = facet.getDelaunayTriangulation();
		// The facet is taken to be a tetrahedron, and its four vertex indices are resolved to
		// coordinates through the owning triangulation.
		double[] c0 = dt.getPoint(facet.getPoint(0)).getCoordinate();
		double[] c1 = dt.getPoint(facet.getPoint(1)).getCoordinate();
		double[] c2 = dt.getPoint(facet.getPoint(2)).getCoordinate();
		double[] c3 = dt.getPoint(facet.getPoint(3)).getCoordinate();
		
		//Compute the weighted center sphere of the four facet points
		Sphere sphere = GeometryUtil.weightedCenterSphere(c0, c1, c2, c3);
		
		//Create and return a virtual atom
		VirtualAtom atom = new VirtualAtom(sphere);
		return atom;
	}

	/**
	 * Convert a collection of atom spheres to pdb text
	 * @param spheres
	 * @param chainId
	 * @param index
	 * @return
	 */
	public static String toPdb(Collection spheres, String chainId, int index)
	{
		StringBuffer buff = new StringBuffer();
		// Atom serial numbers start at 1 and follow the collection's iteration order, and every
		// atom line shares the same residue index and chain.
		int count = 1;
		Iterator piter = spheres.iterator();
		while(piter.hasNext()) {
			Sphere sphere = (Sphere) piter.next();
			
			double[] coor = sphere.getCoordinate();
			buff.append(PdbIOUtil.getPdbAtomLine(coor[0], coor[1], coor[2], count, "S", index, chainId)).append("\n");
			count++;
		}
		// A single TER line closes the chain after all atom lines.
		buff.append("TER\n");
		return buff.toString();		
	}

}
