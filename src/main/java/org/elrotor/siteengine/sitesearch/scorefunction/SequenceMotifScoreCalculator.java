/*
 * Scores each clique alignment of a site graph alignment by sequence motifs. Query and target
 * motif residues are paired by a maximum weight bipartite matching over close, surface-exposed
 * residues, and each pair gets a standardized profile score. Residues are grouped into motifs of
 * consecutive residue numbers, and a pair survives only when the total for its
 * query-motif/target-motif block is positive. The sum of the survivors becomes the clique and
 * density function score. The four motif maps and lists are shared instance state that each
 * computeMotifIndices call overwrites, so one instance scores superpositions one at a time; a main
 * method writes the motif sequence of a chain to a FASTA-style file.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.elrotor.graph.matching.BipartiteGraph;
import org.elrotor.graph.matching.MaximumMatchingCalculator;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.funcunit.ConformerUnitIO;
import org.elrotor.ontology.motif.PocketSiteMotif;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.shape.util.PdbAminoAcidUtil;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;
import org.elrotor.util.math.MathStatisticsUtils;

public class SequenceMotifScoreCalculator
{
	/**
	 * Exclusive upper bound on residue distance, as returned by ResidueUnitUtil.distance, for both
	 * a bipartite graph edge and a kept associate pair.
	 */
	private static final double DISTANCE_THRESHOLD = 4.0d;

	private static final double DOTPRODUCT_THRESHOLD = 0.0d;

	private static final double HINGE_GRAPH_NODE_WEIGHT = 1000.0d;

	/**
	 * Added to every standardized profile score, so a pair whose raw score equals the mean gets
	 * -0.12 and pulls its motif block toward exclusion.
	 */
	private static final double PROFILE_SHIFT = -0.12d;

	private SiteGraphAlignment _unitAlign = null;
	private double _profileShift;

	/**
	 * Motif index of each current query motif residue, keyed by the ResidueUnit object, with
	 * Integer values counting up from 0.
	 */
	private Map _queryMotifIndecis = null;
	private Map _targetMotifIndecis = null;

	/**
	 * Residue groups of the current query, where list position equals motif index; the target map
	 * and list mirror these two.
	 */
	private List _queryIndexMotifs = null;
	private List _targetIndexMotifs = null;

	/**
	 * Creates the shared maps and lists empty; _unitAlign stays null, so
	 * computeSequenceMotifScores needs the alignment constructor, while the methods that take a
	 * superposition work either way.
	 */
	public SequenceMotifScoreCalculator()
	{
		_queryMotifIndecis = new HashMap();
		_targetMotifIndecis = new HashMap();
		_queryIndexMotifs = new ArrayList();
		_targetIndexMotifs = new ArrayList();
	}

	public SequenceMotifScoreCalculator(SiteGraphAlignment align)
	{
		this();
		_unitAlign = align;
	}

	public SequenceMotifScoreCalculator(double shift)
	{
		this();
		_profileShift = shift;
	}

	/**
	 * Compute the sequence motif score of every clique alignment
	 */
	public void computeSequenceMotifScores()
	{
		Iterator iter = _unitAlign.cliqueAlignmentsIterator();
		while (iter.hasNext())
		{
			SiteSuperposition cAlign = (SiteSuperposition) iter.next();
			// computeSequenceMotifScore recomputes the indices itself and reads them from the
			// shared fields after it has built the associate pairs.
			computeMotifIndices(cAlign);
			computeSequenceMotifScore(cAlign);
		}
	}

	/**
	 * Compute the motif indices for all the residues
	 * 
	 * params hAlign clique alignment
	 */
	public void computeMotifIndices(SiteSuperposition hAlign)
	{
		Map motifIndices = null;
		List indexMotifs = null;
		
		// Compute query motif indices
		List qresidues = hAlign.getTransformedQueryMotifResidues();
		// Cleared before refilling so that residues of an earlier superposition cannot linger in
		// the lookups.
		_queryMotifIndecis.clear();
		_queryIndexMotifs.clear();
		
		motifIndices = computeMotifIndices(qresidues);
		indexMotifs = computeIndexMotifs(motifIndices);
		
		_queryMotifIndecis.putAll(motifIndices);
		_queryIndexMotifs.addAll(indexMotifs);

		// Compute target motif indices
		List tresidues = hAlign.getTransformedTargetMotifResidues();
		_targetMotifIndecis.clear();
		_targetIndexMotifs.clear();
		
		motifIndices = computeMotifIndices(tresidues);
		indexMotifs = computeIndexMotifs(motifIndices);
		_targetMotifIndecis.putAll(motifIndices);
		_targetIndexMotifs.addAll(indexMotifs);
	}

	/**
	 * Assign each residue the index of its motif; consecutive residue
	 * numbers share one motif index
	 */
	public Map computeMotifIndices(List residues)
	{
		// Iterating the TreeMap visits residue numbers in ascending order, which the run detection
		// below relies on.
		Map sorted = sortResidues(residues);
		Map indices = new HashMap();
		// Starting at -1 with prevIndex -2 makes the first residue open motif 0 for any
		// nonnegative number; e.g. numbers 10, 11, 12, 15, 16 give indices 0, 0, 0, 1, 1.
		int index = -1;
		int prevIndex = -2;
		Iterator iter = sorted.keySet().iterator();
		while (iter.hasNext())
		{
			Integer resId = (Integer) iter.next();
			ResidueUnit res = (ResidueUnit) sorted.get(resId);
			// A gap of anything other than exactly one in residue number starts a new motif.
			if (resId - prevIndex != 1)
			{
				index ++;
			}
			Integer motifInd = new Integer(index);
			indices.put(res, motifInd);
			prevIndex = resId;
		}

		return indices;
	}

	/**
	 * Keys residues by the integer after the first character of the residue id; a non-numeric
	 * remainder throws NumberFormatException, and of two residues with the same number only the
	 * later one in the list is kept.
	 */
	public Map sortResidues(List residues)
	{
		Map sorted = (Map) new TreeMap();
		Iterator iter = residues.iterator();
		while(iter.hasNext())
		{
			ResidueUnit res = (ResidueUnit) iter.next();
			Integer resId = Integer.valueOf(res.getResidueId().substring(1));
			sorted.put(resId, res);
		}
		return sorted;
	}

	/**
	 * Inverts the residue-to-index map into groups; because the indices run consecutively from 0
	 * and the TreeMap sorts them, position i of the returned list holds motif i. Residue order
	 * inside a group follows HashMap iteration, not residue number.
	 */
	public List computeIndexMotifs(Map indices)
	{
		Map motifMap = new TreeMap();
		Iterator iter = indices.keySet().iterator();
		while(iter.hasNext())
		{
			ResidueUnit res = (ResidueUnit) iter.next();
			Integer index = (Integer) indices.get(res);
			List motifResidues = (List) motifMap.get(index);
			if (motifResidues == null)
			{
				motifResidues = new ArrayList();
			}
			motifResidues.add(res);
			motifMap.put(index, motifResidues);
		}
		
		List motifList = new ArrayList();
		Iterator miter = motifMap.keySet().iterator();
		while(miter.hasNext())
		{
			Integer index = (Integer) miter.next();
			List motifs = (List) motifMap.get(index);
			motifList.add(motifs);
		}
		
		return motifList;
	}

	/**
	 * Compute the alignment score of a given clique alignment
	 * 
	 * params cAlign clique alignment
	 */
	public void computeSequenceMotifScore(SiteSuperposition cAlign)
	{
		List associateResidues = computeAssociateResidues(cAlign);
		computeMotifIndices(cAlign);

		// Rows are query motifs and columns are target motifs; sizing by the list lengths works
		// because the indices run from 0 to size-1.
		double[][] motifScores = new double[_queryIndexMotifs.size()][_targetIndexMotifs.size()];

		Iterator iter = associateResidues.iterator();
		while (iter.hasNext())
		{
			AssociateResidue pair = (AssociateResidue) iter.next();

			ResidueUnit res1 = pair.getFirstResidueUnit();
			ResidueUnit res2 = pair.getSecondResidueUnit();

			Integer ind1 = (Integer) _queryMotifIndecis.get(res1);
			Integer ind2 = (Integer) _targetMotifIndecis.get(res2);

			// Pairs with a residue that has no motif index are ignored.
			if (ind1 == null || ind2 == null)
			{
				continue;
			}
			else
			{
				// Accumulates profile scores per motif block, so all pairs linking the same two
				// motifs share one total.
				motifScores[ind1.intValue()][ind2.intValue()] += pair.getProfileScore();
			}
		}

		double score = 0.0d;
		List filteredPairs = new ArrayList();
		iter = associateResidues.iterator();
		while (iter.hasNext())
		{
			AssociateResidue pair = (AssociateResidue) iter.next();

			ResidueUnit res1 = pair.getFirstResidueUnit();
			ResidueUnit res2 = pair.getSecondResidueUnit();

			Integer ind1 = (Integer) _queryMotifIndecis.get(res1);
			Integer ind2 = (Integer) _targetMotifIndecis.get(res2);

			if (ind1 == null || ind2 == null)
			{
				continue;
			}

			// Keeps a pair only when its whole block total is positive; e.g. a block with pair
			// scores 0.5 and -0.2 totals 0.3, so both pairs stay and add 0.3, while a block
			// holding only -0.4 is dropped.
			if (motifScores[ind1.intValue()][ind2.intValue()] > 0.0d)
			{
				score += pair.getProfileScore();
				filteredPairs.add(pair);
			}
		}

		// Replaces the aligned nodes with the survivors; the same score is stored as both clique
		// score and density function score, and StatisticsScoreCalculator later reads the density
		// function score.
		cAlign.setAlignedAssociateNodes(filteredPairs);

		cAlign.getSuperpositionStatistics().setCliqueScore(score);
		cAlign.getSuperpositionStatistics().setDensityFuncScore(score);
	}

	/**
	 * Compute a list of associate residues
	 * 
	 * params hgAlign clique alignment return List of associate residues
	 */
	public List computeAssociateResidues(SiteSuperposition hgAlign)
	{
		// Build the bipartite weight graph
		BipartiteGraph bipartiteGraph = buildBipartiteWeightGraph(hgAlign);

		// Create the maximum matching calculator with the bipartite weight
		// graph
		MaximumMatchingCalculator calc = new MaximumMatchingCalculator(bipartiteGraph);

		// Compute the maximum weight matching
		short[][] assignment = calc.computeMaximumMatching();

		// A null matching yields the shared immutable empty list, so callers must not add to the
		// result.
		if (assignment == null)
		{
			return Collections.EMPTY_LIST;
		}

		// Compute a list of associate nodes
		return computeAssociateResidues(hgAlign, bipartiteGraph, assignment);
	}

	/**
	 * Compute correlation scaling factors (mean and standard deviation)
	 */
	public double[] computeScaleFactors(List qresidues, List tresidues)
	{
		// Scores every query/target residue pair in row-major order into one flat array of q times
		// t entries; the result is {mean, standard deviation} of those scores.
		double[] matrix = new double[qresidues.size() * tresidues.size()];
		int index = 0;
		for (int i = 0; i < qresidues.size(); i++)
		{
			ResidueUnit qu = (ResidueUnit) qresidues.get(i);
			for (int j = 0; j < tresidues.size(); j++)
			{
				ResidueUnit tu = (ResidueUnit) tresidues.get(j);
				double csv = ResidueUnitUtil.probScore(qu, tu);
				matrix[index] = csv;
				index++;
			}
		}

		double mean = MathStatisticsUtils.mean(matrix);
		double std = MathStatisticsUtils.std(matrix, mean);
		double[] sf = new double[] { mean, std };
		return sf;
	}

	/**
	 * Compute associate residues
	 * 
	 * params bg Bipartite graph objects params assignments A two dimensional
	 * array containing the assignments of two bipartite nodes return List of
	 * associate residues
	 */
	public List computeAssociateResidues(
		SiteSuperposition hgAlign,
		BipartiteGraph bg,
		short[][] assignments)
	{
		List associateResidues = new ArrayList();
		// Compute the correlation scaling factors
		List allqresidues = hgAlign.getTransformedQueryUnitResidues();
		List alltresidues = hgAlign.getTransformedTargetUnitResidues();
		double[] scaleFactor = computeScaleFactors(allqresidues, alltresidues);

		List qresidues = hgAlign.getTransformedQueryMotifResidues();
		List tresidues = hgAlign.getTransformedTargetMotifResidues();

		for (int i = 0; i < qresidues.size(); i++)
		{
			ResidueUnit qu = (ResidueUnit) qresidues.get(i);
			for (int j = 0; j < tresidues.size(); j++)
			{
				ResidueUnit tu = (ResidueUnit) tresidues.get(j);
				// assignments is indexed by positions in the motif residue lists, the same lists
				// buildBipartiteWeightGraph used, so both calls must see them in the same order.
				if (assignments[i][j] == 1)
				{

					// Standardizes the raw score and shifts it; e.g. a raw score of 0.8 with mean
					// 0.5 and standard deviation 0.2 gives 0.3/0.2 - 0.12 = 1.38.
					double csv = (ResidueUnitUtil.probScore(qu, tu) - scaleFactor[0]) / scaleFactor[1]
						+ SequenceMotifScoreCalculator.PROFILE_SHIFT;
					double dist = ResidueUnitUtil.distance(qu, tu);
					double dot = ResidueUnitUtil.dotProduct(qu, tu);

					// Matched pairs at 4.0 or farther apart are dropped.
					if (dist < SequenceMotifScoreCalculator.DISTANCE_THRESHOLD)
					{
						AssociateResidue pair = new AssociateResidue(qu, tu);
						pair.setProfileScore(csv);
						pair.setDistance(dist);
						pair.setDotProduct(dot);
						associateResidues.add(pair);
					}
				}
			}
		}

		return associateResidues;
	}

	/**
	 * Build the bipartite weight graph that represents the edges between the
	 * site residue nodes of site A and site B
	 * 
	 * returns A bipartite weight graph datastructure
	 */
	private BipartiteGraph buildBipartiteWeightGraph(SiteSuperposition hgAlign)
	{
		List qresidues = hgAlign.getTransformedQueryMotifResidues();
		List tresidues = hgAlign.getTransformedTargetMotifResidues();

		// The edge matrix marks allowed pairings with 1, and the cost matrix holds their weights;
		// every other cell stays 0.
		short[][] graphM = new short[qresidues.size()][tresidues.size()];
		double[][] costM = new double[qresidues.size()][tresidues.size()];

		for (int i = 0; i < qresidues.size(); i++)
		{
			ResidueUnit qu = (ResidueUnit) qresidues.get(i);
			for (int j = 0; j < tresidues.size(); j++)
			{
				ResidueUnit tu = (ResidueUnit) tresidues.get(j);
				// Only pairs in which both residues have a positive relative accessible surface
				// area can become edges.
				if (qu.getDotSurface().getRelASA() > 0.0d && tu.getDotSurface().getRelASA() > 0.0d)
				{
					double dist = ResidueUnitUtil.distance(qu, tu);
					double dot = ResidueUnitUtil.dotProduct(qu, tu);

					if (dist < SequenceMotifScoreCalculator.DISTANCE_THRESHOLD)
					{
						// Edge weight falls with distance, from 1.0 at 2.0 or less to just above
						// 0.2 near the 4.0 cutoff.
						costM[i][j] = distancePenalty(dist);
						graphM[i][j] = 1;
					}
					else
					{
						costM[i][j] = 0.0d;
						graphM[i][j] = 0;
					}
				}
				else
				{
					costM[i][j] = 0.0d;
					graphM[i][j] = 0;
				}
			}
		}

		BipartiteGraph biGraph = new BipartiteGraph(graphM, costM);
		return biGraph;
	}

	/**
	 * Decide if the given two residue ids form an aligned hinge graph node
	 */
	private boolean isHingeGraphNode(SiteSuperposition hgAlign, String qid, String tid)
	{
		// Looks up the residue ids of each aligned pair in the query and target site graphs and
		// compares them with the given ids, returning true on the first match and false when none
		// matches or the list is empty.
		Iterator iter = hgAlign.getAlignedAssociateNodes().iterator();
		while (iter.hasNext())
		{
			AssociateResidue pair = (AssociateResidue) iter.next();
			int queryIndex = pair.getFirstResidueIndex();
			int targetIndex = pair.getSecondResidueIndex();

			String queryId = hgAlign.getQuerySiteGraph().getResidue(queryIndex).getResidueId();
			String targetId = hgAlign.getTargetSiteGraph().getResidue(targetIndex).getResidueId();

			if (queryId.equals(qid) && targetId.equals(tid))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Compute the distance penalty for the given distance value
	 * 
	 * params dist distance returns distance penalty value
	 */
	private double distancePenalty(double dist)
	{
		// At distance 3.0 the penalty is 1/(1+1) = 0.5, and at 4.0 it is 1/(1+4) = 0.2.
		if (dist <= 2.0d)
		{
			return 1.0d;
		}
		else
		{
			return (1.0d / (1.0d + (dist - 2.0d) * (dist - 2.0d)));
		}
	}

	/**
	 * Compute the angle penalty for the given dot product
	 * 
	 * params dot dot product returns angle penalty value
	 */
	private double anglePenalty(double dot)
	{
		// Maps dot products of -1, 0 and 1 to 0, 0.5 and 1.
		return (1.0d + dot) / 2.0d;
	}

	public static void main(String[] args)
	{
		SequenceMotifScoreCalculator calculator = new SequenceMotifScoreCalculator();
		
		Map dbids = new HashMap();
		// Only one chain per structure id can be listed, because the map holds one chain string
		// per key.
		dbids.put("1esn", "C");

		File logFile = new File("ploop_motif.fa");

		try
		{
			// Passing false truncates any existing output file.
			FileOutputStream out = new FileOutputStream(logFile, false);

			Iterator iter = dbids.keySet().iterator();

			while(iter.hasNext())
			{

				String queryPdb = (String) iter.next();
				String queryChain = (String) dbids.get(queryPdb);

				TreeSet queryChains = new TreeSet();
				queryChains.add(queryChain);

				ConformerUnit queryUnit = ConformerUnitIO.getConformerUnit(queryPdb, queryChains, 0);

				queryUnit.getResidueUnits();

				List motifs = queryUnit.getSiteMotifs();
				
				// Keyed by residue number so that output follows sequence order; a residue found
				// in several motifs is written once.
				Map seq = new TreeMap();
				Iterator miter = motifs.iterator();
				while(miter.hasNext())
				{
					PocketSiteMotif motif = (PocketSiteMotif) miter.next();
					List motifResidues = ResidueUnitUtil.getSiteResidueUnits(queryUnit, motif);
					Iterator riter = motifResidues.iterator();
					while(riter.hasNext())
					{
						ResidueUnit res = (ResidueUnit) riter.next();
						char aa = PdbAminoAcidUtil.getOneLetterCode(res.getResidueName());
						Integer ind = Integer.valueOf(res.getResidueId().substring(1));
						seq.put(ind, String.valueOf(aa));
					}
				}
				
				// Writes a '>' header of structure id plus chain, then the one-letter codes on one
				// line with no separators, while the console shows each code followed by its
				// number and a dash.
				out.write(new StringBuilder(">").append(queryPdb).append(queryChain).append("\n").toString().getBytes());
				System.out.println(new StringBuilder(">").append(queryPdb).append(queryChain).toString());
				
				Iterator siter = seq.keySet().iterator();
				while(siter.hasNext())
				{
					Integer ind=  (Integer) siter.next();
					String aa = (String) seq.get(ind);
					System.out.print(new StringBuilder(String.valueOf(aa)).append(ind).append("-").toString());
					out.write(aa.getBytes());
				}
				System.out.println();
				out.write("\n".getBytes());
			}

			out.close();

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.out.println("DONE");
	}
}
