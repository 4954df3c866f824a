/*
 * Builds site superpositions from weighted subgraphs and measures them. getHingeGraphAlignment
 * turns a subgraph into a superposition of residue pairs. getLeastSquareFit resolves those pairs
 * to residue units through getAlignedResidues, fits them and caches the fits on the superposition.
 * The RMSD methods then use the resolved units and cached fits. computeAlignedResidueRmsd reads
 * units that getAlignedResidues stores on each pair, so one of those two must run first.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.graph.WeightedSubgraph;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.motif.LigandSiteMotif;
import org.elrotor.ontology.motif.PocketSiteMotif;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitLeastSquareFitFactory;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.shape.ligand.PdbLigandLeastSquareFitFactory;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.siteengine.sitesearch.representation.AssociateSiteGraph;
import org.elrotor.siteengine.sitesearch.representation.SiteGraph;

public class SiteSuperpositionUtil {
	public static SiteSuperposition getHingeGraphAlignment(AssociateSiteGraph ag, WeightedSubgraph ws) {
		short[] nodes = ws.getSubgraphNodes();
		SiteSuperposition align = new SiteSuperposition();
		// Nodes flagged 1 are added in index order, so the pair order follows the graph's node
		// numbering; the subgraph weight becomes the clique score.
		for ( int i = 0; i < ws.getMaxNum(); i++ ) {
			if ( nodes[i] == 1 ) {
				AssociateResidue pair = ag.getResiduePair(i);
				align.addAlignedAssociateNode(pair);
			}
		}
		align.getSuperpositionStatistics().setCliqueScore(ws.getWeight());
		return align;
	}

	/**
	 * Not implemented; always returns null.
	 */
	public static SiteSuperposition getHingeGraphAlignmentFromLigand(ConformerUnit u1, ConformerUnit u2, 
			PocketSiteMotif s1, PocketSiteMotif s2) {
		return null;
	}
	
	public static LeastSquareFit[] getLeastSquareFit(SiteSuperposition hgAlign) {
		List querySpheres = new ArrayList();
		List targetSpheres = new ArrayList();
		getAlignedResidues(hgAlign,querySpheres,targetSpheres);
		// The fits are stored on hgAlign, which lets computeLigandRmsd reuse them instead of
		// fitting again.
		LeastSquareFit[] lsFits = ResidueUnitLeastSquareFitFactory.getLeastSquareFit(querySpheres,targetSpheres,null);
		hgAlign.setLsFits(lsFits);
		return lsFits;
	}
	
	public static void getAlignedResidues(SiteSuperposition hgAlign, List querySpheres, List targetSpheres) {
		List pairs = hgAlign.getAlignedAssociateNodes();
		SiteGraph querySite = hgAlign.getQuerySiteGraph();
		SiteGraph targetSite = hgAlign.getTargetSiteGraph();
		Iterator iter = pairs.iterator();
		while ( iter.hasNext() ) {
			AssociateResidue pair = (AssociateResidue) iter.next();
			int queryIndex = pair.getFirstResidueIndex();
			int targetIndex = pair.getSecondResidueIndex();
			ResidueUnit queryS = querySite.getResidue(queryIndex);
			ResidueUnit targetS = targetSite.getResidue(targetIndex);
			// Storing the units on the pair is a side effect that computeAlignedResidueRmsd
			// depends on; the two output lists stay index-aligned, one entry per pair.
			pair.setFirstResidueUnit(queryS);
			pair.setSecondResidueUnit(targetS);
			querySpheres.add(queryS);
			targetSpheres.add(targetS);
		}
	}
	
	public static double computeAlignedResidueRmsd(SiteSuperposition hgAlign) {
		List queryResidues = new ArrayList();
		List targetResidues = new ArrayList();
		Iterator iter = hgAlign.getAlignedAssociateNodes().iterator();
		while ( iter.hasNext() ) {
			AssociateResidue assoRes = (AssociateResidue) iter.next();
			ResidueUnit res1 = assoRes.getFirstResidueUnit();
			ResidueUnit res2 = assoRes.getSecondResidueUnit();
			queryResidues.add(res1);
			targetResidues.add(res2);
		}
		return ResidueUnitLeastSquareFitFactory.rmsd(queryResidues,targetResidues);
	}
	
	public static double computeLigandRmsd(SiteSuperposition hgAlign) {
		LeastSquareFit[] lsFits = hgAlign.getLsFits();
		// Fits are computed only when none are cached; doing so also fills the residue units on
		// every pair.
		if ( lsFits == null ) {
			lsFits = getLeastSquareFit(hgAlign);
		}
		return computeLigandRmsd(hgAlign,lsFits);
	}
	
	public static double computeLigandRmsd(SiteSuperposition hgAlign, LeastSquareFit[] lsFits) {
		// Returns the smallest RMSD over every query-ligand and target-ligand combination, or
		// Double.MAX_VALUE when either motif has no ligands. Both motifs must be LigandSiteMotif
		// instances, and lsFits needs at least two entries.
		double minRmsd = Double.MAX_VALUE;
		Iterator qIter = ((LigandSiteMotif) hgAlign.getQuerySiteGraph().getMotif()).getLigands().iterator();
		while ( qIter.hasNext() ) {
			// transform returns a moved copy and leaves the motif's ligand as it is
			PdbLigand qLig = (PdbLigand) PdbLigandLeastSquareFitFactory.transform((PdbLigand) qIter.next(),lsFits[0]);
			Iterator tIter = ((LigandSiteMotif) hgAlign.getTargetSiteGraph().getMotif()).getLigands().iterator();
			while ( tIter.hasNext() ) {
				// lsFits[0] moves query ligands and lsFits[1] moves target ligands. Each target
				// ligand is transformed again for every query ligand, so two query and three
				// target ligands give six target transforms and six comparisons.
				PdbLigand tLig = (PdbLigand) PdbLigandLeastSquareFitFactory.transform((PdbLigand) tIter.next(),lsFits[1]);
				double ligRmsd = PdbLigandLeastSquareFitFactory.rmsd(qLig,tLig);
				if ( ligRmsd < minRmsd ) {
					minRmsd = ligRmsd;
				}
			}
		}
		return minRmsd;
	}
}
