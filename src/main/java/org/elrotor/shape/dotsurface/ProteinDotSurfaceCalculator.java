package org.elrotor.shape.dotsurface;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.qhull.Point;
import org.elrotor.shape.util.AtomGeometryUtil;
import org.elrotor.shape.util.PdbAminoAcidUtil;
import org.elrotor.util.PdbIOUtil;

/**
 * Class to calculate a variety of protein surface properties, including surface area and dot surface coordinates on
 * atom, residue and chain. It converts one or more atoms to a sphere collection before passing
 * them for generic surface definition.
 * 
 * @see DotSurfaceCalculator
 */
public class ProteinDotSurfaceCalculator extends DotSurfaceCalculator {
	
	/**
	 * Calculates the average normal vector of a dot surface.
	 * 
	 * @param surfProp
	 *            the input dot surface.
	 * @return normalized average normal vector, or null if the average is (nearly) zero.
	 */
	public Vector3d getNormalVector(DotSurface surfProp) {
		Vector3d normal = new Vector3d();
		for (Iterator iter = surfProp.getSurfDots().iterator(); iter.hasNext();) {
			Point dot = (Point) iter.next();
			Vector3d dotNorm = GeometryUtil.arrToVector3d(dot.getNormal());
			normal.add(dotNorm);
		}
		// An empty dot list divides by zero and yields NaN, which fails the length check and is
		// normalized to NaN values.
		normal.scale(1.0 / surfProp.getSurfDots().size());
		// A near-zero average, e.g. dots spread evenly around a whole sphere, has no usable
		// direction.
		if (normal.length() < 0.000001) {
			return null;
		}
		normal.normalize();
		return normal;
	}
	
	/**
	 * Calculates the surface an array of interacting residues. Note interacting residues can belong to two chains.
	 * 
	 * @param chains
	 *            interacting chain list.
	 * @param residues
	 *            interacting residue list.
	 * @param density
	 *            the density of surface dots.
	 * @return map with residues as the kay and residue surface property (including surface dots, total surface area,
	 *         relative accessible surface area) as the value.
	 * 
	 * @see DotSurfaceCalculator
	 * @see org.elrotor.compgeom.IcosahedralDotBuilder
	 */
	@SuppressWarnings("unchecked")
	public Map getSiteSurfaceProperties(List chains, List residues, int density) {
		Map siteSurfProp = new HashMap();

		// All chain atoms take part in occlusion while only the site atoms get surfaces computed.
		Vector allAtoms = PdbIOUtil.getChainAtoms(chains);
		Vector siteAtoms = PdbIOUtil.getResidueAtoms(residues);
		Map atomSurfProps = getAtomSurfaceProperties(allAtoms, siteAtoms, density);
		for (Iterator iter = residues.iterator(); iter.hasNext();) {
			Residue res = (Residue) iter.next();

			// Every atom of each residue must be in siteAtoms, or its surface lookup returns null
			// and fails.
			ResidueDotSurface resSurfProp = getResidueSurfaceProperty(atomSurfProps, res);
			siteSurfProp.put(res, resSurfProp);
		}

		return siteSurfProp;
	}
	
