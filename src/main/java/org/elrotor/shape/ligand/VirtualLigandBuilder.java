package org.elrotor.shape.ligand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.neighbor.RangeNeighborCalculator;
import org.elrotor.compgeom.qhull.Facet;
import org.elrotor.shape.ProteinCaDelaunayTriangulation;
import org.elrotor.shape.ProteinDelaunayTriangulationUtil;
import org.elrotor.shape.ResidueGeometricPotentialCalculator;
import org.elrotor.shape.util.AtomGeometryUtil;
import org.elrotor.siteengine.sitesearch.SMAPParameter;

import edu.sdsc.mbt.Residue;

/**
 * Builds pseudo-ligands from the outside facets of a protein's CA Delaunay triangulation: each
 * facet gives a virtual atom at its weighted centre, kept when its distance to the nearest
 * protein atom (CA for CA-only chains) lies within the SMAPParameter limits; virtual atoms of
 * facets sharing a face form one ligand. Ligands below the minimum size are dropped, the largest
 * MAX_NUM_PL are ranked, and their accuracy against the known bound sites is evaluated.
 */
public class VirtualLigandBuilder {

	private String _structId;
	private Vector _atoms;
	private List _virtualLigands = new ArrayList();

	/**
	 * @param atoms the protein atoms, or null for CA-only chains
	 */
	public VirtualLigandBuilder(String structId, Vector atoms) {
		_structId = structId;
		_atoms = atoms;
	}

	public List getVirtualLigands() {
		return _virtualLigands;
	}

