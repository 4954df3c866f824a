/*
 * Scores each clique superposition by summing weighted pair scores over query–target residue pairs
 * whose exposure is similar. Each pair's weight is a positive shifted profile score times a
 * distance term and an orientation term. computeGuassianScores walks the alignment's cliques and
 * calls computeGuassianScore on each. computeGuassianScore writes the total into the clique's
 * superposition statistics as the density function score, replacing any earlier value. The shift
 * is fixed at construction, and the alignment is needed only for the all-cliques path.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import java.util.Iterator;
import java.util.List;

import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;

/**
 * Compute alignment profile score from orientation of residues
 * and shape complementarity (distance)
 */
public class DensityFunctionScoreCalculator
{
    /* dot products at or above this tolerance get no angle penalty;
       lower values get a proportional reward */
    private static final double ANGLE_TOLERENCE  = 0.5;
    
    /**
     * The one-argument constructor leaves this null, so computeGuassianScores needs the
     * two-argument constructor; computeGuassianScore takes its superposition directly.
     */
    private SiteGraphAlignment _unitAlign = null;
    private double _profileShift;
    
    public DensityFunctionScoreCalculator(double profileShift)
    {
        _profileShift = profileShift;
    }
    
    public DensityFunctionScoreCalculator(SiteGraphAlignment align, double profileShift)
    {
        _profileShift = profileShift;
        _unitAlign    = align;

    }
    
    public void computeGuassianScores(boolean local)
    {
        Iterator iter  = _unitAlign.cliqueAlignmentsIterator();
        
        // for each clique
        while ( iter.hasNext() ) 
        {
            SiteSuperposition cAlign = (SiteSuperposition)iter.next();

            computeGuassianScore(cAlign, local);
        }
    }
    
    public void computeGuassianScore(SiteSuperposition hgAlign, boolean local)
    {
        double score = 0;
        
        List qunitresidues  = hgAlign.getTransformedQueryUnitResidues();
        List qmotifresidues = hgAlign.getTransformedQueryMotifResidues();
        
        List tunitresidues  = hgAlign.getTransformedTargetUnitResidues();
        List tmotifresidues = hgAlign.getTransformedTargetMotifResidues();
        
        List qresidues = null;
        
        // Local mode compares only the query motif residues; otherwise every query unit residue is
        // tried. The target side is always the motif residues.
        if ( local )
        {
            qresidues = qmotifresidues;
        }
        else
        {
            qresidues = qunitresidues;
        }
        
        List tresidues = tmotifresidues;
        
        for (int i=0; i < qresidues.size(); ++i)
        {
            ResidueUnit qu = (ResidueUnit)qresidues.get(i);
            
            for (int j = 0; j < tresidues.size(); ++j)
            {            
                ResidueUnit tu = (ResidueUnit)tresidues.get(j);
                
                if ( ResidueUnitUtil.isSimilarExpose(qu, tu) )
                {
                    // Example: probScore 0.5 with shift 0.2 gives 0.3; a pair at distance 3 with
                    // dot 0.8 then adds 0.3 × 0.5 × 1.0 = 0.15.
                    double csv = ResidueUnitUtil.probScore(qu, tu) - _profileShift;
                    
                    double dist = ResidueUnitUtil.distance(qu, tu);
                    
                    double dot  = ResidueUnitUtil.dotProduct(qu, tu);
                    
                    /** only count positive profile score */
                    if ( csv > 0)
                    {                    	
                        score += ( csv*distancePenalty(dist)*anglePenalty(dot, qu.getSecondaryStruct(), tu.getSecondaryStruct()) );
                    }
                }
            }
            
        }
        
        hgAlign.getSuperpositionStatistics().setDensityFuncScore(score);
    }
    
    private double distancePenalty(double dist)
    {
        // Full weight up to 2 and zero beyond 4, with 1/(1+(d−2)²) between. Distance 3 gives 0.5
        // and distance 4 gives 0.2, so the term drops from 0.2 to 0 just past 4.
        if ( dist <= 2 ) 
        {
            return 1;
        }
        else if ( dist > 4 )
        {
            return 0;
        }
        else
        {
            return 1./(1 + (dist - 2)*(dist - 2));
        }
    }
    
    private double anglePenalty(double dot, int ss1, int ss2)
    {
        // 0.5 means max 60 degree
        double tolerence = ANGLE_TOLERENCE;
        
        /* if both secondary structure codes are 0, use a zero tolerance */
        if ( ss1 == 0 &&
              ss2 == 0 )
        {
            tolerence = 0.0;
        }
        
        // Below the tolerance the reward rises linearly from 0 at dot −1 to 1 at the tolerance.
        // With tolerance 0.5, dot 0.2 gives 1.2/1.5 = 0.8; with tolerance 0, dot −0.5 gives 0.5.
        if ( dot >= tolerence )
        {
            return 1.0;
        }
        else
        {
            return (1.0 + dot)/(1.0 + tolerence);
        }
    }    
}
