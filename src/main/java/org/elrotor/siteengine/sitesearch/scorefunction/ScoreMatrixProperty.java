/*
 * Holds, in static fields, the mean, standard deviation, minimum and maximum of probScore over
 * every query–target residue pair of two conformer units. getScoreMatrixProperty creates the
 * single instance and computes the statistics on first use. Later calls recompute only when reInit
 * is true; otherwise they return the instance with statistics from whichever units were last
 * computed.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import java.util.List;

import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.util.math.MathStatisticsUtils;

/**
 * Singleton class to save the property of score matrix
 */
public class ScoreMatrixProperty
{
    public static double scoreMean;
    public static double scoreStd;
    public static double minScore;
    public static double maxScore;
    
    private static ScoreMatrixProperty _smProperty;
    
    /**
     * Any construction, direct or through initialize, makes the new object the one that
     * getScoreMatrixProperty returns.
     */
    public ScoreMatrixProperty() 
    {
        _smProperty = this;
    }

    public static ScoreMatrixProperty getScoreMatrixProperty(boolean reInit, ConformerUnit queryUnit, ConformerUnit targetUnit)
    {
        if (_smProperty == null)
        {
            initialize();
            computeScoreMatrixProperty(queryUnit, targetUnit);
        }
        else if ( reInit )
        {
            computeScoreMatrixProperty(queryUnit, targetUnit);
        }
        
        return _smProperty;
    }
    
    private static void initialize()
    {
        _smProperty = new ScoreMatrixProperty();
    }
    
    private static void computeScoreMatrixProperty(ConformerUnit queryUnit, ConformerUnit targetUnit)
    {
        List     qresidues  = queryUnit.getResidueUnits();
        List     tresidues  = targetUnit.getResidueUnits();

        int index = 0;
        double[] scoreArr = new double[qresidues.size()*tresidues.size()];
        
        // Starting at the extremes lets the first score set both bounds; with an empty residue
        // list they stay at ±MAX_VALUE. Example: scores 0.2, −0.4 and 1.1 leave min −0.4 and max
        // 1.1.
        double minscore = Double.MAX_VALUE;
        double maxscore = - Double.MAX_VALUE;
        
        for (int i= 0; i < qresidues.size(); ++i)
        {
            ResidueUnit qu = (ResidueUnit)qresidues.get(i);
            
            for (int j = 0; j < tresidues.size(); ++j)
            {
                ResidueUnit tu = (ResidueUnit)tresidues.get(j);
                
                double csv = ResidueUnitUtil.probScore(qu, tu);
                
                scoreArr[index] = csv;
                
                ++index;
                
                if (csv < minscore)
                {
                    minscore = csv;
                }
                if (csv > maxscore)
                {
                    maxscore = csv;
                }
            }   
        }
        
        // These statics are shared by every caller and are overwritten on each recompute.
        scoreMean = MathStatisticsUtils.mean(scoreArr);
        scoreStd  = MathStatisticsUtils.std(scoreArr, scoreMean);

        minScore = minscore;
        maxScore = maxscore;
    }
}
