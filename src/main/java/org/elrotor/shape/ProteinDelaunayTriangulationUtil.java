package org.elrotor.shape;

import edu.sdsc.mbt.Residue;

import java.util.HashSet;
import java.util.Set;

import org.elrotor.compgeom.qhull.Facet;

public class ProteinDelaunayTriangulationUtil {

	/**
	 * Return a set of ChainId+ResId pair for the four vertex residues of the face.
	 */
	public static Set getCaFacetNeighbors(Facet facet){
		// A facet has four vertex points, and each maps back to its residue; the key is chain id
		// and residue id joined with no separator, so duplicates collapse in the set.
		ProteinCaDelaunayTriangulation dt=(ProteinCaDelaunayTriangulation)facet.getDelaunayTriangulation();
		Set neighbors=new HashSet();
		for(int i=0; i<4;i++){
			Residue res=dt.getResidue(facet.getPoint(i));
			String index=""+res.getChainId()+res.getResidueId();
			neighbors.add(index);
		}
		return neighbors;
	}
}
