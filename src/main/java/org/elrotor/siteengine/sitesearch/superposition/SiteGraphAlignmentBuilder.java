/*
 * Compares sites of two conformer units. It picks candidate site motifs from each unit, builds a
 * site graph for each one, and joins every query–target pair into an associate graph. Each of that
 * graph's heavier hinge subgraphs gives a least-squares superposition that moves the query onto
 * the target. All superpositions are collected in one SiteGraphAlignment and only then scored
 * together. The best one, by density score, gets a z-score and a p-value. Both units are fixed at
 * construction and read by every step. Each entry point calls ScoreMatrixProperty with true before
 * any pair is aligned, and scoring runs last.
 */
package org.elrotor.siteengine.sitesearch.superposition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.graph.WeightedSubgraph;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.funcunit.RandomConformerUnitBuilder;
import org.elrotor.ontology.motif.FuncMotifIfc;
import org.elrotor.ontology.motif.PocketSiteMotif;
import org.elrotor.ontology.residueunit.ResidueUnitLeastSquareFitFactory;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.shape.ligand.Ligand;
import org.elrotor.shape.ligand.LigandLeastSquareFitFactory;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.shape.ligand.VirtualLigandLeastSquareFitFactory;
import org.elrotor.siteengine.sitesearch.SMAPParameter;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.siteengine.sitesearch.representation.AssociateSiteGraph;
import org.elrotor.siteengine.sitesearch.representation.AssociateSiteGraphBuilder;
import org.elrotor.siteengine.sitesearch.representation.SiteGraph;
import org.elrotor.siteengine.sitesearch.representation.SiteGraphBuilder;
import org.elrotor.siteengine.sitesearch.scorefunction.DensityFunctionScoreCalculator;
import org.elrotor.siteengine.sitesearch.scorefunction.ExtremeValueDistributionModel;
import org.elrotor.siteengine.sitesearch.scorefunction.GeometryDistributionModel;
import org.elrotor.siteengine.sitesearch.scorefunction.ScoreMatrixProperty;
import org.elrotor.siteengine.sitesearch.scorefunction.StatisticsScoreCalculator;
import org.elrotor.siteengine.sitesearch.scorefunction.VolumeSphereTanimotoCoeffCalculator;

/**
 * The SMAP site comparison of two conformer units: for each pair of candidate sites, the site
 * graphs, their associate graph, the hinge graphs from its maximal weighted cliques, the
 * least-square superposition of each hinge, the density-function and volume scores, and for the
 * best superposition its receptor RMSD, its z-score against shuffled queries and its p-value.
 */
public class SiteGraphAlignmentBuilder {

	/** Hinge graphs superposed per site pair, heaviest first. */
	private static final int MAX_HINGES = 20;

	/**
	 * Unit whose residues, spheres and ligands are moved into the target frame.
	 */
	private ConformerUnit _queryUnit;
	/**
	 * Unit whose coordinates serve as the reference frame and are passed on unchanged.
	 */
	private ConformerUnit _targetUnit;

	public SiteGraphAlignmentBuilder(ConformerUnit query, ConformerUnit target) {
		_queryUnit = query;
		_targetUnit = target;
	}

	/**
	 * Aligns every candidate query site with every candidate target site. A null site id means
	 * every motif of the site type (2 = ligand site, 6 = pocket); scanning also tries the ligand
	 * sites when pockets are asked for. The best alignment has the highest density score.
	 */
	public SiteGraphAlignment buildUnitGraphAlignment(String querySiteId, String targetSiteId,
			int querySiteType, int targetSiteType, boolean queryScan, boolean targetScan) {
		// Runs before alignSites, which fetches the property with false, and before score, which
		// reads ScoreMatrixProperty.scoreMean.
		ScoreMatrixProperty.getScoreMatrixProperty(true, _queryUnit, _targetUnit);
		// Every query candidate is paired with every target candidate; for example, 2 query motifs
		// and 3 target motifs give 6 site pairs. Their superpositions all go into one alignment.
		List queryMotifs = getCandidateMotifs(_queryUnit, querySiteId, querySiteType, queryScan,
				SMAPParameter.QUERY_LIGAND_ID);
		List targetMotifs = getCandidateMotifs(_targetUnit, targetSiteId, targetSiteType,
				targetScan, SMAPParameter.TEMPLATE_LIGAND_ID);

		SiteGraphAlignment graphAlign = new SiteGraphAlignment();
		// If either candidate list is empty, no pair is aligned and score returns at once, leaving
		// the best alignment unset.
		for (Iterator qiter = queryMotifs.iterator(); qiter.hasNext();) {
			PocketSiteMotif qm = (PocketSiteMotif) qiter.next();
			for (Iterator titer = targetMotifs.iterator(); titer.hasNext();) {
				graphAlign.addAllCliqueAlignments(alignSites(qm, (PocketSiteMotif) titer.next()));
			}
		}
		score(graphAlign);
		return graphAlign;
	}

