package org.elrotor.shape.ligand.comparison;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.compgeom.neighbor.KNearestNeighborCalculator;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.funcunit.ConformerUnitIO;
import org.elrotor.ontology.motif.FuncMotifImpl;
import org.elrotor.ontology.motif.LigandSiteMotif;
import org.elrotor.shape.ligand.ChemAtom;
import org.elrotor.shape.ligand.Ligand;
import org.elrotor.shape.ligand.LigandLeastSquareFitFactory;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.shape.util.AtomGeometryUtil;
import org.elrotor.shape.util.PdbLeastSquareFitFactory;
import org.elrotor.shape.util.PdbLigandUtil;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.SmapProperties;

/**
 * Aligns the ligands of a query conformer unit with target ligands. It moves the query protein
 * atoms and its bound ligands into the target frame and reports which ligands sit near the aligned
 * cofactor.
 */
public class PdbLigandGraphAlignmentBuilder {
	
	private String _queryStructId;
	
	private TreeSet _queryChainIds;	
	
	private ConformerUnit _queryUnit;
	
	private ConformerUnit _targetUnit;
	
	public PdbLigandGraphAlignmentBuilder(){
		
	}
	
	public PdbLigandGraphAlignmentBuilder(String queryStructId, TreeSet queryChainIds) {
		_queryStructId = queryStructId;
		_queryChainIds = queryChainIds;
	}
	
