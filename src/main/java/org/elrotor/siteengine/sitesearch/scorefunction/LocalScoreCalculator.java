/*
 * Scores each clique superposition like the density score, but only over residues near the aligned
 * center. Query and target unit residues are turned into spheres, and a range neighbor search of
 * radius 8 around the center picks the local ones. Each local query–target pair with similar
 * exposure and a positive shifted profile score adds that score times a distance weight and an
 * orientation weight. The total is stored as the superposition's density function score, so it
 * replaces whatever another density calculation wrote there. computeGuassianScores applies this to
 * every clique of the stored alignment.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.neighbor.RangeNeighborCalculator;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;

public class LocalScoreCalculator
{
    private static final double RANGE_THRESHOLD = 8.0;
    
    private SiteGraphAlignment _unitAlign = null;
    private double _profileShift;
    
    /**
     * Leaves the alignment null and the shift 0, so only computeGuassianScore can be used with
     * this instance.
     */
    public LocalScoreCalculator()
    {
        _profileShift = 0;
    }
    
    public LocalScoreCalculator(SiteGraphAlignment align, double profileShift)
    {
        _profileShift = profileShift;
        _unitAlign    = align;

    }
    
    public void computeGuassianScores()
    {
        Iterator iter  = _unitAlign.cliqueAlignmentsIterator();
        
        // for each clique
        while ( iter.hasNext() ) 
        {
            SiteSuperposition cAlign = (SiteSuperposition)iter.next();

            computeGuassianScore(cAlign);
        }
    }
    
    public void computeGuassianScore(SiteSuperposition hgAlign)
    {
        double score = 0;
        
        double[] center = hgAlign.getAlignedCenter();
        // A zero-radius sphere at the aligned center serves as the query point for the neighbor
        // search.
        Sphere centerSphere = new Sphere(center, 0);
        
        List qlocalresList = new ArrayList();
        Map qlocalresMap   = new HashMap();
        
        // The map lets each neighbor sphere found below be traced back to its residue; the list
        // feeds the neighbor calculator.
        getResidueSpheres(qlocalresMap, qlocalresList, hgAlign.getTransformedQueryUnitResidues());
        

        List tlocalresList = new ArrayList();
        Map tlocalresMap   = new HashMap();
        
        getResidueSpheres(tlocalresMap, tlocalresList, hgAlign.getTransformedTargetUnitResidues());
        
        RangeNeighborCalculator qneiCalc = new RangeNeighborCalculator(qlocalresList, RANGE_THRESHOLD);
        List qresSpheres = qneiCalc.getNeighborSpheres(centerSphere);
        
        RangeNeighborCalculator tneiCalc = new RangeNeighborCalculator(tlocalresList, RANGE_THRESHOLD);
        List tresSpheres = tneiCalc.getNeighborSpheres(centerSphere);
        
        /*
         * Score only the residues within range of the aligned center
         */
        
        for (int i=0; i < qresSpheres.size(); ++i)
        {
            Sphere qs  = (Sphere)qresSpheres.get(i);
            ResidueUnit qu = (ResidueUnit)qlocalresMap.get(qs);
            
            for (int j = 0; j < tresSpheres.size(); ++j)
            {
                Sphere  ts  = (Sphere)tresSpheres.get(j);
                ResidueUnit tu = (ResidueUnit)tlocalresMap.get(ts);             
                
                if ( ResidueUnitUtil.isSimilarExpose(qu, tu) )
                {
                    double csv = ResidueUnitUtil.probScore(qu, tu) - _profileShift;
                    
                    double dist = ResidueUnitUtil.distance(qu, tu);
                    
                    double dot  = ResidueUnitUtil.dotProduct(qu, tu);
                    
                    /** only count positive profile score */
                    if ( csv > 0)
                    {
                        // Example: a shifted score of 0.4 at distance 2.5 (weight 1/1.25 = 0.8)
                        // with dot 0 (weight 0.5) adds 0.16.
                        score += ( csv*distancePenalty(dist)*anglePenalty(dot) );
                    }
                }
            }
            
        }
        
        hgAlign.getSuperpositionStatistics().setDensityFuncScore(score);
    }
    
    private void getResidueSpheres(Map sphereMap, List sphereList, List residues)
    {
        Iterator iter = residues.iterator();
        
        while ( iter.hasNext() )
        {
            ResidueUnit res = (ResidueUnit)iter.next();
            Sphere sphere   = res.getPoint();
            // Residues whose spheres are equal as HashMap keys collapse to the last one put.
            sphereMap.put(sphere, res);
            
            sphereList.add(sphere);
        }
    }

    private double distancePenalty(double dist)
    {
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
    
    private double anglePenalty(double dot)
    {
        // Maps dot −1..1 linearly to 0..1, so unlike the density calculator there is no tolerance
        // band at full weight.
        return (1.0 + dot)/2.0;
    }    
}