	/**
	 * Calculates the surface area of the given chain.
	 * 
	 * @param pdbid
	 *            the PDB id of the protein structure.
	 * @param chainid
	 *            the specific chain.
	 * @param density
	 *            the density of surface dots.
	 * @return chain surface property object.
	 */
	public ChainDotSurface getChainSurfaceProperty(String pdbid, String chainid, int density) {
		Chain chain = null;
		try {
			// On a failed load the chain stays null and the next call fails on it.
			chain = PdbIOUtil.getPdbChain(pdbid, chainid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getChainSurfaceProperty(chain, density);
	}

	/**
	 * Calculates the surface area of the input chain.
	 * 
	 * @param chain
	 *            the input chain.
	 * @param density
	 *            the density of surface dots.
	 * @return chain surface property object.
	 */
	public ChainDotSurface getChainSurfaceProperty(Chain chain, int density) {

		double area = 0;
		List surfDots = new ArrayList();
		Vector allAtoms = PdbIOUtil.getChainAtoms(chain);
		Map atomSurfProps = getAtomSurfaceProperties(allAtoms, density);
		for (Iterator iter = allAtoms.iterator(); iter.hasNext();) {
			Atom atom = (Atom) iter.next();
			// The map holds every atom here because no site subset is passed.
			DotSurface atomSurfProp = (DotSurface) atomSurfProps.get(atom);

			area += atomSurfProp.getSurfArea();
			surfDots.addAll(atomSurfProp.getSurfDots());
		}

		ChainDotSurface chainSurfProp = new ChainDotSurface(chain);
		chainSurfProp.setSurfArea(area);
		chainSurfProp.setSurfDots(surfDots);

		return chainSurfProp;
	}

	/**
	 * Calculates the dot surface and surface area of the input chain, and return as a residue property map.
	 * 
	 * @param pdbid
	 *            the input PDB id of protein structure.
	 * @param chainid
	 *            the specific chain.
	 * @param density
	 *            the density of surface dots.
	 * @return chain surface property map.
	 */
	public Map getResidueSurfaceProperties(String pdbid, String chainid, int density) {
		Chain chain = null;
		try {
			// On failure the chain stays null and is passed on to the residue lookup.
			chain = PdbIOUtil.getPdbChain(pdbid, chainid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List residues = PdbIOUtil.getChainResidues(chain);

		return getResidueSurfaceProperties(residues, density);
	}

	/**
	 * Calculates the dot surface and surface area of an input residue collection.
	 * 
	 * @param residues
	 *            input residue collection.
	 * @param density
	 *            the density of a spherical surface points.
	 * @return map of residue surface property with residue instance as the key and the associated surface property as
	 *         the value.
	 */
	public Map getResidueSurfaceProperties(List residues, int density) {
		// Only atoms of the given residues are used, so atoms of other residues never occlude
		// them.
		Vector allAtoms = PdbIOUtil.getResidueAtoms(residues);
		Map atomSurfProps = getAtomSurfaceProperties(allAtoms, density);

		return getResidueSurfaceProperties(residues, atomSurfProps);
	}

	/**
	 * Translate atom surface properties into residue surface properties.
	 * 
	 * @param residues
	 *            input residue collection.
	 * @param atomSurfProps
	 *            input atom surface properties.
	 * @return residue surface properties.
	 */
	public Map getResidueSurfaceProperties(List residues, Map atomSurfProps) {
		Map resSurfProps = new HashMap();
		for (Iterator iter = residues.iterator(); iter.hasNext();) {
			Residue res = (Residue) iter.next();

			ResidueDotSurface resSurfProp = getResidueSurfaceProperty(atomSurfProps, res);
			resSurfProps.put(res, resSurfProp);
		}

		return resSurfProps;
	}

	/**
	 * Calculates surface property of one residue.
	 * 
	 * @param atomSurfProps
	 *            map of atom surface property with atom as the key and the surface property as the value.
	 * @param res
	 *            residue to calculate.
	 * @return surface property of the input residue.
	 */
	private ResidueDotSurface getResidueSurfaceProperty(Map atomSurfProps, Residue res) {

		double area = 0;
		List surfDots = new ArrayList();
		Vector atoms = res.getAtoms();
		for (Iterator iter = atoms.iterator(); iter.hasNext();) {
			Atom atom = (Atom) iter.next();

			// Every residue atom must be a key in the map, otherwise this throws
			// NullPointerException.
			DotSurface atomSurfProp = (DotSurface) atomSurfProps.get(atom);
			area += atomSurfProp.getSurfArea();
			surfDots.addAll(atomSurfProp.getSurfDots());
		}
		double relArea = getResidueRelASA(res, area);

		// The id is chain id followed by residue id; ResidueDotSurface.toPdb strips the first
		// character to parse the number.
		ResidueDotSurface resSurfProp = new ResidueDotSurface(res.getChainId() + res.getResidueId(),
				res.getCompoundCode());
		resSurfProp.setSurfArea(area);
		resSurfProp.setSurfDots(surfDots);
		resSurfProp.setRelASA(relArea);

		return resSurfProp;
	}

	/**
	 * Calculates relative accessible surface are of the input residue.
	 * 
	 * @param res
	 *            the input residue.
	 * @param area
	 *            surface area of the residue (in Complex or other geometrical objects).
	 * @return relative surface area for the input residue.
	 */
	private double getResidueRelASA(Residue res, double area) {
		String threeLett = res.getCompoundCode();
		int index = PdbAminoAcidUtil.getResidueIndex(threeLett);
		// Unknown residue codes depend on the index the lookup returns; an index past the table
		// throws.
		double absArea = IsolatedAASurfArea.AREA_CTERM[index];
		double relArea = area / absArea;
		return relArea;
	}

	/**
	 * Return surface property of an atom list.
	 * 
	 * @param atoms
	 *            input atom list.
	 * @param density
	 *            surface density.
	 * @return map of atom surface property, with key being atom instance and value being surface property object.
	 */
	public Map getAtomSurfaceProperties(Vector atoms, int density) {
		return getAtomSurfaceProperties(atoms, null, density);
	}

	/**
	 * Return surface property of an atom list, with the collection split into two groups of atoms: atoms with interest
	 * and other atoms.
	 * 
	 * @param atoms
	 *            input atom list.
	 * @param siteAtoms
	 *            atoms with specific interests, which are to be part of the input atoms.
	 * @param density
	 *            surface density.
	 * @return map of atom surface property, with key being atom instance and value being surface property object.
	 */
	public Map getAtomSurfaceProperties(Vector atoms, Vector siteAtoms, int density) {
		Vector spheres = AtomGeometryUtil.getAtomSpheres(atoms);
		// Sphere lists are built in the same order as the atom lists, so index i of each refers to
		// the same atom.
		Vector siteSpheres = AtomGeometryUtil.getAtomSpheres(siteAtoms);
		Map sphereSurfProps = getSphereSurfaceProperties(spheres, siteSpheres, density);

		Map atomSurfProps = new HashMap();
		// Without a site subset all atoms are mapped; otherwise only site atoms get entries.
		if (siteAtoms == null) {
			for (int i = 0; i < atoms.size(); i++) {
				Atom atom = (Atom) atoms.get(i);
				Sphere sphere = (Sphere) spheres.get(i);
				DotSurface surfProp = (DotSurface) sphereSurfProps.get(sphere);

				atomSurfProps.put(atom, surfProp);
			}
		} else {
			for (int i = 0; i < siteAtoms.size(); i++) {
				Atom atom = (Atom) siteAtoms.get(i);
				Sphere sphere = (Sphere) siteSpheres.get(i);
				// Found only if the site sphere equals one in the full sphere list, since
				// siteSpheres were built separately.
				DotSurface surfProp = (DotSurface) sphereSurfProps.get(sphere);

				atomSurfProps.put(atom, surfProp);
			}
		}

		return atomSurfProps;
	}


	public static void main(String[] args) {

		int count = 0;
		ProteinDotSurfaceCalculator surfPropFac = new ProteinDotSurfaceCalculator();
		Chain chain = null;
		try {
			// A fixed example structure and chain used to print per-atom areas.
			chain = PdbIOUtil.getPdbChain("12as", "A");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Vector atoms = PdbIOUtil.getChainAtoms(chain);
		Map atomSurfProps = surfPropFac.getAtomSurfaceProperties(atoms, 100);

		int rCount = chain.getResidueCount();
		for (int i = 0; i < rCount; i++) {
			Residue res = chain.getResidue(i);
			int aCount = res.getAtomCount();
			for (int j = 0; j < aCount; j++) {
				Atom atom = res.getAtom(j);
				DotSurface surfProp = (DotSurface) atomSurfProps.get(atom);
				System.out.println(count + "\t" + surfProp.getSurfArea());
				count++;
			}
		}

		ChainDotSurface surfProp = surfPropFac.getChainSurfaceProperty(chain, 100);

		// Write failures are silently ignored.
		File file = new File("C:/MyPoject/data/pdb/test.pdb");
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write(surfProp.toPdb());
			out.close();
		} catch (IOException e) {
		}

		System.out.println("DONE");

	}
}