	public PdbLigandGraphAlignmentBuilder(ConformerUnit queryUnit, ConformerUnit targetUnit) {
		_queryUnit = queryUnit;
		_targetUnit = targetUnit;
	}
	
	
	/**
	 * Align the protein structure to the target ligand and return
	 * the one with best superposition, i.e. the one with highest
	 * alignment score
	 */
	public PdbLigandSuperposition computeOptimumPdbLigandSuperposition(Ligand queryLig, Ligand targetLig) {
		// call graph alignment
		LigandGraphAlignment align = buildUnitGraphAlignment(queryLig, targetLig);

		// output transformed positions
		if (align.getCliqueAlignments().size() > 0) {
			// Element 0 is the first after the sort in scoreHingeGraphAlignments.
			PdbLigandSuperposition optAlign =
				(PdbLigandSuperposition) align.getCliqueAlignments().get(0);

			// The protein atoms must be moved first, because isCobound reads them when the ligands
			// are output.
			transformQueryProteinStructAtoms(optAlign);

			// This fills the ligand atom map that outputTransformedLigandAtoms reads, so it must
			// run before that call. _queryUnit must be set.
			transformQueryLigandAtoms(optAlign, _queryUnit);			

			outputTransformedLigandAtoms(optAlign);

			return optAlign;
		}
		
		return null;
	}
	
	
	/**
	 * Align every query ligand with every target ligand and sort the alignments.
	 * When no ligand is given, the ligands of the unit's ligand site motifs are used.
	 */
 	public LigandGraphAlignment buildUnitGraphAlignment(Ligand queryLig, Ligand targetLig) {
 		
		LigandGraphAlignment align = new LigandGraphAlignment();
		
		// An explicitly given ligand replaces the unit's motif ligands. If both are null the list
		// is empty, no pair is aligned and the result holds no alignments.
		List queryLigs = getLigands(_queryUnit, queryLig);
		List targetLigs = getLigands(_targetUnit, targetLig);

		Iterator qiter = queryLigs.iterator();
		while (qiter.hasNext()) {
			Ligand thisQueryLig = (Ligand) qiter.next();

			Iterator titer = targetLigs.iterator();
			while (titer.hasNext()) {
				Ligand thisTargetLig = (Ligand) titer.next();

				// align the query ligand with the target ligand and keep the best alignment
				LigandGraphAlignmentBuilder ligAlignBuilder =
					new LigandGraphAlignmentBuilder(thisQueryLig, thisTargetLig);

				// Only the best alignment of each ligand pair is kept.
				LigandSuperposition ligSuper =
					ligAlignBuilder.buildUnitGraphAlignment().getBestAlignment();

				if (ligSuper != null) {
					PdbLigandSuperposition pdbLigSuper = new PdbLigandSuperposition(ligSuper);

					// _queryUnit must be set even when queryLig is given, since the id is built
					// from it.
					pdbLigSuper.setQueryId(_queryUnit.getPdbId() + "_" + _queryUnit.getChainId());
					
					align.addCliqueAlignment(pdbLigSuper);
					
				}
				else {System.out.println("HAHA: NULL");}				
			}
		}
		
		// Alignments are ordered only after every pair has been added.
		scoreHingeGraphAlignments(align);		
		return align;		
	}
 	
 	
 	/**
 	 * Collects ligands from LigandSiteMotif motifs in motif order; other motif types are skipped
 	 * and duplicates are kept.
 	 */
 	private List getLigands(ConformerUnit structUnit, Ligand lig) {
 		List ligs = new ArrayList();
 
 		if (lig != null) {
 			ligs.add(lig);
 		}
 		else if (structUnit != null) {
 			Iterator motifIter = structUnit.getSiteMotifs().iterator();
 
 			while (motifIter.hasNext()) {
 				FuncMotifImpl motif = (FuncMotifImpl)motifIter.next();
 
 				if (motif instanceof LigandSiteMotif) {
 					Iterator ligIter = ((LigandSiteMotif)motif).getLigands().iterator();
 
 					while (ligIter.hasNext()) {
 						Ligand thisLig = (Ligand) ligIter.next();
 						ligs.add(thisLig);
 					}
 				}
 			}
 		}
 		return ligs;
 	}
	
	
	/**
	 * Score and sort hinge graph alignment by their property
	 */
	public void scoreHingeGraphAlignments(LigandGraphAlignment LigandAlign) {

		// The list returned by getCliqueAlignments is sorted in place with
		// LigandSuperpositionComparator. Callers read element 0 of this list afterwards.
		Collections.sort(LigandAlign.getCliqueAlignments(),
				        new LigandSuperpositionComparator());
	}
	
	
	/**
	 * transform ligand atoms to the query struct alignment position
	 */
	public void transformQueryLigandAtoms(PdbLigandSuperposition cliqueAlign, ConformerUnit structUnit) {

		Iterator motifIter = structUnit.getSiteMotifs().iterator();

		while (motifIter.hasNext()) {
			FuncMotifImpl motif = (FuncMotifImpl)motifIter.next();
			if (motif instanceof LigandSiteMotif) {

				Iterator ligIter = 
					((LigandSiteMotif)motif).getLigands().iterator();

				while (ligIter.hasNext()) {
					// Every ligand of a ligand site motif is expected to be a PdbLigand.
					PdbLigand thisLig = (PdbLigand)ligIter.next();

					// transform ligand atoms
					List transformedSpheres = transformQueryLigandAtoms(cliqueAlign, thisLig);

					// The map is keyed by ligand, so each ligand gets one entry.
					cliqueAlign.putTransformedQueryLigandAtomMap(thisLig, transformedSpheres);
				}				
			}
		}
	}

	
	/**
	 * Print the transformed ligand atoms that are co-bound to the protein.
	 */
	public void outputTransformedLigandAtoms(PdbLigandSuperposition cliqueAlign) {


		Iterator iter = cliqueAlign.getTransformedQueryLigandAtomMap().keySet().iterator();
		while (iter.hasNext()) {
			PdbLigand lig = (PdbLigand)iter.next();
			
			System.out.println("Ligand: "+lig.getName());

			List atoms = cliqueAlign.getTransformedQueryLigandAtomMap(lig);

			// setCoBound is called only on ligands that pass isCobound; others keep their state.
			boolean bound = isCobound(cliqueAlign, atoms);
			System.out.println("BOUND: "+bound);
			if (bound) {
				// print out result
				printLigand(atoms, lig.getName());
				
				//status change
				lig.setCoBound(true);
			}
		}
	}
	
	
	