	/**
	 * Aligns exactly the two given sites and skips motif filtering, but keeps the same
	 * score-matrix call first and scoring last.
	 */
	public SiteGraphAlignment buildUnitGraphAlignment(PocketSiteMotif querySite,
			PocketSiteMotif targetSite) {
		ScoreMatrixProperty.getScoreMatrixProperty(true, _queryUnit, _targetUnit);
		SiteGraphAlignment graphAlign = new SiteGraphAlignment();
		graphAlign.addAllCliqueAlignments(alignSites(querySite, targetSite));
		score(graphAlign);
		return graphAlign;
	}

	/**
	 * Keeps motifs in the unit's order that pass four filters. The type must equal siteType, or
	 * scan must be on and the motif must be a bound ligand site. The motif must be a
	 * PocketSiteMotif. When siteId is given, it must match ignoring case. When ligandId is given,
	 * the motif's PDB ligand name string must contain it, ignoring case.
	 */
	private List getCandidateMotifs(ConformerUnit unit, String siteId, int siteType,
			boolean scan, String ligandId) {
		List motifs = new ArrayList();
		for (Iterator iter = unit.getSiteMotifs().iterator(); iter.hasNext();) {
			FuncMotifIfc motif = (FuncMotifIfc) iter.next();
			boolean typeOk = motif.getMotifType() == siteType
					|| (scan && motif.getMotifType() == FuncMotifIfc.BOUND_LIGANG_SITE_TYPE);
			if (!typeOk || !(motif instanceof PocketSiteMotif))
				continue;
			if (siteId != null && !siteId.equalsIgnoreCase(motif.getSiteId()))
				continue;
			PocketSiteMotif pm = (PocketSiteMotif) motif;
			// The null check on getLigands runs first, so a motif without ligands is dropped
			// before its name string is read. For example, ligandId "atp" keeps a motif whose name
			// string contains "ATP".
			if (ligandId != null && (pm.getLigands() == null
					|| !pm.getPdbLigandNameString().toUpperCase().contains(ligandId.toUpperCase())))
				continue;
			motifs.add(pm);
		}
		return motifs;
	}

	/**
	 * The superpositions of the hinge graphs of one query and one target site.
	 */
	private List alignSites(PocketSiteMotif qm, PocketSiteMotif tm) {
		// Never returns null. The list is empty when either site graph or the associate graph has
		// fewer than 3 nodes, or when no hinge list comes back. Three is the fewest points that
		// fix a rigid 3D fit.
		List aligns = new ArrayList();
		SiteGraphBuilder sgBuilder = new SiteGraphBuilder();
		SiteGraph qsg = sgBuilder.constructSiteGraph(_queryUnit, qm);
		SiteGraph tsg = sgBuilder.constructSiteGraph(_targetUnit, tm);
		if (qsg.getNumNodes() < 3 || tsg.getNumNodes() < 3)
			return aligns;

		AssociateSiteGraph ag = new AssociateSiteGraphBuilder().constructAssociatedSiteGraph(qsg,
				tsg, ScoreMatrixProperty.getScoreMatrixProperty(false, _queryUnit, _targetUnit));
		if (ag.getNumNodes() < 3)
			return aligns;
		List hinges = new SiteSuperpositionBuilder().computeHingeGraphs(ag, true);
		if (hinges == null)
			return aligns;

		// Only the first MAX_HINGES hinges are tried; for example, 35 hinges give at most 20
		// superpositions. Hinges with fewer than 3 aligned node pairs are skipped, so the list can
		// be shorter.
		for (int h = 0; h < hinges.size() && h < MAX_HINGES; h++) {
			SiteSuperposition align = SiteSuperpositionUtil.getHingeGraphAlignment(ag,
					(WeightedSubgraph) hinges.get(h));
			if (align.getAlignedAssociateNodes().size() < 3)
				continue;
			align.setQuerySiteGraph(qsg);
			align.setTargetSiteGraph(tsg);
			// Ids take the form pdbId_chainId:siteId.
			align.setQueryId(_queryUnit.getPdbId() + "_" + _queryUnit.getChainId() + ":" + qm.getSiteId());
			align.setTargetId(_targetUnit.getPdbId() + "_" + _targetUnit.getChainId() + ":" + tm.getSiteId());
			// Must come after the site graphs are set, because superpose reads the query and
			// target site residues from the alignment.
			superpose(align, qm, tm);
			aligns.add(align);
		}
		return aligns;
	}