	public void computeVirtualLigands(ProteinCaDelaunayTriangulation dt) {
		// A null atom list selects the CA limits and CA spheres, and lifts the upper size limit on
		// ligands.
		boolean caOnly = (_atoms == null);
		double minDist = caOnly ? SMAPParameter.MIN_CA_SPHERE_DISTANCE : SMAPParameter.MIN_ATOM_SPHERE_DISTANCE;
		double maxDist = caOnly ? SMAPParameter.MAX_CA_SPHERE_RADIUS : SMAPParameter.MAX_ATOM_SPHERE_RADIUS;
		int minSize = caOnly ? SMAPParameter.MIN_PL_CA_SPHERE_SIZE : SMAPParameter.MIN_PL_ATOM_SPHERE_SIZE;

		// Neighbours are searched only within maxDist. A centre with no neighbour keeps nearest at
		// MAX_VALUE and fails the upper limit.
		List protSpheres = caOnly ? getCaSpheres(dt) : AtomGeometryUtil.getAtomSpheres(_atoms);
		RangeNeighborCalculator rnCalc = new RangeNeighborCalculator(protSpheres, maxDist);
		Map gps = new ResidueGeometricPotentialCalculator().computeGeomPotentials(dt);

		// keep the facets whose centre is clear of the protein but close to it
		List facets = new ArrayList();
		List vatoms = new ArrayList();
		for (Iterator iter = dt.getOutsideFacets().iterator(); iter.hasNext();) {
			Facet facet = (Facet) iter.next();
			VirtualAtom va = VirtualLigandUtil.computeVirtualAtom(facet);
			double nearest = Double.MAX_VALUE;
			for (Iterator niter = rnCalc.getNeighborSpheres(va).iterator(); niter.hasNext();) {
				nearest = Math.min(nearest, GeometryUtil.distance(va.getCoordinate(), ((Sphere) niter.next()).getCoordinate()));
			}
			if (nearest >= minDist && nearest <= maxDist) {
				va.addAllNeighborResidues(ProteinDelaunayTriangulationUtil.getCaFacetNeighbors(facet));
				double gp = 0;
				// Four vertices per facet. A residue without a potential adds 0 but still counts
				// in the division, e.g. potentials 8, 4, missing and 0 give (8 + 4 + 0 + 0) / 4 =
				// 3.
				for (int i = 0; i < 4; i++) {
					Double rgp = (Double) gps.get(dt.getResidue(facet.getPoint(i)));
					if (rgp != null)
						gp += rgp.doubleValue() / 4;
				}
				va.setGeomPotential(gp);
				facets.add(facet);
				vatoms.add(va);
			}
		}

		// group facets that share a face (union-find over facet indices)
		int[] parent = new int[facets.size()];
		for (int i = 0; i < parent.length; i++)
			parent[i] = i;
		Map faces = new HashMap();
		for (int f = 0; f < facets.size(); f++) {
			// The points are cloned so that sorting leaves the facet untouched. Sorting makes each
			// face key independent of vertex order.
			int[] pts = ((Facet) facets.get(f)).getPoints().clone();
			Arrays.sort(pts);
			// Dropping one vertex at a time gives the four triangular faces. For example, sorted
			// points 3, 7, 9, 12 give "7,9,12,", "3,9,12,", "3,7,12," and "3,7,9,".
			for (int skip = 0; skip < 4; skip++) {
				StringBuffer key = new StringBuffer();
				for (int k = 0; k < 4; k++)
					if (k != skip)
						key.append(pts[k]).append(',');
				// put returns the facet that last had this face, and the two facets are joined
				// into one group.
				Integer other = (Integer) faces.put(key.toString(), Integer.valueOf(f));
				if (other != null)
					parent[find(parent, f)] = find(parent, other.intValue());
			}
		}
		Map groups = new HashMap();
		for (int f = 0; f < facets.size(); f++) {
			Integer root = Integer.valueOf(find(parent, f));
			VirtualLigand lig = (VirtualLigand) groups.get(root);
			if (lig == null) {
				lig = new VirtualLigand();
				groups.put(root, lig);
			}
			lig.addSphere((VirtualAtom) vatoms.get(f));
			// A ligand's volume is the sum of its facets' tetrahedron volumes.
			lig.setVolume(lig.getVolume() + tetrahedronVolume(dt, (Facet) facets.get(f)));
		}

		List ligands = new ArrayList();
		for (Iterator iter = groups.values().iterator(); iter.hasNext();) {
			VirtualLigand lig = (VirtualLigand) iter.next();
			int size = lig.getSpheres().size();
			// The maximum size applies only to full-atom chains.
			if (size >= minSize && (caOnly || size <= SMAPParameter.MAX_PL_ATOM_SPHERE_SIZE))
				ligands.add(lig);
		}
		// Ranks follow the comparator's order. Only the first MAX_NUM_PL ligands are ranked and
		// kept.
		Collections.sort(ligands, new VirtualLigandSizeComparator());
		for (int i = 0; i < ligands.size() && i < SMAPParameter.MAX_NUM_PL; i++) {
			VirtualLigand lig = (VirtualLigand) ligands.get(i);
			lig.setRank(i + 1);
			double gp = 0;
			for (Iterator aiter = lig.getSpheres().iterator(); aiter.hasNext();)
				gp += ((VirtualAtom) aiter.next()).getGeomPotential();
			// Every group holds at least one virtual atom, so the division is never by zero.
			lig.setMeanSiteGeomPotential(gp / lig.getSpheres().size());
			_virtualLigands.add(lig);
		}

		// accuracy against the bound sites of the chains, keyed as compound code + residue number
		TreeSet chainIds = new TreeSet();
		Map receptorResidues = new HashMap();
		for (Iterator iter = dt.residueIterator(); iter.hasNext();) {
			Residue res = (Residue) iter.next();
			chainIds.add(res.getChainId());
			// Compound code and residue id are joined with no separator, e.g. "ALA" and "57" give
			// "ALA57".
			receptorResidues.put("" + res.getCompoundCode() + res.getResidueId(), res);
		}
		new VirtualLigandEvaluator().computeVirtualBindingSiteAccuracies(dt, _structId, chainIds,
				null, _virtualLigands, receptorResidues);
	}

	/**
	 * Path halving: each step points a node at its grandparent, which keeps the trees shallow.
	 */
	private static int find(int[] parent, int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}

	private static List getCaSpheres(ProteinCaDelaunayTriangulation dt) {
		List spheres = new ArrayList();
		for (Iterator iter = dt.pointIterator(); iter.hasNext();)
			spheres.add(iter.next());
		return spheres;
	}

	/**
	 * Volume is |det(b - a, c - a, d - a)| / 6. For example, (0,0,0), (1,0,0), (0,1,0), (0,0,1)
	 * give 1/6.
	 */
	private static double tetrahedronVolume(ProteinCaDelaunayTriangulation dt, Facet facet) {
		double[] a = dt.getPoint(facet.getPoint(0)).getCoordinate();
		double[][] e = new double[3][3];
		for (int i = 0; i < 3; i++) {
			double[] b = dt.getPoint(facet.getPoint(i + 1)).getCoordinate();
			for (int k = 0; k < 3; k++)
				e[i][k] = b[k] - a[k];
		}
		double det = e[0][0] * (e[1][1] * e[2][2] - e[1][2] * e[2][1])
				- e[0][1] * (e[1][0] * e[2][2] - e[1][2] * e[2][0])
				+ e[0][2] * (e[1][0] * e[2][1] - e[1][1] * e[2][0]);
		return Math.abs(det) / 6.0;
	}
}
