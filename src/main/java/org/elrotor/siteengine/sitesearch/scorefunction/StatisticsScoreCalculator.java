/*
 * Computes a z-score for the top-ranked clique alignment against the distribution of density
 * function scores across all clique alignments of a site graph alignment. Only positive scores
 * enter that distribution, and the scores must already be set, for example by
 * SequenceMotifScoreCalculator.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;
import org.elrotor.util.math.MathStatisticsResult;
import org.elrotor.util.math.MathStatisticsUtils;

public class StatisticsScoreCalculator
{
	private SiteGraphAlignment _unitAlign = null;

	public StatisticsScoreCalculator()
	{

	}

	public StatisticsScoreCalculator(SiteGraphAlignment align)
	{
		_unitAlign = align;
	}

	/**
	 * Compute the z-score of the top clique alignment
	 */
	public void computeTopZScore()
	{
		// Index 0 is taken as the top alignment, so the alignment list must not be empty.
		SiteSuperposition topAlign = _unitAlign.getCliqueAlignment(0);

		double topScore = topAlign.getSuperpositionStatistics().getDensityFuncScore();

		MathStatisticsResult stat = computeStatisticsResult();

		double zscore = MathStatisticsUtils.zscore(topScore, stat);
		topAlign.getSuperpositionStatistics().setZScore(zscore);
	}

	public MathStatisticsResult computeStatisticsResult()
	{
		double[] scores = computeDistribution();

		double mean = MathStatisticsUtils.mean(scores);
		double std = MathStatisticsUtils.std(scores, mean);

		MathStatisticsResult statResult = new MathStatisticsResult(mean);
		statResult.setSVar(std);

		return statResult;
	}

	/**
	 * Collect the positive density function scores of all clique alignments
	 */
	public double[] computeDistribution()
	{

		// The first pass only counts positive scores to size the array, and the second fills it in
		// the same order; e.g. scores 3.0, 0.0, -1.0, 5.0 give {3.0, 5.0}.
		int index = 0;
		for (int i = 0; i < _unitAlign.getCliqueAlignments().size(); i++)
		{
			SiteSuperposition hgAlign = _unitAlign.getCliqueAlignment(i);
			double score = hgAlign.getSuperpositionStatistics().getDensityFuncScore();
			if (score > 0.0d)
			{
				index++;
			}
		}

		double[] scores = new double[index];
		index = 0;
		for (int i = 0; i < _unitAlign.getCliqueAlignments().size(); i++)
		{
			SiteSuperposition hgAlign = _unitAlign.getCliqueAlignment(i);
			double score = hgAlign.getSuperpositionStatistics().getDensityFuncScore();
			if (score > 0.0d)
			{
				scores[index] = score;
				index++;
			}
		}

		return scores;
	}
}
