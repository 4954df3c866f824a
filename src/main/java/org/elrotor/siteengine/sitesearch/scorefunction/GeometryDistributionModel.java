/*
 * Gives the chance that a fair binomial, taken over the larger of the two site graph sizes,
 * exceeds the aligned length.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import org.apache.commons.math.distribution.BinomialDistribution;
import org.apache.commons.math.distribution.BinomialDistributionImpl;

public class GeometryDistributionModel {

    /* given the lengths of two siteGraph and common length */
    public static double pValue(int querySize, int targetSize, int alignedLen)
    {
        int trial = querySize;
        
        double P  = 0.5;
        
        if (targetSize > querySize)
        {
            trial = targetSize;
        }
     
        BinomialDistribution bnDist = new BinomialDistributionImpl(trial, P);
        
        double cumProp = 0;
        
        try
        {   	
            // This is P(X > alignedLen): with 4 trials and alignedLen 3 it is 1 − 15/16 = 0.0625.
            // If the call throws, 0 is returned.
            cumProp = 1 - bnDist.cumulativeProbability(alignedLen);
        }
        catch(Exception e) {}
          
      	return cumProp;
    }
}