	/**
	 * Fits the aligned residues and moves the query unit, its site residues, volume spheres and
	 * ligands into the target frame.
	 */
	private void superpose(SiteSuperposition align, PocketSiteMotif qm, PocketSiteMotif tm) {
		// The fit moves only query-side data. Target residues, spheres and ligands are stored as
		// they are, since the target frame is the reference.
		LeastSquareFit[] lsFits = SiteSuperpositionUtil.getLeastSquareFit(align);
		align.setTransformedQueryUnitResidues(ResidueUnitLeastSquareFitFactory
				.transformQueryResidueUnits(_queryUnit.getResidueUnits(), lsFits));
		align.setTransformedTargetUnitResidues(_targetUnit.getResidueUnits());
		align.setTransformedQueryMotifResidues(ResidueUnitLeastSquareFitFactory
				.transformQueryResidueUnits(align.getQuerySiteGraph().getResidues(), lsFits));
		align.setTransformedTargetMotifResidues(align.getTargetSiteGraph().getResidues());
		// Query spheres are transformed only when present; the target spheres are stored even when
		// null.
		if (qm.getSpheres() != null)
			align.setTransformedQueryVolumeSpheres(VirtualLigandLeastSquareFitFactory
					.transformVirtualAtoms(qm.getSpheres(), lsFits));
		align.setTransformedTargetVolumeSpheres(tm.getSpheres());
		if (qm.getLigands() != null) {
			for (Iterator iter = qm.getLigands().iterator(); iter.hasNext();) {
				Ligand lig = (Ligand) iter.next();
				// On the query side only PdbLigand instances with spheres are transformed. On the
				// target side any Ligand with spheres is kept untransformed.
				if (lig instanceof PdbLigand && lig.getSpheres() != null)
					align.addTransformedQueryLigand(LigandLeastSquareFitFactory.transformQueryLigand((PdbLigand) lig, lsFits));
			}
		}
		if (tm.getLigands() != null) {
			for (Iterator iter = tm.getLigands().iterator(); iter.hasNext();) {
				Ligand lig = (Ligand) iter.next();
				if (lig.getSpheres() != null)
					align.addTransformedTargetLigand(lig);
			}
		}
		// centre of the aligned target residues
		double[] center = new double[3];
		// Mean of the target residue points over the aligned pairs; each term is divided by the
		// pair count as it is added. For example, x values 1 and 3 give 0.5 + 1.5 = 2. There are
		// at least 3 pairs here, since alignSites skips smaller alignments.
		List pairs = align.getAlignedAssociateNodes();
		for (Iterator iter = pairs.iterator(); iter.hasNext();) {
			double[] c = ((AssociateResidue) iter.next()).getSecondResidueUnit().getPoint().getCoordinate();
			for (int k = 0; k < 3; k++)
				center[k] += c[k] / pairs.size();
		}
		align.setAlignedCenter(center);
		// Computed last, after every transformed set is stored on the alignment.
		align.getSuperpositionStatistics().setReceptorRmsd(
				SiteSuperpositionUtil.computeAlignedResidueRmsd(align));
	}