	/**
	 * Write the transformed ligand atoms to a pdb file named by
	 * the ligand name and the query structure id
	 */
	private void printLigand(List atoms, String ligName) {
		
		//Print transformation coordinates for display purpuse
		String filename = ligName+"_"+_queryStructId+".pdb";
		// The co_ligands folder under SUPER_PDB_OUTPUT_DIR is not created here. If it is absent,
		// the write fails and only a stack trace is printed.
		File pdbFile = new File(SmapProperties.get("SUPER_PDB_OUTPUT_DIR")+File.separator+"co_ligands"+File.separator+filename);
		try {
			FileOutputStream out = new FileOutputStream(pdbFile);
			Iterator iter = atoms.iterator();
			while(iter.hasNext()){
				ChemAtom sphere = (ChemAtom)iter.next();
				// Every atom is written with residue number 500 and chain "L", whatever its
				// source.
				String line = PdbIOUtil.getPdbHetAtmLine(sphere.getCoordinate(), sphere.getNumber(), sphere.getElement(), 500, ligName, "L")+"\n";
				out.write(line.getBytes());
			}
			
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Calculate the minimum distance from the transformed cofactor atoms to the ligand atoms,
	 * counting only pairs visible past the receptor atoms.
	 * If the distance > 0 and < cutoff, the ligand is coBinded to the protein.
	 * If the distance = 0, the ligand is attached to the template, do nothing
	 */
	private boolean isCobound(PdbLigandSuperposition cliqueAlign, List ligandAtoms){
		
		List receptorSpheres = AtomGeometryUtil.getAtomSpheres(cliqueAlign.getTransformedQueryStructAtoms());
		List cofactorSpheres = cliqueAlign.getTransformedQueryAtoms();
		
		// for each ligand atom find the closest cofactor atom
		KNearestNeighborCalculator neighborCalc = new KNearestNeighborCalculator(1, cofactorSpheres);
		
		// This start value is above any accepted distance. If no ligand atom passes both checks,
		// it stays and the result is false.
		double min = 100000;
		
		Iterator riter = ligandAtoms.iterator();
		while(riter.hasNext()){
			Sphere ligandSphere = (Sphere)riter.next();
			Sphere cofactorSphere = neighborCalc.computeClosestSphere(ligandSphere);
			double dist = GeometryUtil.distance(cofactorSphere, ligandSphere);
			// The visibility check only runs for pairs closer than 10.
			if( dist < 10.0){
				// check their visibility
				boolean isVisible = GeometryUtil.isVisible(
						cofactorSphere, ligandSphere, receptorSpheres, 10.0);
				if(isVisible){
					if(dist<min){
						min = dist;
					}
				}

			}
		}
		
		System.out.append("DIST: "+min+"\t");
		// Bound means 0.001 < min < 10. For example 3.2 gives true, 0.0005 (the ligand lying on
		// the template) gives false, and 10 gives false.
		if(min<10 && min>0.001){
			return true;
		}
		
		return false;
	}
	

	/**
	 * Transform query ligand atoms to the position in cliqueAlignment
	 */
	public List transformQueryLigandAtoms(PdbLigandSuperposition cliqueAlign, PdbLigand pdbLig) {

		// use rotation matrix and translate matrix
		LeastSquareFit[] lsFit = cliqueAlign.getLsFits();

		Vector spheres = pdbLig.getAtoms();

		// Uses the same rotation-then-shift steps as LigandSuperpositionUtil.transformLigandAtoms,
		// so ligands land in the same frame as the aligned cofactor.
		List transformedSpheres = 
			LigandLeastSquareFitFactory.transformAtoms(spheres, lsFit[0]);

		// translate the transformed atoms by the negated center of lsFit[1]
		Vector3d origCenter = lsFit[1].getCenter();
		Vector3d center = new Vector3d(-origCenter.x, -origCenter.y,
				-origCenter.z);

		List translatedSpheres = 
			LigandLeastSquareFitFactory.translateAtoms(transformedSpheres, center);

		return translatedSpheres;
	}
	
	
	
	/**
	 * Transform query structure's protein chain atoms to the position in cliqueAlignment
	 */
	public void transformQueryProteinStructAtoms(PdbLigandSuperposition cliqueAlign) {

		// use rotation matrix and translate matrix
		LeastSquareFit[] lsFit = cliqueAlign.getLsFits();

		// Protein atoms are read by the structure id and chain ids set on this builder. If none
		// are found, no transformed structure atoms are stored.
		Vector queryAtoms = PdbIOUtil.getProteinChainAtoms(_queryStructId, _queryChainIds);

		// transform atoms from structure 1 to structure 2
		if (queryAtoms != null) {
			List transformedQueryStructAtoms = 
				PdbLeastSquareFitFactory.transformQueryAtoms(queryAtoms, lsFit);

			cliqueAlign.setTransformedQueryStructAtoms(transformedQueryStructAtoms);
		}

	}
	
	
	/**
	 * Each map entry gives a structure id and one chain id. The log file is overwritten, and each
	 * result string is written as it is, with no separator added.
	 */
	public void alignStructsToLigand(Map pdbids, PdbLigand targetLig){
		
		// log the alignment result of every structure
		File logFile = new File(SmapProperties.get("SUPER_PDB_OUTPUT_DIR")+File.separator+"sam_align.out");
		try {
			FileOutputStream out = new FileOutputStream(logFile, false);
			
			Iterator iter = pdbids.keySet().iterator();
			while(iter.hasNext()){
				String pdbId = (String)iter.next();
				String chainId = (String)pdbids.get(pdbId);
				TreeSet chainIds = new TreeSet();
				chainIds.add(chainId);
				// This changes the builder's query id, chains and unit, so structures must be
				// aligned one at a time.
				String hit = alignStructToLigand(pdbId, chainIds, targetLig);
				out.write(hit.getBytes());
				
			}
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Align the query structure with the target ligand to build pdb structure
	 * with functional motif added at superimposed place
	 */
	public String alignStructToLigand(String queryPdbId, TreeSet queryChainIds, PdbLigand targetLig) {
		
		ConformerUnit queryUnit = null;
		try {
			// If loading fails, queryUnit stays null. No query ligands are then found and the
			// result is "no hit".
			queryUnit = ConformerUnitIO.getConformerUnit(queryPdbId, queryChainIds, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		setQueryStructId(queryPdbId);
		setQueryChainIds(queryChainIds);
		setQueryUnit(queryUnit);
		

		// do not need unit alignment
		PdbLigandSuperposition optSuper = computeOptimumPdbLigandSuperposition(null, targetLig);
		if (optSuper != null) {
			System.out.println("-----------------");
			System.out.println(optSuper.toString());
			String filename = queryPdbId+PdbIOUtil.getChainIdString(queryChainIds)+".pdb";
			optSuper.printPdb(filename, true, false);
			return optSuper.toString();
		}
		return queryPdbId+"\t"+"no hit";
	}
	
	
	
	public ConformerUnit getQueryUnit() {
		return _queryUnit;
	}
	public void setQueryUnit(ConformerUnit unit){
		_queryUnit = unit;
	}
	
	public ConformerUnit getTargetUnit() {
		return _targetUnit;
	}
	public void setTargetUnit(ConformerUnit unit){
		_targetUnit = unit;
	}

	public TreeSet getQueryChainIds() {
		return _queryChainIds;
	}
	public void setQueryChainIds(TreeSet chainIds){
		_queryChainIds = chainIds;
	}

	public String getQueryStructId() {
		return _queryStructId;
	}
	public void setQueryStructId(String structId){
		_queryStructId = structId;
	}



	public static void main(String[] args) {
		PdbLigand targetLig = PdbLigandUtil.SAM_ADENOSINE;
		
		Map pdbs = new TreeMap();
		
		pdbs.put("2H7M", "A");
		
		// load proteins
		Iterator iter = pdbs.keySet().iterator();		
		while(iter.hasNext()){
			String queryPdbId = (String)iter.next();
			String chain = (String)pdbs.get(queryPdbId);
			TreeSet queryChainIds = new TreeSet();
			queryChainIds.add(chain);
			
			// align the structure to the sam ligand
			PdbLigandGraphAlignmentBuilder builder = new PdbLigandGraphAlignmentBuilder(queryPdbId, queryChainIds);
			builder.alignStructToLigand(queryPdbId, queryChainIds, targetLig);

		}
	}	
}
