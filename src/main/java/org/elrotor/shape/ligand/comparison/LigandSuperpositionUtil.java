package org.elrotor.shape.ligand.comparison;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.compgeom.lsfit.LeastSquareFitFactory;
import org.elrotor.graph.WeightedSubgraph;
import org.elrotor.shape.ligand.ChemAtom;
import org.elrotor.shape.ligand.Ligand;
import org.elrotor.shape.ligand.LigandLeastSquareFitFactory;

public class LigandSuperpositionUtil {
	
	
	/**
	 * Builds a superposition from the nodes marked 1 in the subgraph; node index i is also the
	 * atom pair index in ag. nodes must hold at least getMaxNum() entries.
	 */
	public static LigandSuperposition getLigandSuperposition(AssociateAtomGraph ag, WeightedSubgraph ws) {
		short[] nodes = ws.getSubgraphNodes();
		LigandSuperposition align = new LigandSuperposition();
		for (int i = 0; i < ws.getMaxNum(); i++) {
			if (nodes[i] == 1) {
				AssociateAtom pair =  ag.getAtomPair(i);
				align.addAlignedAssociateAtom(pair);
			}
		}
		// The clique score is the subgraph weight, so superpositions from the same graph can be
		// compared by it.
		align.getLigandSuperpositionStatistics().setCliqueScore(ws.getWeight());
		return align;
	}
	
	
	/**
	 * Match ids of ligandAlign with those in query and target ligand;
	 * store the least square fit result in the superposition
	 */	
	public static LeastSquareFit[] getLeastSquareFit(LigandSuperposition hgAlign) {

		List querySpheres = new ArrayList();
		List targetSpheres = new ArrayList();

		// Both lists are filled in pair order, so the i-th query sphere is matched with the i-th
		// target sphere in the fit.
		getAlignedAtoms(querySpheres, targetSpheres, hgAlign);

		LeastSquareFit[] lsFits = LeastSquareFitFactory.getLeastSquareFit(
				               querySpheres,targetSpheres,null);
		
		// The fits are cached on the superposition so transformLigandAtoms and computeLigandRmsd
		// do not fit again.
		hgAlign.setLsFits(lsFits);
		
		return lsFits;
	}
	
	
	/**
	 * Output the aligned atoms from query and target ligands.
	 */	
	public static void getAlignedAtoms(List querySpheres, List targetSpheres,
			LigandSuperposition hgAlign) {
		Ligand queryLig = hgAlign.getQueryLigand();
		Ligand targetLig = hgAlign.getTargetLigand();
		
		getAlignedAtoms(querySpheres, targetSpheres, hgAlign, queryLig, targetLig);

	}
	
	
	/**
	 * An atom already cached on a pair wins over the ligand lookup by index. After
	 * transformLigandAtoms the first atoms are the transformed ones, so this then returns
	 * transformed query coordinates.
	 */
	private static void getAlignedAtoms(List querySpheres, List targetSpheres,
			LigandSuperposition hgAlign, Ligand queryLig, Ligand targetLig){
		List pairs = hgAlign.getAlignedAssociateAtoms();
		Iterator iter = pairs.iterator();
		while (iter.hasNext()) {
			AssociateAtom pair = (AssociateAtom) iter.next();
			Sphere querySphereTemp = pair.getFirstAtom();
			if(querySphereTemp==null){
				querySphereTemp = queryLig.getAtom(pair.getFirstAtomIndex());
				pair.setFirstAtom(querySphereTemp);
			}
			Sphere targetSphereTemp = pair.getSecondAtom();
			if(targetSphereTemp==null){
				targetSphereTemp = targetLig.getAtom(pair.getSecondAtomIndex());
				pair.setSecondAtom(targetSphereTemp);
			}
			querySpheres.add(querySphereTemp);
			targetSpheres.add(targetSphereTemp);
			
		}
	}

	/**
	 * Transform query ligand's atoms to target ligand's position.
	 * Get centriod of transformed query ligand and translate it to the
	 * origin, then translate transformed query ligand center to the 
	 * target ligand center. Output atom pairs rather than leastsquare
	 */
	public static void transformLigandAtoms(LigandSuperposition hgAlign) {
		
		// A fit is computed only when none is cached yet.
		LeastSquareFit[] lsFits = hgAlign.getLsFits();
		if (lsFits==null) {
			lsFits = getLeastSquareFit(hgAlign);
		}

		// get translation matrix for origin
		Vector3d origCenter = lsFits[1].getCenter();
		Vector3d center = new Vector3d(-origCenter.x, -origCenter.y,
				-origCenter.z);
		
		Ligand queryLig = hgAlign.getQueryLigand();
		Ligand targetLig = hgAlign.getTargetLigand();

		List pairs = hgAlign.getAlignedAssociateAtoms();
		Iterator iter = pairs.iterator();
		while (iter.hasNext()) {
			AssociateAtom pair = (AssociateAtom) iter.next();
			int queryIndex = pair.getFirstAtomIndex();
			int targetIndex = pair.getSecondAtomIndex();
			
			ChemAtom queryS = ((ChemAtom)queryLig.getAtom(queryIndex));
			ChemAtom targetS = ((ChemAtom)targetLig.getAtom(targetIndex));
			
			ChemAtom transQueryS = LigandLeastSquareFitFactory.
					translateAtom(LigandLeastSquareFitFactory.transformAtom(queryS, lsFits[0]), 
							center);
			
			// Target atoms are left in place; only the query moves into the target frame.
			ChemAtom transTargetS = targetS;
			
			//Make sure the order in pairs equal the order in in transformed ligand atoms
			pair.setFirstAtom(transQueryS);
			pair.setSecondAtom(transTargetS);
			
		}
		
		// The whole query ligand is moved with the same two steps, separately from the paired
		// atoms above.
		List transformedQueryAtoms = LigandLeastSquareFitFactory.translateAtoms(
				LigandLeastSquareFitFactory.transformAtoms(queryLig.getAtoms(), 
						lsFits[0]), center);
		List transformedTargetAtoms = targetLig.getAtoms();
		hgAlign.setTransformedQueryAtoms(transformedQueryAtoms);
		hgAlign.setTransformedTargetAtoms(transformedTargetAtoms);
		hgAlign.setAlignedAssociateAtoms(pairs);
	}
	
	

	/**
	 * Compute rmsd value using matched query and target spheres
	 * get lsfits, get aligned atoms, get rmsd
	 */
	public static double computeLigandRmsd(LigandSuperposition hgAlign) {
		// Fits and moves the query atoms unless transformLigandAtoms has already run, so fits
		// cached by getLeastSquareFit alone still give transformed coordinates.
		LeastSquareFit[] lsFits = hgAlign.getLsFits();
		if (lsFits==null || hgAlign.getTransformedQueryAtoms()==null) {
			lsFits = LigandSuperpositionUtil.getLeastSquareFit(hgAlign);
			// transformLigandAtoms now finds the cached fits and does not fit again.
			LigandSuperpositionUtil.transformLigandAtoms(hgAlign);
		}
		List transformedQueryAtoms = new ArrayList();
		List transformedTargetAtoms = new ArrayList();

		LigandSuperpositionUtil.getAlignedAtoms(transformedQueryAtoms,
				transformedTargetAtoms, hgAlign);

		// get rmsd
		double ligRmsd = LigandLeastSquareFitFactory.rmsd(transformedQueryAtoms,
				transformedTargetAtoms);
		hgAlign.getLigandSuperpositionStatistics().setLigandRmsd(ligRmsd);

		return ligRmsd;
	}



}