	/**
	 * Density and volume scores of every superposition, then z-score and p-value of the best.
	 */
	private void score(SiteGraphAlignment graphAlign) {
		// With no superpositions, returns without scoring and without setting a best alignment.
		if (graphAlign.getCliqueAlignments().isEmpty())
			return;
		// only residue pairs more similar than the average pair add to the density score
		double shift = ScoreMatrixProperty.scoreMean;
		// Kept in a variable because shuffleZScore scores the random queries with the same
		// calculator, so they use the same shift.
		DensityFunctionScoreCalculator densityCalc = new DensityFunctionScoreCalculator(graphAlign, shift);
		densityCalc.computeGuassianScores(SMAPParameter.LOCAL_SCORE);
		new VolumeSphereTanimotoCoeffCalculator(graphAlign).computeTanimotoCoeffs();

		SiteSuperposition best = null;
		// The comparison is strict, so on equal density scores the earlier superposition wins: an
		// earlier site pair, or a heavier hinge within a pair.
		for (Iterator iter = graphAlign.cliqueAlignmentsIterator(); iter.hasNext();) {
			SiteSuperposition align = (SiteSuperposition) iter.next();
			if (best == null || align.getSuperpositionStatistics().getDensityFuncScore() > best
					.getSuperpositionStatistics().getDensityFuncScore())
				best = align;
		}
		// Not null here, because the list was checked as non-empty above.
		SiteSuperpositionStatistics stat = best.getSuperpositionStatistics();

		// With no shuffles configured, the z-score is left at whatever the statistics object holds
		// by default.
		if (SMAPParameter.TIMES_RANDOM_SHUFFLE > 0) {
			stat.setZScore(shuffleZScore(best, densityCalc));
		}

		// BLOSUM45 and McLACHLAN use the extreme value model on the aligned length and density
		// score, passing 1 or 2 as its second argument. Any other matrix takes the p-value from
		// the two site sizes and the aligned length only, ignoring the score.
		int alignedLen = best.getAlignedAssociateNodes().size();
		if (SMAPParameter.SCORE_MATRIX.equals("BLOSUM45")) {
			stat.setPValue(ExtremeValueDistributionModel.pValue(alignedLen, 1, stat.getDensityFuncScore()));
		} else if (SMAPParameter.SCORE_MATRIX.equals("McLACHLAN")) {
			stat.setPValue(ExtremeValueDistributionModel.pValue(alignedLen, 2, stat.getDensityFuncScore()));
		} else {
			stat.setPValue(GeometryDistributionModel.pValue(best.getQuerySiteGraph().getNumNodes(),
					best.getTargetSiteGraph().getNumNodes(), alignedLen));
		}
		graphAlign.setBestAlignment(best);
	}

	/**
	 * The z-score of the best superposition's density score among the scores of the same
	 * superposition of randomly shuffled query units.
	 */
	private double shuffleZScore(SiteSuperposition best, DensityFunctionScoreCalculator densityCalc) {
		// The set starts with the best superposition and adds one per shuffle; for example, 100
		// shuffles give 101 entries. computeTopZScore then sets the best's z-score, which is read
		// back. Each random entry reuses the best's fit and target residues, so only the query
		// residues differ.
		SiteGraphAlignment randomAligns = new SiteGraphAlignment();
		randomAligns.addCliqueAlignment(best);
		RandomConformerUnitBuilder randBuilder = new RandomConformerUnitBuilder(_queryUnit);
		LeastSquareFit[] lsFits = best.getLsFits();
		for (int i = 0; i < SMAPParameter.TIMES_RANDOM_SHUFFLE; i++) {
			ConformerUnit randUnit = randBuilder.generateRandomConformerUnit();
			SiteSuperposition randAlign = new SiteSuperposition();
			randAlign.setTransformedQueryUnitResidues(ResidueUnitLeastSquareFitFactory
					.transformQueryResidueUnits(randUnit.getResidueUnits(), lsFits));
			randAlign.setTransformedQueryMotifResidues(ResidueUnitLeastSquareFitFactory
					.transformQueryResidueUnits(ResidueUnitUtil.getSiteResidueUnits(randUnit
							.getResidueUnits(), best.getQuerySiteGraph().getMotif().getMotifIds()), lsFits));
			randAlign.setTransformedTargetUnitResidues(best.getTransformedTargetUnitResidues());
			randAlign.setTransformedTargetMotifResidues(best.getTransformedTargetMotifResidues());
			// Uses the calculator built in score and the same LOCAL_SCORE setting as the real
			// superpositions.
			densityCalc.computeGuassianScore(randAlign, SMAPParameter.LOCAL_SCORE);
			randomAligns.addCliqueAlignment(randAlign);
		}
		new StatisticsScoreCalculator(randomAligns).computeTopZScore();
		return best.getSuperpositionStatistics().getZScore();
	}
}
